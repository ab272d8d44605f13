/*
 * Holds one probe location, with start and stop parsed from text to int. toString prints
 * chromosome, start and stop.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

public class NonUniqueProbeInfo  implements Serializable{

	private static final long serialVersionUID = 1L;

	private String probeName ;
	private String chr ;
	private int start ;
	private int stop ;
	
	public String getChr() { return chr; }
	public String getProbeName() { return probeName; }
	public int getStart() { return start; }
	public int getStop(){ return stop; }
	
	public NonUniqueProbeInfo() {
	}
	
	public NonUniqueProbeInfo(String probeName , String chr, String start, String stop)
	{
		this.probeName = probeName;
		this.chr = chr;
		// parseInt throws NumberFormatException on non-numeric or untrimmed text, so
		// NonUniqueProbe trims first.
		this.start = Integer.parseInt(start); 
		this.stop = Integer.parseInt(stop); 
		
	}
	public String toString(){ 
		return chr + " , " + start + " , " + stop;
	}
	
}
