/*
 * Splits one chromosome's coordinate range into equal divisions, streams each read's bytes into
 * the bin file of the division holding its start, and builds a 20-byte index record per read that
 * the caller passes to writeRecord. A constructor looks up the chromosome bounds in the workspace
 * genome build. Then init opens one stream per division, writes the record-file header plus
 * DivInfo.txt and chrInfo.txt, and stores the division starts in a workspace map. close flushes
 * the buffered bin streams, so it must run last.
 */
package com.telvizo.Seq.Importer;

import com.telvizo.Seq.DataObjects.FileFormat;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Writes the reads of one chromosome into per-division bin files and a record file.
 */
public class ChrBinWriter {

    public String Chr;
    public boolean isChrPresent = false;
    public int chrStart = 0;
    public int chrEnd = 0; //end of chromosome as specified in genome build
    public long divisionSize = 0;
    public int numDivisions = 0;
    /**
     * Maps each division index to its start. Division 0 is stored as 0 rather than chrStart, and
     * MapStartToOffset reads consecutive entries as the bounds of one division.
     */
    public Hashtable<Integer, Long> divisionStartStop = new Hashtable<Integer, Long>();
    /**
     * Maps each division index to the number of bytes written so far to its bin file, which is the
     * offset the next read in that division receives.
     */
    public Hashtable<Integer, Long> divisionOffset = new Hashtable<Integer, Long>();
    public Hashtable<Integer, BufferedOutputStream> divisionBin = new Hashtable<Integer, BufferedOutputStream>();
    RandomAccessFile rafRec;
    public File recFile;
    public long recPos = 0;
    public boolean filesCreated = false;
    private WorkSpace ws = WorkSpace.getInstance();
    /**
     * Maps each chromosome name to its start table. It is read from the workspace here, and init
     * puts this chromosome's entry and stores the map back.
     */
    Hashtable<String,Hashtable<Integer,Long>> divisionsMap = (Hashtable<String,Hashtable<Integer,Long>>)ws.get(190302);
    List<String> chrList = new ArrayList<String>();
    /**
     * Position of Chr in the genome build's chromosome list, or Integer.MAX_VALUE when nothing
     * matches. The three-argument writeRecord writes it ahead of each block.
     */
    public int IndexOfChr;


    /**
     * This constructor opens the given record file before init; an absent chromosome or a failed
     * lookup leaves all division fields at zero.
     */
    public ChrBinWriter(String Chr, int numDivisions, String outdir, File recFile) {
        this.Chr = Chr;
        this.numDivisions = numDivisions;
        this.recFile = recFile;
        isChrPresent = false;

        String buidName = ws.getBuidName();
        try {
            chrList = Arrays.asList(GenomeBuild.getAllChromosomes(buidName));

            // The substring(3) test only applies to names of at least three characters.
            if (chrList.contains(Chr) || chrList.contains(Chr.toLowerCase()) ||
                chrList.contains(Chr.toUpperCase()) ||
                //chromosome name without its "chr" prefix
                (Chr.length() >= 3 && chrList.contains(Chr.substring(3)))) {
                this.isChrPresent = true;
            }

            // The index lookup only matches the full name ignoring case. A name accepted above
            // only by the prefix-stripped test, such as "chr1" against a list holding "1", gets
            // Integer.MAX_VALUE and is marked absent here.
            IndexOfChr = convertChrToInteger(Chr);
            if (IndexOfChr == Integer.MAX_VALUE) {
                isChrPresent = false;
            }

            if (isChrPresent) {
                this.chrStart = (int)GenomeBuild.getChrMinStart(buidName, Chr);
                this.chrEnd = (int)GenomeBuild.getChrMaxStop(buidName, Chr);
                // Integer division drops the remainder, so the last division absorbs it. Start 0,
                // end 1003 and 4 divisions give size 250 and starts 0, 250, 500, 750. numDivisions
                // must be nonzero.
                divisionSize = ((long)chrEnd - chrStart) / numDivisions;
                if (divisionsMap == null) {
                    divisionsMap = new Hashtable<String,Hashtable<Integer,Long>>();
                }
                // The record file is only opened for a present chromosome, so the write and close
                // methods are only usable when isChrPresent is true.
                rafRec = new RandomAccessFile(recFile, "rw");
                init(outdir);
            }
        } catch (CGHException ce) {
            ce.printStackTrace();
        } catch (IncompleteImportException ie) {
            ie.printStackTrace();
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        }


    }

