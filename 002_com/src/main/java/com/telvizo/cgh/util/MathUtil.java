package com.telvizo.cgh.util;

import com.telvizo.snp.smoothing.workflow.NaNRemoveRefill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

public class MathUtil {
	/**
	 * Calculation mean.
	 *
	 *
	 * @param data
	 *            1D data
	 * @param isIgnoreInfinite
	 *            if exclude NaN and Infinite
	 * @return mean
	 */
	public static float calcMean(float[] data, boolean isIgnoreInfinite) {
		// Each NaN or infinite value is dropped from the count when ignored, or counted as 0
		// otherwise. An empty array, or one with only bad values that are ignored, gives 0/0 =
		// NaN.
		int dim = data.length;

		float temp = 0;

		for (float curData : data) {
			if (isBadNum(curData)) {
				if (isIgnoreInfinite) {
					dim--;
					continue;
				}

				// Only the local copy changes; the caller's array is not modified.
				curData = 0;
			}

			temp += curData;

		}

		return temp / dim;
	}

	public static float calcMean_Float(ArrayList<Float> data,
			boolean isIgnoreInfinite) {

		float[] newData = new float[data.size()];

		for (int a = 0; a < newData.length; a++) {
			newData[a] = data.get(a);
		}

		return calcMean(newData, isIgnoreInfinite);
	}

	/**
	 * Calculation mean.
	 *
	 *
	 * @param data
	 *          1D data
	 * @param isIgnoreInfinite
	 *          if exclude NaN and Infinite
	 * @return mean
	 */
	public static double calcMean(double[] data, boolean isIgnoreInfinite) {
		int dim = data.length;

		double temp = 0;

		for (double curData : data) {
			if (isBadNum(curData)) {
				if (isIgnoreInfinite) {
					dim--;
					continue;
				}

				curData = 0;
			}

			temp += curData;

		}

		return temp / dim;
	}

	public static double calcMean_Double(ArrayList<Double> data,
			boolean isIgnoreInfinite) {

		double[] newData = new double[data.size()];

		for (int a = 0; a < newData.length; a++) {
			newData[a] = data.get(a);
		}

		return calcMean(newData, isIgnoreInfinite);
	}	
	

	/**
	 * Calculation standard diviance.
	 *
	 *
	 * @param data
	 *            1D data
	 * @param isIgnoreInfinite
	 *            if exclude NaN and Infinite
	 * @return standard diviance
	 */
	public static float calcStd(float[] data, boolean isIgnoreInfinite) {
		return (float) Math.sqrt(calcVar(data, isIgnoreInfinite));
	}

	/**
	 * Calculation standard diviance.
	 *
	 *
	 * @param data
	 *            1D data
	 * @param isIgnoreInfinite
	 *            if exclude NaN and Infinite
	 * @return standard diviance
	 */
	public static double calcStd(double[] data, boolean isIgnoreInfinite) {
		return Math.sqrt(calcVar(data, isIgnoreInfinite));
	}
	
	public static double calcStd_Double(ArrayList<Double> listData, boolean isIgnoreInfinite) {
		double[] data = new double[listData.size()];
		
		for (int a = 0; a < data.length; a++) {
			data[a] = listData.get(a);
		}
		
		return Math.sqrt(calcVar(data, isIgnoreInfinite));
	}
	
	public static float calcStd_Float(ArrayList<Float> listData, boolean isIgnoreInfinite) {
		float[] data = new float[listData.size()];
		
		for (int a = 0; a < data.length; a++) {
			data[a] = listData.get(a);
		}
		
		return (float) Math.sqrt(calcVar(data, isIgnoreInfinite));
	}

	/**
	 * Calculation variance.
	 *
	 *
	 * @param data
	 *            1D data
	 * @param isIgnoreInfinite
	 *            if exclude NaN and Infinite
	 * @return variance
	 */
	public static float calcVar(float[] data, boolean isIgnoreInfinite) {
		// Population variance, dividing by n, not n - 1. For {1, 3}, the mean is 2 and the
		// variance (1 + 1) / 2 = 1.
		int dim = data.length;

		float temp = 0;

		float meanValue = calcMean(data, isIgnoreInfinite);

		for (float curData : data) {
			float tempVal = curData - meanValue;

			// tempVal is computed first and is NaN for bad values, so it must be replaced or
			// skipped before squaring.
			if (isBadNum(curData)) {
				if (isIgnoreInfinite) {
					dim--;
					continue;
				}

				// Without ignoring, a bad value adds 0 but still counts in dim, matching how
				// calcMean counts it.
				tempVal = 0;
			}

			temp += (tempVal * tempVal);

		}

		return temp / dim;
	}

