package com.telvizo.math;

/**
 * Counts of values in a number of equal bins spanning a range from low to high. Values below low
 * are counted as underflows, values at or above high as overflows (or, with includeHigh, a value
 * equal to high goes in the last bin).
 */
public class Histogram {

	private final float low;
	private final float high;
	private final float binWidth;
	private final long[] bins;
	private final boolean includeHigh;
	private int overflows = 0;
	private int underflows = 0;

	/**
	 * @param high the end of the last bin
	 * @param low the start of the first bin
	 * @param numBins the number of bins (at least one); each is (high - low) / numBins wide
	 * @param includeHigh whether a value equal to high is counted in the last bin
	 */
	public Histogram(float high, float low, int numBins, boolean includeHigh) {
		// Note that the arguments come high first, then low. At least one bin is kept, so the
		// width and the last bin index stay valid.
		this.bins = new long[Math.max(1, numBins)];
		this.low = low;
		this.high = high;
		// For example, low 0, high 10 and 4 bins give a width of 2.5.
		this.binWidth = (high - low) / this.bins.length;
		this.includeHigh = includeHigh;
	}

	/**
	 * The bin holding the value, or -1 below the range and the number of bins above it.
	 */
	private int binOf(float value) {
		if (value < low)
			return -1;
		if (value > high || (value == high && !includeHigh))
			return bins.length;
		// A zero width (low equal to high) puts every value in range into bin 0.
		int bin = binWidth > 0 ? (int) Math.floor((value - low) / binWidth) : 0;
		// This catches float rounding and a value equal to high with includeHigh. Value 10 with
		// width 2.5 gives 4, which is counted in bin 3.
		return Math.min(bin, bins.length - 1);
	}

	/**
	 * Counts one value.
	 */
	public void binValue(float value) {
		// NaN is counted nowhere, not even as an under- or overflow.
		if (Float.isNaN(value))
			return;
		int bin = binOf(value);
		if (bin < 0)
			underflows++;
		else if (bin >= bins.length)
			overflows++;
		else
			bins[bin]++;
	}

	/**
	 * The count of the bin the value falls in; 0 outside the range.
	 */
	public long getHistogramValue(float value) {
		int bin = binOf(value);
		if (bin < 0 || bin >= bins.length)
			return 0;
		return bins[bin];
	}

	/**
	 * The count of bin i (from 0).
	 */
	public long getValueOfBin(int bin) {
		return bins[bin];
	}

	public int getNumBins() {
		return bins.length;
	}

	public int get_overflows() {
		return overflows;
	}

	public int get_underflows() {
		return underflows;
	}

	/**
	 * Prints one line per bin: its start, its end and its count; then the under- and overflows.
	 */
	public void print_bins() {
		for (int i = 0; i < bins.length; i++) {
			System.out.println((low + i * binWidth) + "\t" + (low + (i + 1) * binWidth) + "\t" + bins[i]);
		}
		System.out.println("underflows\t" + underflows + "\toverflows\t" + overflows);
	}
}
