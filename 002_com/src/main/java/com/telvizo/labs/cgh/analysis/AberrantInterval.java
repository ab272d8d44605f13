package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * AberrantInterval represents a stretch of consecutive stretch of probes that
 * carry the same aberration type.
 */
public class AberrantInterval extends Interval implements Cloneable, Comparable, Serializable {
	/**
	 * Version control for serialization
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * interval id in a sample.
	 */
	public int id;
	
	/**
	 * parent interval id in the same sample
	 */
	public 	int parentId;
	/**
	 * score of this aberrant interval. It is also indicate the type.
	 */
	public float score;

	/**
	 * null hypothesis (random occurrence) probability.
	 */
	public double pval;

	/**
	 * Samples (indices) in which aberration is more likely to exist than random
	 * occurrence.
	 */
	public int[] samples;
	
	/** parent node for bottom-up hotspotting */
	public AberrantInterval parent;
	
	/** A sequence of children intervals used in bottom-up hotspotting*/
	public ArrayList<AberrantInterval> children;
	
	/** the depth of the interval in the segment hierarchy tree */
	public int depth;
	
	/** marks if filtered by filter */
	public boolean isFiltered;

	/** Set when this interval moved up one nesting level because its parent was filtered or moved. */
	public boolean adjustDepth;
	/**
	 * Default constructor.
	 */
	public AberrantInterval(){
		// Children is never null after construction, so bottom-up hotspotting can add to it
		// without a check.
		children = new ArrayList<>();
	}

	/**
	 * Constructs an <tt>AberrantInterval</tt> object with a specified start,
	 * end, chromosome number and mean log2ratio.
	 * 
	 * @param chr
	 *            the chromosome number in which the interval is found.
	 * @param begInd
	 *            the index to the start of the interval.
	 * @param endInd
	 *            the index at the end of the interval.
	 * @param mean
	 *            the mean log2ratio of interval.
	 */
	public AberrantInterval(int chr, int begInd, int endInd, float mean) {
		super(chr, begInd, endInd, mean);
		children = new ArrayList<>();
	}
	
	/**
	 * Constructs an <tt>AberrantInterval</tt> object with a specified start,
	 * end, chromosome number, mean log2ratio and depth.
	 * 
	 * @param chr
	 *            the chromosome number in which the interval is found.
	 * @param begInd
	 *            the index to the start of the interval.
	 * @param endInd
	 *            the index at the end of the interval.
	 * @param mean
	 *            the mean log2ratio of interval.
	 * @param depth
	 *            the depth of the interval in the segment hierarchy tree.
	 */
	public AberrantInterval(int chr, int begInd, int endInd, float mean, int depth) {
		super(chr, begInd, endInd, mean);
		this.depth = depth;
		// Redundant with the field default but states that a new interval starts unfiltered.
		this.isFiltered = false;
		children = new ArrayList<>();
	}

	/**
	 * Creates and returns a copy of this <tt>AberrantInterval</tt>
	 * 
	 * @return a copy of this <tt>AberrantInterval</tt>
	 */
	@Override
	public AberrantInterval clone() throws CloneNotSupportedException {
		// Shallow copy from Object.clone shares parent and every field except the two reset below;
		// samples is copied so index remapping on the copy leaves the original intact.
		AberrantInterval copy = (AberrantInterval) super.clone();
		if (this.samples != null)
			copy.samples = this.samples.clone();
		// The copy starts with no children, so cloning a node never duplicates or shares a subtree
		// in the hotspot hierarchy.
		copy.children = new ArrayList<>();
		return copy;
	}

	/**
	 * Compares this object with the specified object for order. Returns a
	 * negative integer if this is less than the the specified object, a
	 * positive integer if this is greater than the specified object and 0 if
	 * they are equal.
	 * <p>
	 * Note: this class has a natural ordering that is inconsistent with equals.
	 * 
	 * @param obj
	 *            the object to be compared.
	 * @return a negative integer, zero, or a positive integer as this object is
	 *         less than, equal to, or greater than the specified object.
	 * @throws ClassCastException
	 *             if the specified object's type prevents it from being
	 *             compared to this Object.
	 */
	@Override
	public int compareTo(Object obj) {
		// Throws ClassCastException for anything that is not an AberrantInterval. Higher score
		// sorts first: scores 3.0 and 1.5 give -1, so 3.0 comes before 1.5.
		AberrantInterval interval = (AberrantInterval) obj;
		// Comparison uses only score, so two distinct intervals with equal score compare as 0 even
		// though equals differs.
		if (this.score < interval.score)
			return 1;
		else if (this.score > interval.score)
			return -1;
		else
			return 0;
	}

	/**
	 * Returns a string that describes this aberrant interval.
	 * 
	 * @return a string that describes this aberrant interval.
	 */
	@Override
	public String toString() {
		// Chromosome is printed one-based, so chr 0 shows as "Chr: 1". Locale.ENGLISH keeps a dot
		// as the decimal separator.
		return String.format(Locale.ENGLISH, "Chr: %d,  %d-%d, score: %.2f, mean: %.2f", 
				this.chr + 1, this.begPos, this.endPos, this.score, this.mean);
	}

	// --- members moved from the 004_telvizo copy, which its callers use ---
	//calculate the ov bit set with provided interval, cytobands parameter information
	public java.util.BitSet checkOverlape(java.util.LinkedList<com.telvizo.cgh.dal.entity.CytobandInfo> cytobandsInfo){
		java.util.BitSet ov = new java.util.BitSet ( cytobandsInfo.size() );
		
		for (int i=0; i<cytobandsInfo.size(); i++){
			com.telvizo.cgh.dal.entity.CytobandInfo cytoInfo = cytobandsInfo.get(i);
			double cs = cytoInfo.getStartStop()[0][0];
			double ce = cytoInfo.getStartStop()[0][1];
			double fs = begPos;
			double fe = endPos;
			// Marks band i when either end of the band falls inside this interval, or either end
			// of this interval falls inside the band; touching endpoints count as overlap.
			if ((cs >= fs && cs <= fe) || ce >= fs && ce <= fe)
				ov.set(i);
			else if ( (fs >= cs && fs <= ce) || fe >= cs && fe <= ce)
				ov.set(i);
			// Stops once a band starts past this interval's end, which assumes the bands are
			// sorted by start; the first band never stops the scan.
			if (fe < cs)
				if (i != 0)
					break;
		}
		return ov;
	}
}
