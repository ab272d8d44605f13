package com.telvizo.Seq.DataObjects;

public class Template {
	public int divId;
	public int start;
	public int size;
	public long Offset;
	public String Chr = "";
	public int hits = 1;
	
	/**
	 * 
	 * @param divId  index of DGE
	 * @param start index of read alignment along a chromosome
	 * @param size length of the alignment
	 * @param offset
	 * @param Chr the relevant chromosome
	 * @param hits ignored; hits is always set to 1
	 */
	public Template(int divId, int start, int size, long offset,String Chr,int hits){
		this.divId = divId;
		this.start = start;
		this.size = size;
		Offset = offset;
		this.Chr = Chr;
		// The hits argument is ignored, so every Template starts with 1 hit.
		this.hits = 1;
	}
	
	public Template(int divId, int start, int size, long offset,String Chr){
		this.divId = divId;
		this.start = start;
		this.size = size;
		Offset = offset;
		this.Chr = Chr;
		this.hits = 1;
	}
}
