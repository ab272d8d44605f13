/*
 * Aberration interval that adds a score, p-value, contributing sample ids, parent/child links,
 * depth and filter flags to a genomic Interval. Sorting puts the highest scores first, and
 * checkOverlape marks which cytobands in a list overlap the interval's position range.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.dal.entity.CytobandInfo;
import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;

/**
 * Data-structure for holding aberration intervals. 
 */
public class AberrantInterval extends Interval implements Cloneable, Comparable, Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int parentId; //If defined, indicates index of the compositeInterval that contains this (this is not parent=child rel)
	public float score;
	public double pval;
	public int[] samples; //samples in which aberration occured
	public AberrantInterval parent;
	public ArrayList<AberrantInterval> children;
	public int depth;
	public boolean isFiltered;
	public boolean adjustDepth;

	public AberrantInterval() {
		super();
		children = new ArrayList<AberrantInterval>();
	}
	public AberrantInterval(int chr, int begPos, int endPos, float mean) {
		super(chr, begPos, endPos, mean);
		children = new ArrayList<AberrantInterval>();
	}
	
	public AberrantInterval(int chr, int begPos, int endPos, float mean, int depth) {
		super(chr, begPos, endPos, mean);
		this.depth = depth;
		isFiltered = false;
		adjustDepth = false;
		children = new ArrayList<AberrantInterval>();
	}
	
	/**
	 * Samples are copied into a new array, so changes to the clone's samples leave the original
	 * untouched. The clone gets an empty children list, while parent is still shared.
	 */
	public AberrantInterval clone() throws CloneNotSupportedException {
		AberrantInterval i = (AberrantInterval) super.clone();
		if (samples != null) {
			i.samples = (int[])this.samples.clone();
		}
		i.children = new ArrayList<AberrantInterval>();
		return i;
	}

	/**
	 * Higher score sorts first; scores 3.0 vs 1.0 return -1. Any non-AberrantInterval argument
	 * throws ClassCastException.
	 */
	public int compareTo(Object o) {
		AberrantInterval i2 = (AberrantInterval) o;
		if (this.score < i2.score) {
			return 1;
		} else if (this.score > i2.score) {
			return -1;
		} else {
			return 0;
		}
	}

	public String toString() {
		// chr is zero-based, so chr 0 prints as "Chr: 1".
		return String.format("Chr: %d,  %d-%d, score: %.2f, mean: %.2f", chr + 1, begPos, endPos, score, mean);
	}
	
	//calculate the ov bit set with provided interval, cytobands parameter information
	public BitSet checkOverlape(LinkedList<CytobandInfo> cytobandsInfo){
		BitSet ov = new BitSet ( cytobandsInfo.size() );
		
		for (int i=0; i<cytobandsInfo.size(); i++){
			CytobandInfo cytoInfo = cytobandsInfo.get(i);
			// Only the first start/stop pair of each cytoband is used.
			double cs = cytoInfo.getStartStop()[0][0];
			double ce = cytoInfo.getStartStop()[0][1];
			double fs = begPos;
			double fe = endPos;
			// Bounds are inclusive; band 100-200 and interval 150-300 overlap because 200 lies in
			// 150-300.
			if ((cs >= fs && cs <= fe) || ce >= fs && ce <= fe)
				ov.set(i);
			else if ( (fs >= cs && fs <= ce) || fe >= cs && fe <= ce)
				ov.set(i);
			// Stops once a band starts past the interval's end, except at index 0, so this is only
			// complete for bands ordered by start.
			if (fe < cs)
				if (i != 0)
					break;
		}
		return ov;
	}
}
