/*
 * Holds one gene's exon layout. The constructor turns comma-separated block sizes and start
 * offsets, given relative to the gene start, into absolute "start-stop" strings. The exon getters
 * parse those strings back. The setters replace fields without checking that blockCount matches
 * the array lengths.
 */
package com.telvizo.cgh.util;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * CustomeExon is used to store custome exons information.
 */
public class CustomeExon implements Serializable {
	
	/** Custome exon gene name. */
	private String geneName;
	
	/** Custome exon gene strand. */
	private String strand;
	
	/** blockCount. */
	private int blockCount;//indicate the number of exon defined by custome exons file
	
	/** exon startStop positions. */
	private String [] exonStartStop;
	
	
	/** Custome exon gene start offset. */
	private double geneStart;
	
	/** Custome exon gene stop offset. */
	private double geneStop;
	
	/** custome exon sizes. */
	private double [] blockSizes;
	

	/*** Default empty constructor. **/
	public CustomeExon(){
	}
	
	/**
	 * Example: blockSizes "100,50", offsets "0,200" and geneStart 1000 give "1000.0-1100.0" and
	 * "1200.0-1250.0". Both lists need at least blockCount numeric entries; otherwise an
	 * ArrayIndexOutOfBoundsException or NumberFormatException is thrown.
	 */
	public CustomeExon(String geneName,int blockCount,String blockSizes,String exonsStartOffset,double exonStart,double exonStop,double geneStart,double geneStop,String strand){
		
		this.geneName = geneName;
		this.strand = strand;
		this.blockCount = blockCount;
		this.geneStart = geneStart;
		this.geneStop = geneStop;
		
		String[] blockSizesArray = blockSizes.split(",");
		String[]   startOffsetArray= exonsStartOffset.split(",");
		
		double exonOffsetStart = -1;
		double exonOffsetStop  = -1;
		
		exonStartStop = new String[blockCount];
		this.blockSizes =  new double[blockCount];
		
		for(int i=0;i<blockCount;i++){
			
			exonOffsetStart = Double.parseDouble(startOffsetArray[i]);
			exonOffsetStop  = Double.parseDouble(startOffsetArray[i]) + Double.parseDouble(blockSizesArray[i]);
			
			// Concatenating doubles produces text such as "1000.0", which getExonStart and
			// getExonStop parse back.
			this.exonStartStop[i] = (geneStart+exonOffsetStart)  + "-"  + (geneStart + exonOffsetStop);
			this.blockSizes[i] = Double.parseDouble(blockSizesArray[i]);
		}
	}
	
	/**
	 * Returns exon start.
	 */
	@JsonIgnore
	public double getExonStart(int index) {
		try{
			// Only a NumberFormatException maps to 0; an index outside the array still throws.
			return Double.parseDouble(exonStartStop[index].split("-")[0]);
		}catch(NumberFormatException ex){
			return (double)0;
		}
	}
	
	/**
	 * Returns exon stop.
	 */
	@JsonIgnore
	public double getExonStop(int index) {
		try{
			return Double.parseDouble(exonStartStop[index].split("-")[1]);
		}catch(NumberFormatException ex){
			return (double)0;
		}
	}
	
	/**
	 * Returns the size of exon.
	 */
	@JsonIgnore
	public int getExonSize(int index) {
		// The cast drops any fraction, so a size of 50.7 returns 50.
		return (int)this.blockSizes[index];
	}
	
	@JsonIgnore
	public int getExonsCount() {
		// This is the stored count, which setBlockCount can change apart from the array lengths
		// the index getters use.
		return this.blockCount;
	}


	public double getGeneStart() {
		return geneStart;
	}
	
	public double getGeneStop() {
		return geneStop;
	}

	public String getGeneName() {
		return geneName;
	}

	public String getStrand() {
		return strand;
	}
	
	public int getBlockCount() {
		return blockCount;
	}

	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	/**
	 * Returns the field itself, so a caller's changes to the array alter this exon.
	 */
	public String[] getExonStartStop() {
		return exonStartStop;
	}

	public void setExonStartStop(String[] exonStartStop) {
		this.exonStartStop = exonStartStop;
	}

	public double[] getBlockSizes() {
		return blockSizes;
	}

	public void setBlockSizes(double[] blockSizes) {
		this.blockSizes = blockSizes;
	}

	public void setGeneName(String geneName) {
		this.geneName = geneName;
	}

	public void setStrand(String strand) {
		this.strand = strand;
	}

	public void setGeneStart(double geneStart) {
		this.geneStart = geneStart;
	}

	public void setGeneStop(double geneStop) {
		this.geneStop = geneStop;
	}		
}