	/**
	 * Calculation variance.
	 *
	 *
	 * @param data
	 *          1D data
	 * @param isIgnoreInfinite
	 *          if exclude NaN and Infinite
	 * @return variance
	 */
	public static double calcVar(double[] data, boolean isIgnoreInfinite) {
		int dim = data.length;

		double temp = 0;

		double meanValue = calcMean(data, isIgnoreInfinite);

		for (double curData : data) {
			double tempVal = curData - meanValue;

			if (isBadNum(curData)) {
				if (isIgnoreInfinite) {
					dim--;
					continue;
				}

				tempVal = 0;
			}

			temp += (tempVal * tempVal);

		}

		return temp / dim;
	}

	/**
	 * Calculation Median.
	 * 
	 * Note: This is a median function for a float array, not an ArrayList<Float>.
	 * You probably want "calcMedian" method if you have ArrayList.
	 *
	 *
	 * @param inArray
	 *            float array
	 * @return median
	 */
	public static float calcMedianfloatArray(float[] inArray) {
		final int size = inArray.length;

		// An empty input returns 0, not NaN.
		if (size <= 0) {
			return 0;
		} else {
			float[] tempList = new float[inArray.length];
			// Sorting a copy leaves the caller's array untouched.
			System.arraycopy(inArray, 0, tempList, 0, inArray.length);
			// NaN sorts last under Arrays.sort, so NaN values shift the median upward instead of
			// being skipped.
			Arrays.sort(tempList);

			// Even length averages the two middle values: for {1, 2, 3, 4} that is (3 + 2) / 2 =
			// 2.5. For odd length, length >> 1 is the middle index.
			if ((tempList.length & 1) == 0) {
				return (tempList[tempList.length >> 1] + tempList[(tempList.length >> 1) - 1])/2;
			}

			return tempList[tempList.length >> 1];
		}
	}
	
	
	public static float calcMedianfloatArray(float[] inArray, boolean removeNaNInfinity) {
		final int size = inArray.length;

		if (size <= 0) {
			return 0;
		} else {
			float[] tempList = new float[inArray.length];
			System.arraycopy(inArray, 0, tempList, 0, inArray.length);
			
			if(removeNaNInfinity) {
				NaNRemoveRefill nrf = new NaNRemoveRefill();
				BitSet idxMissingBitSet = nrf.obtainNaNPositions(tempList);
				tempList = nrf.removeNaNPositions(tempList, idxMissingBitSet, false, null);
			}
			
			// All values removed, or a null result, also gives 0.
			if(tempList == null || tempList.length == 0) {
				return 0;
			}
			
			Arrays.sort(tempList);

			if ((tempList.length & 1) == 0) {
				return (tempList[tempList.length >> 1] + tempList[(tempList.length >> 1) - 1])/2;
			}

			return tempList[tempList.length >> 1];
		}
	}

	/**
	 * Calculation Median.
	 * 
	 * Note: This is a median function for a double array, not an ArrayList<Double>.
	 * You probably want "medianDouble" method if you have ArrayList.
	 * 
	 *
	 * @param inArray
	 *            double array
	 * @return median
	 */
	public static double calcMediandouble(double[] inArray) {
		final int size = inArray.length;

		if (size <= 0) {
			return 0;
		} else {
			double[] tempList = new double[inArray.length];
			System.arraycopy(inArray, 0, tempList, 0, inArray.length);
			Arrays.sort(tempList);

			if ((tempList.length & 1) == 0) {
				return (tempList[tempList.length >> 1] + tempList[(tempList.length >> 1) - 1])/2;
			}

			return tempList[tempList.length >> 1];
		}
	}

	public static double medianDouble(ArrayList<Double> col) {
		double[] rawData = new double[col.size()];

		for (int colA = 0; colA < rawData.length; colA++) {
			rawData[colA] = col.get(colA);
		}

		double value = calcMediandouble(rawData);

		rawData = null;

		return value;
	}

	/**
	 * Calculation Median.
	 * 
	 * Note: For a float array, use "calcMedianfloatArray" method instead.
	 *
	 *
	 * @param inList
	 *            the list which contain value as Float
	 * @return median
	 */

