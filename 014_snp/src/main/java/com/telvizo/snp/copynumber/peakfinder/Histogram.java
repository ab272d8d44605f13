package com.telvizo.snp.copynumber.peakfinder;

/**
 * Counts of values in equal bins of a given width from a lower to an upper limit. The last bin may
 * reach past the upper limit when the range is not a whole number of widths. Values below the lower
 * limit or above the upper limit are not counted.
 */
public class Histogram {

	private final double binWidth;
	private final double lower;
	private final double upper;
	private final long[] counts;

	/**
	 * @param binWidth width of one bin
	 * @param lower start of the first bin
	 * @param upper the largest value counted
	 * @param values the values to count
	 * @param includeUpper whether a value equal to the upper limit is counted (in the last bin)
	 */
	public Histogram(double binWidth, double lower, double upper, float[] values, boolean includeUpper) {
		this.binWidth = binWidth;
		this.lower = lower;
		this.upper = upper;
		// Width 0.3 from 0 to 1 gives ceil(3.33) = 4 bins, the last covering 0.9 to 1.2. A
		// non-positive width or an empty range gives one bin.
		int n = (binWidth > 0 && upper > lower) ? (int) Math.ceil((upper - lower) / binWidth) : 1;
		counts = new long[Math.max(1, n)];
		for (float v : values) {
			if (Float.isNaN(v) || v < lower || v > upper || (v == upper && !includeUpper))
				continue;
			int bin = binWidth > 0 ? (int) Math.floor((v - lower) / binWidth) : 0;
			// A value on the upper limit lands one bin past the end, so it is put into the last
			// bin. For example, width 0.5 from 0 to 1 puts v = 1 into bin 1, not bin 2.
			if (bin >= counts.length)
				bin = counts.length - 1;
			counts[bin]++;
		}
	}

	public int numBins() {
		return counts.length;
	}

	/**
	 * The count in bin i (from 0).
	 */
	public long getValueOfBin(int i) {
		return counts[i];
	}

	public double getBinWidth() {
		return binWidth;
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}
}
