/*
 * Holds one genomic interval keyed by a result id and chromosome, with an optional type and a
 * remove flag. Only the getters and setRemove can change or read state after construction.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

public class MSTClassificationCountIntervalInfo {

	private String resultId;
			
	private String chr;
	
	private int start; 
	
	 private int stop;
	
	private String type;  
	//can be null for class cnt calc 

	private boolean remove = true;
	
	/**
	 * Leaves type null, so getType returns null for instances built this way.
	 */
	public MSTClassificationCountIntervalInfo(String resultId, String chr, int start, int stop) {
		this.resultId = resultId;
		this.chr = chr;
		this.start = start;
		this.stop = stop;		
	}

	public MSTClassificationCountIntervalInfo(String resultId, String chr, int start, int stop, String type) {
		this.resultId = resultId;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.type = type;
	}
	
	public String getResultId() {
		return resultId;
	}

	public String getChr() {
		return chr;
	}
	
	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * The remove flag starts as true, so an instance counts as marked for removal until a caller
	 * clears it here.
	 */
	public void setRemove(boolean remove) {
		this.remove = remove;
	}
	
	public boolean isRemove() {
		return remove;
	}
	
	
	
}
