/*
 * Writes one chromosome's reads into a single bin file at positions derived from fixed-size
 * divisions of the chromosome range, and writes 20-byte index records to a record file through
 * FileChannels. The constructor looks up the chromosome's bounds in the workspace genome build and
 * calls init only for a present chromosome. init opens both files and writes a header of the
 * division count, each division's start and a size value, keeping the same values as buffers.
 * WriteByteBuffer places read bytes and builds records, writeRecord stores them at recPos, and
 * WriteRecordHeader rewrites the header buffers.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ChrWriter {

        public String Chr;
        public boolean  isChrPresent = false;
        public int chrStart = 0;
        public int chrEnd=0; //end of chromosome as specified in genome build
        public long divisionSize = 0;
        public int numDivisions = 0;
        public File binFile;
        public File recFile;
        RandomAccessFile raf ;
        RandomAccessFile rafRec;
        long chrbinOffset=0;
        /**
         * Keys are {division index, stop} arrays and values are starts. Arrays hash by identity,
         * so entries can only be found by iterating the keys.
         */
        public Hashtable<long[],Long> divisionStartStop = new Hashtable<long[],Long>();
        /**
         * Holds each division's absolute bin-file position for its next read. init seeds it with
         * the division's start, so reads are placed at coordinate-derived positions rather than
         * appended.
         */
        public Hashtable<Integer,Long> divisionOffset = new Hashtable<Integer,Long>();
        public FileChannel channelBin;
        public FileChannel channelRec;
        /**
         * Header pieces in write order: division count, one 8-byte start per division, then the
         * size value.
         */
        ByteBuffer[] header;
        public long recPos=0;

        public ChrWriter(String Chr,int numDivisions,File binFile, File recFile){
            this.Chr = Chr;
            this.numDivisions = numDivisions;
            this.binFile = binFile;
            this.recFile = recFile;
            WorkSpace ws = WorkSpace.getInstance();
            String buidName = ws.getBuidName();
            try {
                //to find out if input genebuild contains chromosome information
                List<String> chrList = Arrays.asList(GenomeBuild.getAllChromosomes(buidName));

                //consider chromosomes as supported, only if they are present in the input genebuild
                if(chrList.contains(this.Chr)||chrList.contains(this.Chr.toLowerCase())||chrList.contains(this.Chr.toUpperCase())||   (this.Chr.length() >= 3 && chrList.contains(this.Chr.substring(3)))){                   this.isChrPresent = true;
                }

                // For an absent chromosome the channels and header stay null, so the write methods
                // cannot be used.
                if(isChrPresent){
                    this.chrStart = (int)GenomeBuild.getChrMinStart(buidName,this.Chr);
                    this.chrEnd = (int)GenomeBuild.getChrMaxStop(buidName,this.Chr);
                    // The range is scaled by 10000 before dividing. Start 0, end 1000 and 4
                    // divisions give 2,500,000, so a read starting at 600 maps to division 0.
                    divisionSize = (((long)this.chrEnd -this. chrStart) * 10000L) / numDivisions;
                    this.init();

                }
            } catch (CGHException ce) {
                ce.printStackTrace();
            } catch (IncompleteImportException ie) {
                ie.printStackTrace();
            }


        }

        /**
         * Returns the record with the same layout as the bin writer's: division index, start,
         * length, offset. The offset advances by sequenceLength, so reads in a division lie back
         * to back only when br holds exactly that many bytes.
         */
        public ByteBuffer WriteByteBuffer(ByteBuffer br,Integer sequenceLength, Integer startIndex){
            //given the start position, compute the offset / will compuite the offset so long as the sequence reads are not breaking in the middle
            //of a read record.
            Integer easyBinIndex = MapStartToOffset(startIndex);
            Long offset = divisionOffset.get(easyBinIndex);

            byte[] recBuf = new byte[20];
            System.arraycopy(intToByteArray(easyBinIndex),0,recBuf,0,4);
            System.arraycopy(intToByteArray(startIndex),0,recBuf,4,4);
            System.arraycopy(intToByteArray(sequenceLength),0,recBuf,8,4);
            System.arraycopy(longToByteArray(offset),0,recBuf,12,8);
            ByteBuffer recordBuffer = ByteBuffer.wrap(recBuf);

            try {
                putData(offset,br,channelBin);
                offset = offset+sequenceLength;
                divisionOffset.put(easyBinIndex,offset);
            } catch (IOException e) {
                e.printStackTrace();
            }


            return recordBuffer;
        }

        /**
         * recPos starts at 0, so until WriteRecordHeader sets it, records are written over the
         * start of the file.
         */
        public long writeRecord(ByteBuffer recordBuffer){
            try {
                putData(recPos,recordBuffer,channelRec);
                recPos += 20;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return recPos;
        }

        /**
         * Needs init to have filled header. Each buffer is written at the running total including
         * its own capacity. With 4 divisions the pieces land at 4, 12, 20, 28, 36 and 40, and
         * recPos ends at 40.
         */
        public void WriteRecordHeader(){
            int count = 0;
            for(int i=0;i<header.length;i++){
                ByteBuffer byteBuffer = header[i];
                count += byteBuffer.capacity();
                try {
                    putData(count,byteBuffer,channelRec);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recPos = count;
        }

        /**
         * Returns the index of the division whose stored start and stop contain the start. A start
         * outside every division maps to the last division.
         */
        private Integer MapStartToOffset(Integer startIndex){
            Long correspondingindex=0L;
            boolean found = false;
           for(long[] key : divisionStartStop.keySet()){
               if(startIndex >= divisionStartStop.get(key) && startIndex < key[1]){
                   found = true;
                   correspondingindex = key[0];
               }

           }
            if(!found){
                // The fallback is numDivisions - 1 itself, so a negative start also lands in the
                // last division.
                correspondingindex = (long)(numDivisions-1);
            }
            return correspondingindex.intValue();
        }


        public void init(){
                    try {
                        raf = new RandomAccessFile(binFile,"rw");
                        rafRec = new RandomAccessFile(recFile,"rw");
                        channelBin = raf.getChannel();
                        channelRec = rafRec.getChannel();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    int size = 0;
                    header = new ByteBuffer[numDivisions+2];
                    byte[] countBytes = intToByteArray(numDivisions);
                    ByteBuffer countBuffer = ByteBuffer.wrap(countBytes);

                    long count = 0;
                    try {
                        // The record file gets the same values directly: the count, each start as
                        // a big-endian long, then the size value.
                        rafRec.writeInt(numDivisions);
                        count +=4;
                        header[0] = countBuffer;
                        for(int i=0;i<numDivisions;i++){
                               long[] key = {i,chrStart + ((i+1)*divisionSize)};
                               Long startIndex = chrStart + ((i)*divisionSize);
                              byte[] startIndexB = longToByteArray(startIndex);
                              ByteBuffer startIndexBuffer = ByteBuffer.wrap(startIndexB);
                              rafRec.writeLong(startIndex);
                              size += startIndexB.length;
                              count += startIndexB.length;
                              header[i+1] = startIndexBuffer;
                              divisionStartStop.put(key,startIndex);
                              divisionOffset.put(i,startIndex);
                              startIndexBuffer.clear();
                         }
                        // The size value is 4 + 8 per division + 4, which is 40 for 4 divisions:
                        // the header's byte length.
                        int newsize = 0 + countBytes.length + size;
                        newsize += 4;
                        byte[] newsizeB = intToByteArray(newsize);
                        rafRec.writeInt(newsize);
                        ByteBuffer sizeBuffer = ByteBuffer.wrap(newsizeB);
                        count += 4;
                        header[numDivisions+1] = ByteBuffer.wrap(newsizeB);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


        }

      /**
       * Writes from the buffer's position to its limit at pos, then flips. After a full write,
       * position equals limit, so flip only rewinds to 0 and the buffer can be written again.
       */
      private static void putData(long pos, ByteBuffer data, FileChannel out) throws IOException{
          out.position(pos); // Move to the required position
          out.write(data); // Put data to the file

          // Prepare for read from the buffer
          data.flip(); // limit = position; position = 0; mark = -1;
      }

        public static final byte[] intToByteArray(int value) {
                    return new byte[] {
                        (byte)(value >>> 24),
                        (byte)(value >>> 16),
                        (byte)(value >>> 8),
                        (byte)value};
                }

        private byte[] longToByteArray(long number)
                 {
                    byte[] result = new byte[8];

                    ByteBuffer buffer = ByteBuffer.wrap(result);
                    LongBuffer longBuff = buffer.asLongBuffer();
                    longBuff.put(0, number);
                    return result;
                }
}
