/*
 * Reads one chromosome's stored experiment data from folder/chromosome: a record file
 * ExpRecords.bin and one file Reads_i.bin per division. The constructor reads the record header,
 * which is an int division count, a long start and an int offset, sizes the divisions from the
 * genome build's chromosome bounds, and opens every division file. getStartSeq then walks the
 * records after that header and fills the parallel starts and seqs lists. getReads and getAllReads
 * load whole division files through ReadStorage into divReads, keyed by division number.
 */
package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;
import com.telvizo.Seq.DataObjects.Read;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This Class reads Experiment data using a record file and data files
 * per division of a chromosome.
 *
 */
public class ExpChrSeeker implements ChrSeeker {

	private String folder;

    RandomAccessFile raf;
	RandomAccessFile rafRec;
	
	private int numDivisions =0;
	/**
	 * numDivisions is still 0 here; binFiles and bins are sized in the constructor once the
	 * division count is read.
	 */
	File[] binFiles = new File[numDivisions];
	RandomAccessFile[] bins = new RandomAccessFile[numDivisions];
	
	/**
	 * Values read from the record header; pointer is where the first record begins.
	 */
	int offsetOfFirst =0;
	long startChr=0, pointer=0, length=0;
	long id =(long) 1;
	public int chrStart=0;
	public int chrEnd =0;
	public long divisionSize=0;
	public String Chr;
	/**
	 * Division number to reads; repeated getReads calls for a division add to its list.
	 */
	public Hashtable<Integer, List<Read>> divReads;
	/**
	 * Parallel lists: the i-th start is the position of the i-th sequence.
	 */
	public List<Integer> starts=null;
	public List<String> seqs=null;
	
	public ExpChrSeeker(String folder, String currrentChr){
		this.folder = folder;
		String ExperimentRecordFile=folder+File.separator+currrentChr+File.separator+"ExpRecords.bin";
		starts=new ArrayList<Integer>();
		seqs = new ArrayList<String>();
		File recordFile = new File(ExperimentRecordFile);
		divReads = new Hashtable<Integer, List<Read>>();
		try {
			// Mode "rw" creates the record file if it is missing. If opening fails, the
			// constructor returns with every other field left at its default.
			rafRec = new RandomAccessFile(recordFile,"rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		try {
			numDivisions = rafRec.readInt();
			String build = WorkSpace.getInstance().getBuidName();
			try {
				// If the build lookup fails, chrStart and chrEnd stay 0.
				chrStart = (int) GenomeBuild.getChrMinStart(build, currrentChr);
				chrEnd = (int) GenomeBuild.getChrMaxStop(build, currrentChr);
			} catch (CGHException e) {
				e.printStackTrace();
			} catch (IncompleteImportException e) {
				e.printStackTrace();
			}
			// The long cast keeps the subtraction from overflowing int; for example, bounds 0 and
			// 1000000 with 4 divisions give a divisionSize of 250000.
			divisionSize=((long)chrEnd-chrStart)/numDivisions;
			bins = new RandomAccessFile[numDivisions];
			binFiles = new File[numDivisions];
			for(int i=0;i<numDivisions;i++){
				String bin = folder+File.separator+currrentChr+File.separator+"Reads_"+i+".bin";
				File fn = new File(bin);
				binFiles[i] = fn;
				bins[i] = new RandomAccessFile(fn,"rw");
			}
			// The header takes 16 bytes (4 + 8 + 4), and the records follow it.
			startChr = rafRec.readLong();
			offsetOfFirst = rafRec.readInt();
			pointer = rafRec.getFilePointer();
			length= rafRec.length();
			Chr = currrentChr;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void getStartSeq(){
		try {
			// Starts from the record file's current position, so it expects only the header to
			// have been read.
			long pt = rafRec.getFilePointer();
			long lth = rafRec.length();
			while(pt<lth){
				try {
					// Each record is 20 bytes: a bin number, a start position, a sequence length
					// and a long offset.
					int binNo = rafRec.readInt();
					int readPosition = rafRec.readInt(); // start position of the read
					int seqLength = rafRec.readInt();
					rafRec.readLong(); // skip the offset
					byte [] b = new byte[seqLength];
					
					// Reads at the bin file's current position, not at the stored offset, so each
					// bin's records must be in file order; two records of lengths 36 and 40 in bin
					// 2 take bytes 0–35 and then 36–75.
					bins[binNo].readFully(b);
					// Decodes the bytes with the platform's default charset.
					String seq =new String(b);
					seqs.add(seq);
					Integer start =new Integer(readPosition);
					starts.add(start);
					pt=rafRec.getFilePointer();
				} catch (Exception e) {
					// Any failure ends the walk; the entries already added stay in the lists.
					e.printStackTrace();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Read the reads from the storage file of a division and add to the list.
	 * @param divisionNumber
	 */
	public void getReads(int divisionNumber){
	
		try {
			// A missing division file adds no entry to divReads.
			if(!binFiles[divisionNumber].exists()){
				return;
			}
			ReadStorage s=new ReadStorage(binFiles[divisionNumber],Chr);
			s.read();
			List<Read> reads = s.getReads();
			// A new list is created when the division has none in divReads yet.
			List<Read> old=divReads.get(divisionNumber);
			if(old==null){
				old=new ArrayList<Read>();
			}
			// Calling this twice for the same division adds its reads twice.
			old.addAll(reads);
			divReads.put(divisionNumber, old);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void getAllReads(){
		for(int i=0;i<numDivisions;i++)
			getReads(i);
	}
	
	public Hashtable<Integer, List<Read>> getAvailableReadsMap(){
		// Returns the live table, not a copy.
		return divReads;
	}
	private void readRecord() {
		// Steps over the remaining 20-byte records without keeping their contents and moves
		// pointer forward.
		while (pointer < length) {
			byte[] b = new byte[20];
			try {
				rafRec.read(b);
	
				pointer = rafRec.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public Ilocations seek(Ilocations locations, String currentChr) {
		return null;
	}

	@Override
	public ILocation seek(ILocation location, String currentChr) {
		return null;
	}

	@Override
	public Ilocations seek(Ilocations locations) {
		
		return null;
	}

	@Override
	public ILocation seek(ILocation location) {
		return null;
	}
}
