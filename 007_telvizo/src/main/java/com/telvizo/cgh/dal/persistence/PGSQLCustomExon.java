/*
 * Holds one gene's exons, built from comma-separated block sizes and start offsets relative to the
 * gene start, and returns each exon's start, stop and size by zero-based index.
 */
package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;

public class PGSQLCustomExon implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String geneName;
	private String strand;
	private int blockCount;
	private String[] exonStartStop;
	private double geneStart;
	private double geneStop;
	private double[] blockSizes;
	
	
	
	/**
	 * Example: geneStart 1000, starts "0,50", sizes "20,30" and blockCount 2 give "1000.0-1020.0"
	 * and "1050.0-1080.0". Both strings need at least blockCount entries, or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public PGSQLCustomExon(String geneName, int blockCount, String blockSizes, String blockStarts, double blockMax, double blockMin, double geneStart, double geneStop,
			String strand) {
		this.geneName = geneName;
		this.strand = strand;
		this.blockCount = blockCount;
		this.geneStart = geneStart;
		this.geneStop = geneStop;
		String[] blockSizesArray = blockSizes.split(",");
		String[] blockStartsArray = blockStarts.split(",");
		this.exonStartStop = new String[blockCount];
		this.blockSizes = new double[blockCount];
		double min = -1;
		double max = -1;		
		for(int i=0;i<blockCount;i++) {
			double start = Double.parseDouble(blockStartsArray[i]);
			double size = Double.parseDouble(blockSizesArray[i]);
			exonStartStop[i] = (geneStart + start) + "-" + (geneStart +start + size);
			this.blockSizes[i] = size;
		}		
	}

	/**
	 * Parses the stored "start-stop" text; a parse failure returns 0, and an index outside 0 to
	 * blockCount-1 throws.
	 */
	public double getExonStart(int exonNumber) {
		try {
			return Double.parseDouble(this.exonStartStop[exonNumber].split("-")[0]);
		}catch(NumberFormatException ne) {
			return 0;
		}	
	}	
	
	public double getExonStop(int exonNumber) {
		try {
			return Double.parseDouble(this.exonStartStop[exonNumber].split("-")[1]);
		}catch(NumberFormatException ne) {
			return 0;
		}	
	}	
	
	/**
	 * The cast to int drops any fractional part, so 20.7 gives 20.
	 */
	public int getExonSize(int exonNumber) {
		return (int) this.blockSizes[exonNumber];
	}	
	
	public int getExonsCount() {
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
}