    public ChrBinWriter(String Chr, int numDivisions, String outdir) {
        // mkdirs returns false when the directory already exists, so filesCreated is only set when
        // this call created outdir and init returned true.
        boolean mkdirs = new File(outdir).mkdirs();
        boolean idinit = false;
        this.Chr = Chr;
        this.numDivisions = numDivisions;

        // This constructor always uses ReadRecord.bin in outdir and opens it whether or not the
        // chromosome is in the build.
        String recPath = outdir + "/" + "ReadRecord.bin";

        if (divisionsMap == null) {
            divisionsMap = new Hashtable<String,Hashtable<Integer,Long>>();
        }
        try {
            rafRec = new RandomAccessFile(recPath, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String buidName = ws.getBuidName();
        String[] chromos = null;
        try {
            chromos = GenomeBuild.getAllChromosomes(buidName);
        } catch (Exception ce) {
            ce.printStackTrace();
        }
        chrList = Arrays.asList(chromos);
        //We will consider all chromosomes supported, even if it is not found in genebuild
        //as we dont filter out the chromosomes while importing data.
        IndexOfChr = convertChrToInteger(Chr);

        try {
            this.chrStart = (int)GenomeBuild.getChrMinStart(buidName, Chr);
            this.chrEnd = (int)GenomeBuild.getChrMaxStop(buidName, Chr);
            divisionSize = ((long)chrEnd - chrStart) / numDivisions;
            idinit = init(outdir);
        } catch (CGHException ce) {
            ce.printStackTrace();
        } catch (IncompleteImportException ie) {
            ie.printStackTrace();
        }
        if (mkdirs && idinit) {
            filesCreated = true;
        }
    }

    public boolean init(String outdir) {
        boolean b = false;
        intToByteArray(this.numDivisions);
        String divisionFile = outdir + "/" + "DivInfo.txt";

        String chrListFile = outdir + "/" + "chrInfo.txt";

        try {
            // The header is the division count (4 bytes), a long 0 and the record size 20 (4
            // bytes), big-endian as RandomAccessFile writes them: 16 bytes before the first
            // record.
            rafRec.writeInt(numDivisions);
            FileWriter fr = new FileWriter(divisionFile);
            FileWriter chrInfo = new FileWriter(chrListFile);
            //the first division starts at 0
            Long oldValue = 0L;
            rafRec.writeLong(oldValue);
            //size of one read record
            rafRec.writeInt(20);
            for (int i = 0; i < numDivisions; i++) {
                String binName = outdir + "/" + "Reads_" + i + ".bin";
                File file = new File(binName);
                BufferedOutputStream data = new BufferedOutputStream(new FileOutputStream(file));
                //key is division index, value is the stream to its bin file
                divisionBin.put(i, data);

                // Each stored start is the previous division's stop, but oldValue begins at 0.
                // With chrStart 100 and size 250 the starts are 0, 350, 600.
                divisionStartStop.put(i, oldValue);
                fr.write(i + "\t" + oldValue + "\n");
                divisionOffset.put(i, 0L);
                long[] division = {i, chrStart + ((i + 1) * divisionSize)};
                oldValue = chrStart + ((i + 1) * divisionSize);
            }
            b = true;

            FileFormat ff = (FileFormat)ws.get(190364);
            chrInfo.write(Chr + "\t" + chrStart + "\t" + chrEnd + "\t" + ff + "\n");
            fr.flush();
            fr.close();
            chrInfo.flush();
            chrInfo.close();
            // A second writer for the same chromosome name replaces this entry in the shared map.
            divisionsMap.put(Chr, divisionStartStop);
            ws.set(190302, divisionsMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Big-endian: 258 becomes {0, 0, 1, 2}.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[] { (byte)(value >>> 24), (byte)(value >>> 16),
                            (byte)(value >>> 8), (byte)value };
    }

    /**
     * ByteBuffer defaults to big-endian, so the bytes match what RandomAccessFile.writeLong
     * produces.
     */
    private byte[] longToByteArray(long number) {
        byte[] result = new byte[8];

        ByteBuffer buffer = ByteBuffer.wrap(result);
        LongBuffer longBuff = buffer.asLongBuffer();
        longBuff.put(0, number);
        return result;
    }

    /**
     * Sorts the division indices and tests each pair of consecutive starts as a half-open range.
     * With starts 0, 250, 500, 750 a start of 600 gives 2, while 800, 1200 or a negative start
     * gives 3. At least one division must exist.
     */
    private int MapStartToOffset(Integer startIndex) {
        //if the start index is in the range of a division
        //return the division index, otherwise the last division index
        Integer correspondingindex = 0;
        boolean found = false;
        Integer[] keys = divisionStartStop.keySet().toArray(new Integer[] { });
        Arrays.sort(keys);

        for (int i = 0; i < keys.length - 1; i++) {
            long startPos = divisionStartStop.get(keys[i]);
            long endPos = divisionStartStop.get(keys[i + 1]);

            if (startIndex >= startPos && startIndex < endPos) {
                found = true;
                return keys[i];
            }

        }
        if (!found) {
            correspondingindex = keys[keys.length - 1];
        }
        return correspondingindex;
    }

    /**
     * Appends data to the chosen division's bin stream and returns a big-endian record: division
     * index, start, sequenceLength, then the 8-byte offset of this read before the write. The
     * record is not stored here.
     */
    public byte[] WriteByteBuffer(byte[] data, Integer sequenceLength,
                                  Integer startIndex) {
        //given the start position, compute the offset / will compuite the offset so long as the sequence reads are not breaking in the middle
        //of a read record.

        Integer easyBinIndex = MapStartToOffset(startIndex);
        Long offset = divisionOffset.get(easyBinIndex);

        byte[] recBuf = new byte[20];
        System.arraycopy(intToByteArray(easyBinIndex), 0, recBuf, 0, 4);
        System.arraycopy(intToByteArray(startIndex), 0, recBuf, 4, 4);
        System.arraycopy(intToByteArray(sequenceLength), 0, recBuf, 8, 4);
        System.arraycopy(longToByteArray(offset), 0, recBuf, 12, 8);
        BufferedOutputStream bin = divisionBin.get(easyBinIndex);
        try {
            bin.write(data);
            // The offset advances by the bytes written, not by sequenceLength. If the write
            // throws, the offset is unchanged but the record is still returned.
            offset += data.length;
            divisionOffset.put(easyBinIndex, offset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return recBuf;
    }

    /**
     * Counts 20 bytes whatever the buffer's length, and appends at the file pointer.
     */
    public long writeRecord(byte[] recordBuffer) {
        try {
            rafRec.write(recordBuffer);
            recPos += 20;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recPos;
    }

    /**
     * recPos grows by 12 + countSize + 20, so it tracks the file only when countSize equals
     * countBuffer.length. For example, a 40-byte count buffer adds 72.
     */
    public long writeRecord(byte[] pRecordBuffer, byte[] countBuffer, long countSize) {
        //writes the chr index (4 bytes), the count size (8 bytes), the count buffer, then the record
        try {
            rafRec.writeInt(IndexOfChr);
            recPos += 4;
            rafRec.writeLong(countSize);
            recPos += 8;
            //write the indices before writing the actual reads.
            rafRec.write(countBuffer);
            recPos += countSize;
            rafRec.write(pRecordBuffer);
            recPos += 20;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recPos;
    }

    /**
     * Returns the first position equal to chrName ignoring case. Before a constructor fills
     * chrList, the list is empty and the result is Integer.MAX_VALUE.
     */
    public int convertChrToInteger(String chrName) {
        //convert chr name to integer using genebuild chromosome list
        int pos = Integer.MAX_VALUE;
        for (int i = 0; i < chrList.size(); i++) {
            if ((chrList.get(i)).equalsIgnoreCase(chrName)) {
                return i;
            }
        }
        return pos;
    }

    public void closeRecordFile() {
        try {
            rafRec.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing each BufferedOutputStream flushes it, so bin data may not be complete on disk until
     * this runs.
     */
    public void close() {
        closeRecordFile();
        if (divisionBin != null && divisionBin.size() > 0) {
            Collection<BufferedOutputStream> channels = divisionBin.values();
            for (BufferedOutputStream oStr : channels) {
                try {
                    oStr.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }
}
