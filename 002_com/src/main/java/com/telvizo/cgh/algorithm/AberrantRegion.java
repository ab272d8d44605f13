package com.telvizo.cgh.algorithm;

/** This is a plain class for storing information for a region identified as aberrant by the algorithm
 */
public class AberrantRegion implements Comparable {
	public int startIndex ;
	public long chrStartPosition;
	public int endIndex;
	public long chrEndPosition;
	public double avgAberrationValue;
	
	/**
	 * Orders by descending absolute average, so the strongest gain or loss sorts first regardless
	 * of sign.
	 */
	public int compareTo(Object obj) {
		AberrantRegion rgn = (AberrantRegion)obj;
		return -1 * Double.compare(Math.abs(this.avgAberrationValue), Math.abs(rgn.avgAberrationValue));
	}
}
