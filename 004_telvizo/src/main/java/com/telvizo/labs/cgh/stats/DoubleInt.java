package com.telvizo.labs.cgh.stats;

/**
 * A value together with its original index, so that sorting values keeps
 * track of where each came from. Instances sort by ascending value.
 */
public class DoubleInt implements Comparable<DoubleInt> {

	/** the value */
	public double val;

	/** the original index of the value */
	public int ind;

	public DoubleInt(double val, int ind) {
		this.val = val;
		this.ind = ind;
	}

	public int compareTo(DoubleInt other) {
		// Equal values compare as 0 whatever their indexes, so a stable sort keeps their original
		// order. NaN sorts after every number.
		return Double.compare(val, other.val);
	}

	public String toString() {
		return val + "(" + ind + ")";
	}
}
