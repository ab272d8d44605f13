package com.telvizo.report.gen.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Interval Info - represents information about an Interval<br>
 * 
 */
public class IntervalInfo implements Serializable {

	private static final long serialVersionUID = -5075216507514709480L;
	
	private int chr;
	private int start;
	private int stop;
	
	private int originalBegPos;
	private int originalEndPos;
	
	private int minStart;
	private int maxStop;
	
	private int begInd;
	private int endInd;
	
	public int state;
	private int type;
	
	public float mean;
	
	public boolean supress;
	private int aberrDepth;
	
	private int nonNANProbes;
	private String intervalId;
	private String notes;

	
	// a "parent" interval where the current interval is contained 
	private String parent;

	private String classification;
	private double pVal;


	public IntervalInfo() {
		
	}
	
	public IntervalInfo(int chr, int start, int stop) {
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}
	
	/**
	 * Takes every field in one call, including the already derived minStart/maxStop and
	 * begInd/endInd, so no recalculation happens here.
	 */
	public IntervalInfo(int chr, int start, int stop, int state, int type,
			float mean, boolean supress, int originalBegPos,
			int originalEndPos, int aberrDepth, String parent,
			int nonNANProbes, int minStart, int maxStop , String classification , double pVal , int begInd , int endInd, String intervalId, String notes) {
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.state = state;
		this.type = type;
		this.mean = mean;
		this.supress = supress;
		this.originalBegPos = originalBegPos;
		this.originalEndPos = originalEndPos;
		this.aberrDepth = aberrDepth;
		this.parent = parent;
		this.nonNANProbes = nonNANProbes;
		this.minStart = minStart;
		this.maxStop = maxStop;
		this.classification = classification;
		this.pVal=pVal;
		this.begInd=begInd;
		this.endInd=endInd;
		this.intervalId=intervalId;
		this.notes = notes;
	}

	public int getChr() {
		return chr;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public float getMean() {
		return mean;
	}

	public boolean isSupress() {
		return supress;
	}

	public int getOriginalBegPos() {
		return originalBegPos;
	}

	public int getOriginalEndPos() {
		return originalEndPos;
	}

	public int getAberrDepth() {
		return aberrDepth;
	}

	public String getParent() {
		return parent;
	}

	public int getNonNANProbes() {
		return nonNANProbes;
	}

	public int getMinStart() {
		return minStart;
	}

	public int getMaxStop() {
		return maxStop;
	}
	
	public String getClassification() {
		return classification;
	}

	public double getpVal() {
		return pVal;
	}

	public void setChr(int chr) {
		this.chr = chr;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	public void setSupress(boolean supress) {
		this.supress = supress;
	}

	public void setOriginalBegPos(int originalBegPos) {
		this.originalBegPos = originalBegPos;
	}

	public void setOriginalEndPos(int originalEndPos) {
		this.originalEndPos = originalEndPos;
	}

	public void setAberrDepth(int aberrDepth) {
		this.aberrDepth = aberrDepth;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setNonNANProbes(int nonNANProbes) {
		this.nonNANProbes = nonNANProbes;
	}

	public void setMinStart(int minStart) {
		this.minStart = minStart;
	}

	public void setMaxStop(int maxStop) {
		this.maxStop = maxStop;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void setpVal(double pVal) {
		this.pVal = pVal;
	}

	public int getBegInd() {
		return begInd;
	}

	public void setBegInd(int begInd) {
		this.begInd = begInd;
	}

	public int getEndInd() {
		return endInd;
	}

	public void setEndInd(int endInd) {
		this.endInd = endInd;
	}

	public String getIntervalId() {
		return intervalId;
	}

	public void setIntervalId(String intervalId) {
		this.intervalId = intervalId;
	}

	public String getNotes() {
		return notes;
	}

	/**
	 * 
	 * @param aStarts - list of probe starts
	 * @param aStops - list of probe stops
	 * @param probeRange - positions for checking whether the minStart & maxStop should stay at the interval's own bounds (may be null)
	 */
	public void calculateMaxStartAndMaxStop(List<Integer> aStarts,
			List<Integer> aStops, int[] probeRange) {
		
		// Any exception from the probe lists (null lists, null elements) is printed and swallowed,
		// leaving minStart and maxStop at whatever they held before.
		try {
			setIntervalIndexesUponPosition(aStarts,aStops);
			// The minimum Start is calculated by either the start postion of the current interval
			// Or by the stop position of the last probe previous to the interval's beginning + 1
			if (begInd <= 0 || (begInd-1>=0 && begInd-1<aStops.size() && probeRange!=null && this.start==probeRange[1])){
				minStart = this.start;
			}else{
				if (begInd-1>=0 && begInd-1<aStops.size()){
					// Extends the start back to just after the previous probe's stop, e.g.
					// previous stop 1000 gives minStart 1001; a negative result is clamped to 0.
					minStart = aStops.get(begInd-1).intValue()+1;
					if (minStart < 0){
						minStart = 0;
					}
				}else{
					minStart = this.start;
				}
			}
			
			// The maximum Stop Position is the start position of the next probe - 1
			// If the current interval ends at the last probe in the chromosome than its Stop is also the maximum Stop  
			if (endInd <= 0 || endInd>=(aStops.size()-1) || (probeRange!=null && this.stop==probeRange[0])){
				maxStop = this.stop;
			} else {
				if (endInd+1>=0 && endInd+1<aStarts.size()){
					// Extends the stop up to just before the next probe's start, e.g. next start
					// 5000 gives maxStop 4999, clamped to 0 if negative.
					maxStop = aStarts.get(endInd+1).intValue()-1;
					if (maxStop < 0){
						maxStop = 0;
					}
				}else{
					maxStop = this.stop;
				}
				
			}
		} catch (Exception e) {
			// something was missing in the interval calculation
			e.printStackTrace();
		}
		
	}

	private void setIntervalIndexesUponPosition(List<Integer> aStarts,
			List<Integer> aStops) {
		try {
			// Indexes already set above 0 are kept; only unset ones are looked up, and a search
			// result of 0 or below (not found, or found at index 0) leaves them unchanged.
			if (begInd<=0){
				// The binary search assumes aStarts is sorted ascending; an unsorted list gives an
				// undefined index rather than an error.
				int ind = Arrays.binarySearch(aStarts.toArray(), start);
				if (ind>0){
					begInd = ind;
				}
			}
			if (endInd<=0){
				int ind=Arrays.binarySearch(aStops.toArray(), stop);
				if (ind>0){
					endInd=ind;
				}
			}
		} catch (Exception e) {
			// intervals doesn't match - we will use exact interval locations
		}
		
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses only chr, start and stop; hashCode uses the same fields, so equal intervals
		// hash alike in hash-based collections.
		if(!(obj instanceof IntervalInfo)) {
			return false;
		}
		IntervalInfo interval = (IntervalInfo)obj;
		if(chr != interval.chr) {
			return false;
		}
		if(start == interval.getStart() && (getStop() == interval.getStop())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[] {chr, start, stop});
	}
	
	@Override
	public String toString() {
		// chr is printed one higher than stored, so a stored 0 is shown as "Chr: 1".
		return String.format(Locale.ENGLISH, "Chr: %d,  %d-%d, mean: %.2f", chr+1, start, stop, mean);
	}

}
