/*
 * Static numeric helpers for float and double data: mean, population variance and standard
 * deviation, median, a biweight location estimate, a non-finite test and a base-2 log. List
 * overloads unbox into arrays and delegate to the array versions. Standard deviation is the square
 * root of variance, variance calls mean, and biweight is built from two medians. The hasNaN flag
 * decides how NaN or infinite entries count: true drops them from both the sum and the divisor,
 * while false treats them as zero and keeps them in the divisor.
 */
package com.telvizo.cgh.util;

import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;

public class MathUtil {
	/**
	 * Worked example: {2, NaN, 4} gives 6 / 2 = 3 with hasNaN true and 6 / 3 = 2 with hasNaN
	 * false. An empty array, or an array of only bad values with hasNaN true, leaves count at 0,
	 * so the float division returns NaN.
	 */
	public static float calcMean(float[] values, boolean hasNaN) {
		float sum = 0.0f;
		int count = values.length;
		for (float value : values) {
			if (isBadNum(value)) {
				if (hasNaN) {
					count--;
					continue;
				} else {
					// This assigns only the loop's local copy, so the caller's array is left
					// unchanged.
					value = 0.0f;
				}
			}
			sum += value;
		}
		sum /= count;
		return sum;
	}

	/**
	 * Each element is unboxed, so a null element throws NullPointerException.
	 */
	public static float calcMean(ArrayList<Float> values, boolean hasNaN) {
		float[] arr = new float[values.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = values.get(i);
		}
		return calcMean(arr, hasNaN);
	}

	public static double calcMean(double[] values, boolean hasNaN) {
		double sum = 0.0D;
		int count = values.length;
		for (double value : values) {
			if (isBadNum(value)) {
				if (hasNaN) {
					count--;
					continue;
				} else {
					value = 0.0d;
				}
			}
			sum += value;
		}
		sum /= count;
		return sum;
	}

	public static double calcMean_2(ArrayList<Double> values, boolean hasNaN) {
		double[] arr = new double[values.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = values.get(i);
		}
		return calcMean(arr, hasNaN);
	}

	public static float calcStd(float[] values, boolean hasNaN) {
		return (float) Math.sqrt(calcVar(values, hasNaN));
	}

	public static double calcStd(double[] values, boolean hasNaN) {
		return Math.sqrt(calcVar(values, hasNaN));
	}

	public static double calcStd(ArrayList<Double> values, boolean hasNaN) {
		double[] arr = new double[values.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = values.get(i);
		}
		return Math.sqrt(calcVar(arr, hasNaN));
	}

	public static float calcStd_2(ArrayList<Float> values, boolean hasNaN) {
		float[] arr = new float[values.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = values.get(i);
		}
		return (float) Math.sqrt(calcVar(arr, hasNaN));
	}

	/**
	 * Population variance: the squared deviations from calcMean are divided by n, not n - 1. For
	 * {1, 3} the mean is 2 and the result is (1 + 1) / 2 = 1. With hasNaN false, a bad entry adds
	 * 0 to the sum but still counts in n.
	 */
	public static float calcVar(float[] values, boolean hasNaN) {
		float sum = 0.0f;
		int count = values.length;
		float mean = calcMean(values, hasNaN);

		for (float value : values) {
			// The difference is taken before the check, so for a bad value it is NaN or infinite
			// and is skipped or zeroed below.
			float diff = value - mean;
			if (isBadNum(value)) {
				if (hasNaN) {
					count--;
					continue;
				} else {
					diff = 0.0f;
				}
			}
			sum += diff * diff;
		}
		sum /= count;
		return sum;
	}

	public static double calcVar(double[] values, boolean hasNaN) {
		double sum = 0.0d;
		int count = values.length;
		double mean = calcMean(values, hasNaN);

		for (double value : values) {
			double diff = value - mean;
			if (isBadNum(value)) {
				if (hasNaN) {
					count--;
					continue;
				} else {
					diff = 0.0d;
				}
			}
			sum += diff * diff;
		}
		sum /= count;
		return sum;
	}

	/**
	 * Sorts a copy, so the caller's order is kept. An even length averages the two middle values:
	 * {4, 1, 3, 2} sorts to {1, 2, 3, 4} and gives (3 + 2) / 2 = 2.5. Arrays.sort places NaN after
	 * all other values, and NaN is not removed here.
	 */
	public static float calcMedianfloatArray(float[] array) {
		if (array.length <= 0) {
			return 0;
		}
		float[] y = new float[array.length];
		System.arraycopy(array, 0, y, 0, array.length);
		Arrays.sort(y);
		float median;
		if ((y.length & 1) == 0) {
			median = (y[(y.length >> 1)] + y[(y.length >> 1) - 1]) / 2.0F;
		} else
			median = y[(y.length >> 1)];
		return median;
	}

