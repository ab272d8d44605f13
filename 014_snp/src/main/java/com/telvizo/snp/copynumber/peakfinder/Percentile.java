package com.telvizo.snp.copynumber.peakfinder;

import java.util.Arrays;
import java.util.List;

/**
 * Percentiles of a set of values, with the same definition as FinderUtils.getPercentile: the i-th
 * smallest of n values stands at the percentile 100 * (i + 0.5) / n, values between are
 * interpolated linearly, and percentiles below the first or above the last position give the
 * smallest or the largest value.
 */
public class Percentile {

	/**
	 * The percentile p (0 to 100) of the values; the array is not changed.
	 */
	public double calculatePercentile(float[] values, double p) {
		float[] sorted = new float[values.length];
		System.arraycopy(values, 0, sorted, 0, sorted.length);
		// Arrays.sort puts NaN after all numbers, so NaNs move only the upper percentiles.
		Arrays.sort(sorted);
		return calculatePercentileSorted(sorted, p);
	}

	/**
	 * The percentile p (0 to 100) of a list of numbers; the list is not changed.
	 */
	public double calculatePercentile(List<? extends Number> values, double p) {
		float[] sorted = new float[values.size()];
		for (int i = 0; i < sorted.length; i++)
			sorted[i] = values.get(i).floatValue();
		Arrays.sort(sorted);
		return calculatePercentileSorted(sorted, p);
	}

	/**
	 * The percentile p (0 to 100) of values already sorted in ascending order. An empty array gives
	 * NaN.
	 */
	public double calculatePercentileSorted(float[] sorted, double p) {
		int n = sorted.length;
		if (n == 0)
			return Double.NaN;
		// position of p among the sorted values, counted from 0
		double pos = p * n / 100.0 - 0.5;
		if (pos <= 0)
			return sorted[0];
		if (pos >= n - 1)
			return sorted[n - 1];
		int lower = (int) Math.floor(pos);
		double frac = pos - lower;
		return sorted[lower] + frac * (sorted[lower + 1] - sorted[lower]);
	}
}