	public static float calcMedian(ArrayList<Float> inList) {
		float[] tempArray = new float[inList.size()];

		for (int a = 0; a < tempArray.length; a++) {
			tempArray[a] = inList.get(a);
		}

		return calcMedianfloatArray(tempArray);
	}

	/**
	 * Calculation Median.
	 * 
	 * Note: This is a median function for ArrayList<Float> object.
	 *
	 *
	 * @param inList
	 *          the list which contain value as Float
	 * @return median
	 */

	public static float calcMedianFloat(ArrayList<Float> inList) {
		float[] tempArray = new float[inList.size()];

		for (int a = 0; a < tempArray.length; a++) {
			tempArray[a] = inList.get(a);
		}

		return calcMedianfloatArray(tempArray);
	}

	/**
	 * Calculate the BiWeight values for the list and return the summary value.
	 *
	 *
	 * @param inList
	 *            the list which contain value as Double
	 * @return bi weight
	 */
	public static double biWeight_Double(ArrayList<Double> inList) {
		final int size = inList.size();

		if (size <= 0) {
			return 0;
		}

		double median = medianDouble(inList);

		// Absolute deviations from the median; their median below is the MAD.
		ArrayList<Double> tempValues = new ArrayList(size);
		for (int a = 0; a < size; a++) {
			tempValues.add(Math.abs(inList.get(a) - median));
		}

		double madMedian = medianDouble(tempValues);

		double value = 0.0;
		double summe = 0.0;
		double weightSum = 0.0;
		// Values further than 5 MAD from the median get calcTemp beyond ±1 and are skipped. If MAD
		// is 0, scale is infinite, so only values equal to the median, which give NaN, and all
		// others are dropped. weightSum then stays 0 and the result is 0/0 = NaN.
		double scale = 1.0 / (5.0 * madMedian);
		double calcTemp;
		
		for (int a = 0; a < size; a++) {
			value = inList.get(a);
			calcTemp = (value - median) * scale;

			// Tukey biweight (1 - u²)², for example u = 0.5 gives 0.5625.
			double weight = (1 - calcTemp * calcTemp)
					* (1 - calcTemp * calcTemp);

			if (isBadNum(calcTemp) || isBadNum(weight) || calcTemp < -1.0
					|| calcTemp > 1.0) {
				continue;
			}

			summe += weight * value;
			weightSum += weight;
		}

		// A NaN in inList leads to NaN median and weights, so it is skipped; if every value is
		// skipped the result is NaN.
		return summe / weightSum;
	}

	/**
	 * Calculate the BiWeight values for the list and return the summary value.
	 *
	 *
	 * @param inList
	 *          the list which contain value as Float
	 * @return bi weight
	 */
	public static float biWeight_Float(ArrayList<Float> inList) {
		final int size = inList.size();

		if (size <= 0) {
			return 0;
		}

		float median = calcMedian(inList);

		ArrayList<Float> tempValues = new ArrayList<Float>(size);
		for (int a = 0; a < size; a++) {
			tempValues.add(Math.abs(inList.get(a) - median));
		}

		float madMedian = calcMedian(tempValues);

		float value = 0f;
		float summe = 0f;
		float weightSum = 0f;
		float scale = 1f / (5f * madMedian);
		float calcTemp;
		
		for (int a = 0; a < size; a++) {
			value = inList.get(a);
			calcTemp = (value - median) * scale;

			float weight = (1f - calcTemp * calcTemp)
					* (1f - calcTemp * calcTemp);

			if (isBadNum(calcTemp) || isBadNum(weight) || calcTemp < -1f
					|| calcTemp > 1f) {
				continue;
			}

			summe += weight * value;
			weightSum += weight;
		}

		return summe / weightSum;
	}
		
	/**
	 * Check if this is a Validate Number
	 * @param num Number to check
	 * @return true if the number is NaN or infinite
	 */ 
	public static boolean isBadNum(double num) {

	return (Double.isInfinite(num) || Double.isNaN(num));

	}
		
	/**
	 * Check if this is a Validate Number
	 * @param num Number to check
	 * @return true if the number is NaN or infinite
	 */ 
	public static boolean isBadNum(float num) {

	return (Float.isInfinite(num) || Float.isNaN(num));

	}

	/**
	 * Get the log2 of the inputed value.
	 *
	 * @param i
	 *          Value
	 * @return Log2 resulrant value
	 */
	public static double log2(double i) {
		// Non-positive input gives NaN for negatives and -Infinity for 0, following Math.log.
		return (Math.log(i) / Math.log(2));
	}
	
	
}
