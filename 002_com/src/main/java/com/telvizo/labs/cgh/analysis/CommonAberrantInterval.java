package com.telvizo.labs.cgh.analysis;

import java.util.ArrayList;
import java.util.Locale;

/**
 * CommonAberrantInterval represents a common aberrant region.
 */
public class CommonAberrantInterval extends AberrantInterval implements Cloneable {
	/** Number of probes that carry the aberrant. */
	public float nProbes;
	public String chrName;
	public ArrayList<Integer> begPosList;
	public ArrayList<Integer> endPosList;
	public ArrayList<String> chromosomeList;
	public boolean isCallFromDifferentialCommonAberration = false;
	
	/**
	 * Constructs a <tt>CommonAberrantInterval</tt> object with a specified
	 * chromosome, start and end index and direction.
	 * 
	 * @param chr
	 *            the chromosome number in which the interval is found.
	 * @param begInd
	 *            the index to the start of the interval.
	 * @param endInd
	 *            the index at the end of the interval.
	 * @param endPos
	 *            not used.
	 * @param dir
	 *            the direction of the aberration.
	 */
	public CommonAberrantInterval(int chr, int begInd, int endInd, int endPos, int dir) {
		// Mean is set to 0 and endPos is ignored; positions have to be set separately.
		super(chr, begInd, endInd, 0);
		this.dir = dir;
	}

	public CommonAberrantInterval() {
		// Leaves dir, chr and positions at the parent defaults; callers set them after
		// construction.
		this.nProbes = 0;
	}
	
	/**
	 * Creates and returns a copy of this <tt>CommonAberrantInterval</tt>
	 * 
	 * @return a copy of this <tt>CommonAberrantInterval</tt>
	 */
	@Override
	public CommonAberrantInterval clone() throws CloneNotSupportedException {
		// Inherits the parent copy: samples copied, children emptied. The position and chromosome
		// lists stay shared with the original.
		return (CommonAberrantInterval) super.clone();
	}
	
	/**
	 * Overload, not an override of compareTo(Object): it orders by ascending p-value, while sorts
	 * through Comparable still use the score order of the parent.
	 */
	public int compareTo(AberrantInterval intrvl){
		if (this.pval < intrvl.pval)
			return -1;
		else if (this.pval > intrvl.pval)
			return 1;
		else
			return 0;
	}
	
	/**
	 * Returns a string that describes this common aberrant region.
	 * 
	 * @return a string that describes this aberrant interval.
	 */
	@Override
	public String toString() {
		int n = (samples == null) ? 0 : samples.length;
		
		// Positions are shown in megabases, e.g. begPos 1,500,000 prints as 1.500; chromosome is
		// one-based.
		return String.format(Locale.ENGLISH, "Chr: %d,  %.3f-%.3f (%.1f probes), score: %.2f, pVal: %.4g, %d supporting samples.", 
				chr + 1, begPos/1e6f, endPos/1e6f, nProbes, score, pval, n);
	}

	
	
	public String getChrName() {
		return chrName;
	}

	public void setChrName(String chr) {
		this.chrName = chr;
	}

	public boolean isCallFromDifferentialCommonAberration() {
		return isCallFromDifferentialCommonAberration;
	}

	public void setCallFromDifferentialCommonAberration(boolean value) {
		this.isCallFromDifferentialCommonAberration = value;
	}

	public ArrayList<Integer> getBegPosList() {
		return begPosList;
	}

	public void setBegPosList(ArrayList<Integer> begPosList) {
		this.begPosList = begPosList;
	}

	public ArrayList<Integer> getEndPosList() {
		return endPosList;
	}

	public void setEndPosList(ArrayList<Integer> endPosList) {
		this.endPosList = endPosList;
	}
	
}