	public static float calcMedianfloatArray(float[] array, boolean hasNaN) {
		if (array.length <= 0) {
			return 0;
		}
		float medianValue = 0;
		float[] y = new float[array.length];
		System.arraycopy(array, 0, y, 0, array.length);
		if (hasNaN) {
			// drop NaN entries before sorting
			NaNRemoveRefill removeRefill = new NaNRemoveRefill();
			y = removeRefill.removeNaNPositions(y, removeRefill.obtainNaNPositions(y), false, null);
		}
		// If removal leaves nothing, medianValue stays 0, the same result as an empty input.
		if (y != null && y.length != 0) {
			Arrays.sort(y);
			if ((y.length & 1) == 0) {
				medianValue = (y[(y.length >> 1)] + y[(y.length >> 1) - 1]) / 2.0F;
			} else
				medianValue = y[(y.length >> 1)];
		}
		return medianValue;
	}

	public static double calcMediandouble(double[] array) {
		if (array.length <= 0) {
			return 0;
		}
		double[] y = new double[array.length];
		System.arraycopy(array, 0, y, 0, array.length);
		Arrays.sort(y);
		double median;
		if ((y.length & 1) == 0) {
			median = (y[(y.length >> 1)] + y[(y.length >> 1) - 1]) / 2.0;
		} else
			median = y[(y.length >> 1)];
		return median;
	}

	public static double MedianDouble(ArrayList<Double> list) {
		double[] arr = new double[list.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = list.get(i);
		}
		return calcMediandouble(arr);
	}

	public static float calcMedian(ArrayList<Float> list) {
		float[] arr = new float[list.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = list.get(i);
		}
		return calcMedianfloatArray(arr);
	}

	public static float calcMedianFloat(ArrayList<Float> list) {
		float[] arr = new float[list.size()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = list.get(i);
		}
		return calcMedianfloatArray(arr);
	}

	// Biweight location estimate around the median, scaled by 5 * MAD
	public static double biWeight(ArrayList<Double> spotRatios) {
		// Example: {1, 2, 3, 4, 100} has median 3 and deviations {2, 1, 0, 1, 97}, so MAD is 1 and
		// div is 0.2. The samples are -0.4, -0.2, 0, 0.2 and 19.4. The last falls outside [-1, 1]
		// and is skipped. Weights 0.7056, 0.9216, 1 and 0.9216 give 9.2352 / 3.5488, about 2.602.
		double biWeight = 0.0D;

		if (spotRatios.size() <= 0) {
			return biWeight;
		}
		double median = MedianDouble(spotRatios);
		int size = spotRatios.size();
		ArrayList<Double> deviations = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			deviations
					.add(Double.valueOf(Math.abs(spotRatios.get(i).doubleValue() - median)));
		}
		double MAD = MedianDouble(deviations);

		double numerator = 0.0D;
		double denominator = 0.0D;
		// If MAD is 0, div is infinite, every sample is NaN or infinite and is skipped, and the
		// method returns 0 / 0, which is NaN.
		double div = 1.0D / (5.0D * MAD);
		for (int i = 0; i < size; i++) {
			double spotVal = spotRatios.get(i).doubleValue();
			double sample = (spotVal - median) * div;

			double w = (1.0D - sample * sample) * (1.0D - sample * sample);
			// A sample of exactly -1 or 1 passes this test with weight 0, so it adds nothing.
			if ((isBadNum(sample))
					|| (isBadNum(w)) || (sample < -1.0D) || (sample > 1.0D))
				continue;
			numerator += w * spotVal;
			denominator += w;
		}
		return numerator / denominator;
	}

	/**
	 * Float version of biWeight with the same weighting and the same NaN result when MAD is 0. Its
	 * medians come from calcMedian, which keeps NaN entries.
	 */
	public static float biWeight_2(ArrayList<Float> spotRatios) {
		float biWeight = 0.0F;

		if (spotRatios.size() <= 0) {
			return biWeight;
		}
		float median = calcMedian(spotRatios);
		int size = spotRatios.size();
		ArrayList<Float> deviations = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			deviations
					.add(Float.valueOf(Math.abs(spotRatios.get(i).floatValue() - median)));
		}
		float MAD = calcMedian(deviations);

		float numerator = 0.0F;
		float denominator = 0.0F;
		float div = 1.0F / (5.0F * MAD);
		for (int i = 0; i < size; i++) {
			float spotVal = spotRatios.get(i).floatValue();
			float sample = (spotVal - median) * div;

			float w = (1.0F - sample * sample) * (1.0F - sample * sample);
			if ((isBadNum(sample))
					|| (isBadNum(w)) || (sample < -1.0F) || (sample > 1.0F))
				continue;
			numerator += w * spotVal;
			denominator += w;
		}
		return numerator / denominator;
	}

	public static boolean isBadNum(double value) {
		if (Double.isInfinite(value) || Double.isNaN(value)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isBadNum(float value) {
		if (Float.isInfinite(value) || Float.isNaN(value)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Change of base through natural logs: log2(8) is 3 up to rounding. As with Math.log, zero
	 * gives negative infinity and negative input gives NaN.
	 */
	public static double log2(double x) {
		return Math.log(x) / Math.log(2.0D);
	}
}
