/*
 * Holds one segment of probes on a chromosome: probe indices begInd..endInd, genomic positions, a
 * mean log ratio and flags derived from it. translateInd2Pos turns the indices into begin and end
 * positions. Each edge is widened by INTERVAL_MARGIN, or moved to the midpoint toward a close
 * neighbouring probe. It then calls calculateMaxStartAndMaxStop to record the widest span that
 * stays clear of the neighbouring probes. The two static settings are read once when the class
 * loads and are shared by every instance, so the indices must be set before translating.
 */
package com.telvizo.labs.cgh;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.Locale;

public class Interval implements Cloneable, Serializable {

	private static final long serialVersionUID = 6387110896583635430L;

	public int chr;

	public int begInd;

	public int endInd;

	public int begPos;

	public int endPos;

	/**
	 * Stays -1 until calculateMaxStartAndMaxStop runs, as does maxStop.
	 */
	public int maxStart = -1;

	public int maxStop = -1;

	public float mean;

	public float recentermean;

	public float cn = 2;

	public float std;

	public int numOfNonNaNProbes;

	public boolean isAberrant = false;

	public boolean isPseudoAutosomal = false;

	public int dir;// dir:-1,0,1
	
	public static int INTERVAL_MARGIN = 0;
	
	public static boolean INTERVAL_FROM_END_POSITION = false;

	static {
		// A failed property lookup keeps the default, so a missing or bad setting does not stop
		// the class from loading.
		try {
			INTERVAL_MARGIN = CGHUtil.getProperty("INTERVAL_MARGIN", 0);
		} catch (Throwable t) {
			INTERVAL_MARGIN = 0;
		}
		try {
			INTERVAL_FROM_END_POSITION = CGHUtil.getProperty("INTERVAL_FROM_END_POSITION", false);
		} catch (Exception t) {
			INTERVAL_FROM_END_POSITION = false;
		}
	}
	
	private double fracHeteroProbes = 0.0;
	
	
	/**
	 * @return the fracHeteroProbes
	 */
	public double getFracHeteroProbes() {
		return fracHeteroProbes;
	}

	/**
	 * @param fracHeteroProbes the fracHeteroProbes to set
	 */
	public void setFracHeteroProbes(double fracHeteroProbes) {
		this.fracHeteroProbes = fracHeteroProbes;
	}

	/**
	 * Gets the num probes.
	 * 
	 * @return the num probes
	 */
	public int getNumProbes() {
		// The count is inclusive: begInd 3 and endInd 7 give 5 probes.
		return endInd - begInd + 1;
	}

	public Interval() {

	}

	/**
	 * Instantiates a new interval.
	 * 
	 * @param chr
	 *            the chr
	 * @param beg
	 *            the beg
	 * @param end
	 *            the end
	 * @param mean
	 *            the mean
	 */
	public Interval(int chr, int beg, int end, float mean) {
		this.chr = chr;
		this.begInd = beg;
		this.endInd = end;
		this.mean = mean;
		// Only this constructor sets dir, to the sign of the mean: -0.4 gives -1 and 0 gives 0.
		this.dir = (int) Math.signum(this.mean);
	}

	/**
	 * Instantiates a new interval.
	 * 
	 * @param chr
	 *            the chr
	 * @param beg
	 *            the beg
	 * @param end
	 *            the end
	 */
	public Interval(int chr, int beg, int end) {
		// Takes positions rather than indices, so begInd, endInd and mean stay 0.
		this.begPos = beg;
		this.endPos = end;
		this.chr = chr;
	}

	/**
	 * Sets the position.
	 * 
	 * @param begPos
	 *            the beg pos
	 * @param endPos
	 *            the end pos
	 */
	public void setPos(int begPos, int endPos) {
		this.begPos = begPos;
		this.endPos = endPos;
	}

	/**
	 * Gets the max stop.
	 * 
	 * @return the max stop
	 */
	public int getMaxStop() {
		return this.maxStop;
	}

	/**
	 * Sets the max stop.
	 * 
	 * @param maxStop
	 *            the new max stop
	 */
	public void setMaxStop(int maxStop) {
		this.maxStop = maxStop;
	}

	/**
	 * Gets the max start.
	 * 
	 * @return the max start
	 */
	public int getMaxStart() {
		return this.maxStart;
	}

