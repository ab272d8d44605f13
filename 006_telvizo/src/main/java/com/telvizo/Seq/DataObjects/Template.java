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
	 * @param hits number of hits for this template
	 */
	public Template(int divId, int start, int size, long offset,String Chr,int hits){
		this.divId = divId;
		this.start = start;
		this.size = size;
		Offset = offset;
		this.Chr = Chr;
		this.hits = hits;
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
