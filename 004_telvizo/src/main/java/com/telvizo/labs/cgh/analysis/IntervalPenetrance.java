package com.telvizo.labs.cgh.analysis;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One interval penetrance segment: the region, the samples aberrant over it,
 * the percentage of samples aberrant there (positive for gains, negative for
 * losses) and the average number of probes in the region.
 */
public class IntervalPenetrance implements Serializable {

	private static final long serialVersionUID = 1L;

	public String chr;
	public int begPos;
	public int endPos;
	public ArrayList<String> samples;
	/**
	 * The sign gives the direction. For example, 25 means a quarter of the samples gain over the
	 * region and -25 that a quarter lose.
	 */
	public float percentPenetrance;
	public int noOfProbes;

	public IntervalPenetrance(String chr, int begPos, int endPos,
			ArrayList<String> samples, float percentPenetrance, int noOfProbes) {
		this.chr = chr;
		this.begPos = begPos;
		this.endPos = endPos;
		// The list is kept, not copied, so later changes by the caller show in this segment.
		this.samples = samples;
		this.percentPenetrance = percentPenetrance;
		this.noOfProbes = noOfProbes;
	}

	public String toString() {
		return chr + ":" + begPos + "-" + endPos + " " + percentPenetrance + "%";
	}
}
