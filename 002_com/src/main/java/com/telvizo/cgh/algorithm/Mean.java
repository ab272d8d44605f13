/*
 * Averages equal-length float arrays element by element, either plainly or weighted by inverse
 * squared error, and averages a single double array. The three combine overloads share no state.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

public class Mean {

	private static Logger objLogger = Logger.getLogger(Mean.class.getName());

	/**
	 * Find mean of multiple arrays.
	 * 
	 * @param arrayOfArraysOfInts
	 *            The data to be averaged (Object[i][j])
	 * @return The average of the arrays.(float[j])
	 */
	public float[] combine(Object[] arrayOfArraysOfInts) {
		// The first array sets the output length, so there must be at least one array and none
		// shorter than the first. Values are divided by the array count; for example, {1,2} and
		// {3,6} give {2,4}.
		int arraySize = arrayOfArraysOfInts.length;
		int arrayLength = ((float[]) arrayOfArraysOfInts[0]).length;
		float[] avg = new float[arrayLength];

		for (int j = 0; j < arrayLength; j++) {
			float sum = 0;
			for (int i = 0; i < arraySize; i++) {
				sum += ((float[]) arrayOfArraysOfInts[i])[j];
			}
			avg[j] = sum / arraySize;
		}
		return avg;
	}

	/**
	 * Find weighted mean of multiple arrays.
	 * 
	 * @param logRatios
	 *            The data to be averaged (Object[i][j])
	 * @param logRatioError
	 *            The errors used as weights (Object[i][j])
	 * @return The average of the arrays.(float[j])
	 */
	public float[] combine(Object[] logRatios, Object[] logRatioError) {
		int iArraySize = logRatios.length;
		/* the number of ratio and error arrays must match */
		if (logRatios.length != logRatioError.length) {
			return new float[0];
		}

		/* resize logRatioError arrays to the logRatios length, padding with 1 */
		for (int i = 0; i < iArraySize; i++) {
			// An error array of a different length is replaced by one truncated or padded with 1
			// to match its ratio array; for example, errors {0.5} for three ratios become
			// {0.5,1,1}. The caller's logRatioError slot is overwritten.
			if (((float[]) logRatios[i]).length != ((float[]) logRatioError[i]).length) {
				float[] paddedErrors = new float[((float[]) logRatios[i]).length];
				int counter = 0;
				int noOfPadding = ((float[]) logRatioError[i]).length > paddedErrors.length ? paddedErrors.length
						: ((float[]) logRatioError[i]).length;
				for (; counter < noOfPadding; counter++)
					paddedErrors[counter] = ((float[]) logRatioError[i])[counter];

				for (; counter < paddedErrors.length; counter++)
					paddedErrors[counter] = 1;
				logRatioError[i] = paddedErrors;
			}
		}

		int iArrayLength = ((float[]) logRatios[0]).length;
		float fAvg = 0f;
		float fError = 0;
		float[] averageLogRatio = new float[iArrayLength];

		// Inverse-variance weighting counts each value by 1/err². For example, ratios 1 and 3 with
		// errors 1 and 2 give (1+0.75)/(1+0.25)=1.4.
		for (int iRow = 0; iRow < iArrayLength; iRow++) {
			float fTopSubPart = 0, fBottomSubPart = 0;
			for (int iArray = 0; iArray < iArraySize; iArray++) {
				float fLogRatio, fLogRatioErr;
				try {
					fLogRatio = ((float[]) logRatios[iArray])[iRow];
					fLogRatioErr = ((float[]) logRatioError[iArray])[iRow];
				} catch (ArrayIndexOutOfBoundsException objIndexOutOfBounds) {
					objLogger
							.fatal(new CGHException(
									1001,
									objIndexOutOfBounds).toString());
					objLogger.fatal("iArray=" + iArray + "\tiRow=" + iRow);
					objLogger.fatal("\tlogRatios length = "
							+ ((float[]) logRatios[iArray]).length
							+ "\t logRatioError length = "
							+ ((float[]) logRatioError[iArray]).length);
					throw objIndexOutOfBounds;
				} catch (NullPointerException objNullPointer) {
					objLogger.fatal(new CGHException(
							1001, objNullPointer)
							.toString());
					objLogger.fatal("iArray=" + iArray + "\tiRow=" + iRow);
					throw objNullPointer;
				}
				// Pairs where either value is NaN are skipped; if every pair for a row is skipped,
				// that row is NaN.
				if (!Double.isNaN(fLogRatio) && !Double.isNaN(fLogRatioErr)) {
					fTopSubPart += fLogRatio / Math.pow(fLogRatioErr, 2d);
					fBottomSubPart += 1 / Math.pow(fLogRatioErr, 2d);
				}
			}
			if (fBottomSubPart != 0)
				averageLogRatio[iRow] = fTopSubPart / fBottomSubPart;
			else
				averageLogRatio[iRow] = Float.NaN;
		}
		return averageLogRatio;
	}

	public double combine(double[] values) {
		double d = 0.0;
		// An empty array averages to 0.0 rather than NaN.
		if (values.length == 0) {
			return 0.0;
		}
		for (int i = 0; i < values.length; i++) {
			d += values[i];
		}
		return d / values.length;
	}

}
