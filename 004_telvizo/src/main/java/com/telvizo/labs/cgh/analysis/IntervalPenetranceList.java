package com.telvizo.labs.cgh.analysis;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The interval penetrance segments of an analysis, in the order they were
 * found.
 */
public class IntervalPenetranceList implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<IntervalPenetrance> intervList = new ArrayList<IntervalPenetrance>();

	public IntervalPenetranceList() {
	}

	public void add(String chr, int begPos, int endPos, ArrayList<String> samples,
			float percentPenetrance, int noOfProbes) {
		// The samples list is shared with the new segment in the same way.
		intervList.add(new IntervalPenetrance(chr, begPos, endPos, samples,
				percentPenetrance, noOfProbes));
	}

	public void add(IntervalPenetrance interval) {
		intervList.add(interval);
	}

	/**
	 * @return the segment at the index, or null past the end
	 */
	public IntervalPenetrance get(int i) {
		// Only the upper end is checked. A negative index still throws IndexOutOfBoundsException.
		if (i >= intervList.size()) {
			return null;
		}
		return intervList.get(i);
	}

	public int size() {
		return intervList.size();
	}
}