	/**
	 * Sets the max start.
	 * 
	 * @param maxStart
	 *            the new max start
	 */
	public void setMaxStart(int maxStart) {
		this.maxStart = maxStart;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Interval clone() throws CloneNotSupportedException {
		// Every field is a primitive, so the shallow copy from Object.clone shares no state with
		// the original.
		return (Interval) super.clone();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Adds 1 to chr, which is stored zero-based.
		return String.format(Locale.ENGLISH, "Chr: %d,  %d-%d, mean: %.2f", this.chr + 1, this.begPos, this.endPos,
				this.mean);
	}

	/**
	 * Translate ind2 pos.
	 * 
	 * @param alldata
	 *            the alldata
	 * @throws BadDesignException
	 *             the bad design exception
	 */
	public void translateInd2Pos(ArrayData alldata) throws BadDesignException {
		// Reads this chromosome's arrays from alldata, with the log ratios at index 0.
		translateInd2Pos(alldata.getProbePositions(this.chr), alldata.getProbeStopPositions(this.chr),
				alldata.getNumOfProbes(this.chr), DesignInfo.getCentomereStartStopPosition(this.chr),
				alldata.getDataLogRatio(this.chr, 0));
	}

	/**
	 * Translate ind2 pos.
	 * 
	 * @param pos
	 *            the pos
	 * @param stopPos
	 *            the stop pos
	 * @param numOfProbes
	 *            the num of probes
	 * @param centromerePosition
	 *            the centromere position
	 * @param logRatio
	 *            the log ratio
	 * @throws BadDesignException
	 *             the bad design exception
	 */
	public void translateInd2Pos(int[] pos, int[] stopPos, int numOfProbes, int[] centromerePosition, float[] logRatio)
			throws BadDesignException {

		// In case probe positions array is empty
		// return without changing the interval.
		if (pos.length == 0) {
			return;
		}

		// start position
		int endPreviousInterval;
		begPos = pos[begInd];
		endPreviousInterval = begInd == 0 ? 0 : pos[begInd - 1];

		// With margin 100 and a probe at 5000: if the previous probe is at 4700, the gap of 300
		// exceeds 200 and begPos becomes 4900. If it is at 4850 and its ratio is not NaN, begPos
		// moves to the midpoint, 4925. Otherwise begPos stays at the probe. When begInd is 0 the
		// previous end counts as 0.
		if (this.begPos - endPreviousInterval > 2 * INTERVAL_MARGIN) {
			this.begPos = begPos - INTERVAL_MARGIN;
		} else if (begInd - 1 >= 0 && !Float.isNaN(logRatio[begInd - 1])) {
			begPos = begPos - (begPos - endPreviousInterval) / 2;
		}

		// end position
		int beginNextInterval;
		endPos = INTERVAL_FROM_END_POSITION ? stopPos[endInd] : pos[endInd];

		// The last probe has no neighbour. The fake gap equals exactly 2 * margin, so the margin
		// branch is skipped, and the midpoint branch adds margin only if logRatio holds more
		// entries than numOfProbes.
		if (endInd == numOfProbes - 1) {
			beginNextInterval = endPos + 2 * INTERVAL_MARGIN;
		} else {
			beginNextInterval = INTERVAL_FROM_END_POSITION ? stopPos[endInd + 1] : pos[endInd + 1];
		}

		if (beginNextInterval - endPos > 2 * INTERVAL_MARGIN) {
			endPos = endPos + INTERVAL_MARGIN;
		} else if (logRatio.length > endInd + 1 && !Float.isNaN(logRatio[endInd + 1])) {
			endPos = endPos + (beginNextInterval - endPos) / 2;
		}

		calculateMaxStartAndMaxStop(begInd, endInd, pos, stopPos, centromerePosition);
	}

	public void calculateMaxStartAndMaxStop(int begInd, int endInd, int[] pos, int[] stopPos,
			int[] centromerePosition) {
		// start position

		if (begInd <= 0) {
			maxStart = this.begPos;
		} else {
			int prevInd = begInd - 1;
			// maxStart lies one past the previous probe's stop, clamped at 0. The exception is
			// when begPos sits on the centromere stop (centromerePosition[1]), where the
			// interval's own start is kept.
			if (prevInd >= 0 && prevInd < stopPos.length && (null == centromerePosition || begPos != centromerePosition[1])) {
				maxStart = stopPos[prevInd] + 1;
				if (maxStart < 0)
					maxStart = 0;
			} else {
				maxStart = begPos;
			}
		}

		// end position
		if (endInd < stopPos.length - 1
				&& (null == centromerePosition || endPos != centromerePosition[0])) {

			// maxStop lies one before the next probe's start, clamped at 0. It falls back to
			// endPos for the last probe or when endPos equals the centromere start
			// (centromerePosition[0]).
			int nextInd = endInd + 1;
			if (nextInd >= 0 && nextInd < pos.length) {
				maxStop = pos[nextInd] - 1;
				if (maxStop < 0)
					maxStop = 0;
			} else {
				maxStop = endPos;
			}

		} else {
			maxStop = endPos;
		}
	}

	public boolean isPseudoAutosomal() {
		return isPseudoAutosomal;
	}

	public void setPseudoAutosomal(boolean isPseudoAutosomal) {
		this.isPseudoAutosomal = isPseudoAutosomal;
	}
}
