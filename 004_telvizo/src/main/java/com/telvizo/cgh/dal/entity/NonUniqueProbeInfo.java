/*
 * Holds one location of a probe, with its start and stop parsed from text into ints when it is
 * built.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

public class NonUniqueProbeInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String probeName;
	public String getChr() {
		return chr;
	}
	public String getProbeName() {
		return probeName;
	}
	public int getStart() {
		return start;
	}
	public int getStop() {
		return stop;
	}
	private String chr;
	private int start;
	private int stop;
	public NonUniqueProbeInfo( String probeName, String chr, String start, String stop ) {
          
		this.probeName = probeName;
		this.chr = chr;
		// Integer.parseInt rejects surrounding spaces, so a start of " 100" throws here even
		// though addProbe trims its start for comparison.
		this.start = Integer.parseInt(start);
		this.stop = Integer.parseInt(stop);
	}
	
	/**
	 * For example, this gives "chr1 , 100 , 200".
	 */
	public String toString() {
		return chr + " , " + start + " , " + stop;
	}
	
}
