package com.telvizo.report.gen.controller;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.report.gen.data.MovingAverageData;
import com.telvizo.report.gen.exception.StreamBreakException;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Computes moving averages of log ratios over probe start positions and splits each result into
 * values whose position lies below or above a threshold.
 */
public class MovingAveragreCalculator {

	/**
	 * Window width above which the linear average switches from a fixed probe count to a base-pair
	 * span; compared against the parsed window size.
	 */
	private int MOVING_AVERAGE_SWITCH_WIDTH = 400;

	/**
	 * Calculate moving average for triage
	 * 
	 * @param cghgEnableStartPositions
	 * @param Log2R
	 * @param threshold
	 * @param maType
	 * @param maWidth
	 * @return the moving average data, or null on failure
	 */
	public MovingAverageData calculateMovingAverageForTriage(List<Integer> cghgEnableStartPositions, List<Double> Log2R, double threshold, String maType, String maWidth) {

		// Any exception from either calculation is printed and turned into a null result, so
		// callers must check for null.
		try {
			if ("Linear".equals(maType)) {
				return linearMovingAvg(Log2R, cghgEnableStartPositions, maWidth, threshold);
			} else {
				// Every maType other than exactly "Linear", including null, selects the triangular
				// average.
				return triangularMovingAvg(Log2R, cghgEnableStartPositions, maWidth, threshold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calculates the linear moving average.
	 * 
	 * @param log2R
	 * @param cghgEnableStartPositions
	 * @param windowSize
	 * @param threshold
	 * @return the averages and positions below and above the threshold, or null on failure
	 */
	private MovingAverageData linearMovingAvg(List<Double> log2R, List<Integer> cghgEnableStartPositions, String windowSize, double threshold) {
		try {
			float moveAvgSWWidth = MOVING_AVERAGE_SWITCH_WIDTH;
			double windowLength = 1;
			float windowSizeInNT = 1.0f;
			try {
				// If parsing fails the window size stays at 1.0, so the average covers a single
				// probe.
				windowSizeInNT = CGHUtil.parseWindowSize(windowSize);
			} catch (CGHException e1) {
				e1.printStackTrace();
			}
			final float windowWidth = windowSizeInNT;
			// switch to moving average based on # of probes, if fewer than # of kb's specified in windowWidth
			boolean switchToVariableWidthMethod = windowWidth > moveAvgSWWidth;
			// At or below the switch width the parsed value counts probes; for example "200"
			// averages 200 consecutive probes.
			if (!switchToVariableWidthMethod) {
				windowLength = windowWidth;
			} else {
				// In variable mode the probe count is effectively unbounded and the window is
				// limited only by upperEnd.
				windowLength = Integer.MAX_VALUE;

			}
			final double finalWindowLength = windowLength;
			final boolean finalSwitchToVariableWidthMethod = switchToVariableWidthMethod;
			int rawDataSize = log2R.size();
			ArrayList<Double> positions1 = new ArrayList<Double>();
			ArrayList<Double> logratios1 = new ArrayList<Double>();
			ArrayList<Double> positions2 = new ArrayList<Double>();
			ArrayList<Double> logratios2 = new ArrayList<Double>();
			// Positions are assumed sorted ascending and indexed the same as log2R; both lists are
			// read by the same index.
			IntStream.range(0, log2R.size()).forEach((idx) -> {
				try {
					int currentCount = 0;
					double currentSum = 0;
					double upperEnd = Integer.MAX_VALUE; // upperEnd will be endBPPos + windowWidth/2 but only if using variable width averaging
					int newIndex = 0;
					double endBPPos = 0;
					if (finalSwitchToVariableWidthMethod) {
						endBPPos = cghgEnableStartPositions.get(idx);
						double currBPPos = endBPPos;
						newIndex = idx;

						// Walks left until the gap from the current probe reaches half the width;
						// the final increment returns to the first probe inside that half-window.
						while ((endBPPos - currBPPos) < (windowWidth / 2)) {
							newIndex--;
							if (newIndex < 0) {
								break;
							}
							currBPPos = cghgEnableStartPositions.get(newIndex);
						}
						newIndex++;
						upperEnd = endBPPos + (windowWidth / 2);
					} else {
						newIndex = idx;
					}
					for (int currProbe = 0; currProbe < finalWindowLength; currProbe++) {
						// Stops at the end of the data or at the first probe past upperEnd; in
						// fixed mode upperEnd stays at Integer.MAX_VALUE, so only the data end
						// applies.
						if (newIndex + currProbe >= rawDataSize || cghgEnableStartPositions.get(newIndex + currProbe) > upperEnd) {
							break;
						}
						currentSum += log2R.get(newIndex + currProbe);
						currentCount++;
					}

					// In fixed mode a window near the end that cannot be filled is dropped, so the
					// output is shorter than the input.
					if (!finalSwitchToVariableWidthMethod && currentCount < finalWindowLength) {
						// ran out of probes before full window length was reached, so skip this position
						throw new StreamBreakException();
					}
					if (currentCount < 1) {
						throw new StreamBreakException();
					}

					double currentAverage = currentSum / currentCount;
					int myIndex = 0;
					if (finalSwitchToVariableWidthMethod) {
						myIndex = idx;
					} else {
						// In fixed mode the point is placed at the window middle; for example idx
						// 10 with 5 probes reports position 12.
						myIndex = idx + (currentCount / 2);
					}
					// A position equal to the threshold goes into neither list.
					double currentPosition = cghgEnableStartPositions.get(myIndex);

					// threshold is the position where x-axis crosses y-axis
					if (currentPosition < threshold) {
						// Using the position which corresponds to the position in the middle of the moving average window.
						positions1.add((currentAverage));// use unlogged number here
						// Using the position which corresponds to the position in the middle of the moving average window.
						logratios1.add((currentPosition));
					} else if (currentPosition > threshold) {
						// Using the position which corresponds to the position in the middle of the moving average window.
						positions2.add((currentAverage));// use unlogged number here
						// Using the position which corresponds to the position in the middle of the moving average window.
						logratios2.add(currentPosition);
					}
				} catch (StreamBreakException exe) {
				} 
			});
			return new MovingAverageData(positions1, positions2, logratios1, logratios2);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Calculates the triangular moving average.
	 * 
	 * @param Log2R
	 * @param cghgEnableStartPositions
	 * @param windowSize
	 * @param threshold
	 * @return the averages and positions below and above the threshold, or null if the window size is invalid
	 */
	private MovingAverageData triangularMovingAvg(List<Double> Log2R, List<Integer> cghgEnableStartPositions, String windowSize, double threshold) {
		// Equals about 0.854; it scales the window so the span where triangle weights are non-zero
		// matches the requested width.
		double kernelFactor = 1 / (4 - 2 * Math.sqrt(2));
		double[] smoothedData;
		double[] positionData = cghgEnableStartPositions.stream().mapToDouble(x -> x).toArray();
		double[] Log2RData = Log2R.stream().mapToDouble(x -> x).toArray();

		try {
			smoothedData = doSmooth(positionData, Log2RData, kernelFactor, windowSize);
		} catch (CGHException e) {
			e.printStackTrace();
			return null;
		}

		ArrayList<Double> positions1 = new ArrayList<Double>();
		ArrayList<Double> logratios1 = new ArrayList<Double>();
		ArrayList<Double> positions2 = new ArrayList<Double>();
		ArrayList<Double> logratios2 = new ArrayList<Double>();
		// Points whose smoothed value is NaN or infinite are skipped, for example when all weights
		// were zero.
		IntStream.range(0, Log2R.size()).forEach((idx) -> {
			try {
				double currentAverage = smoothedData[idx];
				if (Double.isNaN(currentAverage) || Double.isInfinite(currentAverage)) {
					throw new StreamBreakException();
				}
				double currentPosition = cghgEnableStartPositions.get(idx);
				// threshold is the position where x-axis crosses y-axis
				if (currentPosition < threshold) {
					// Using the position which corresponds to the position in the middle of the moving average
					// window.
					positions1.add((currentAverage));// use unlogged number
														// here
					logratios1.add(currentPosition);
				} else if (currentPosition > threshold) {
					// Using the position which corresponds to the position in
					// the middle of the moving average window.
					positions2.add((currentAverage));// use unlogged number here
					logratios2.add(currentPosition);
				}
			} catch (StreamBreakException exe) {
			} 

		});
		return new MovingAverageData(positions1, positions2, logratios1, logratios2);
	}

	/**
	 * Triangular kernel smoothing of y over positions x; a positive window is a base-pair span,
	 * and a non-positive one means a probe count.
	 */
	private double[] doSmooth(double[] x, double[] y, double kernelFactor, String windowSize) throws CGHException {
		int n = y.length;
		double[] ySmooth = new double[n];
		double tWINDOW_SIZE_MAX_LIMIT = CGHUtil.parseWindowSize(windowSize);
		// A "pt" suffix marks a probe-count window; the sign is flipped so the loop below can tell
		// the two modes apart.
		if (windowSize.contains("pt")) {
			tWINDOW_SIZE_MAX_LIMIT *= -1;
		}
		double windowSize1 = kernelFactor * tWINDOW_SIZE_MAX_LIMIT;
		for (int i = 0; i < n; i++) {
			double sumWeightX = 0.0;
			double sumWeight = 0.0;
			if (!(tWINDOW_SIZE_MAX_LIMIT > 0.0)) {
				double numProbes = -tWINDOW_SIZE_MAX_LIMIT;
				double halfProbe = 1.0;
				double L = Math.max(0.0, (double) i - numProbes + halfProbe);
				double R = Math.min((double) i + numProbes - halfProbe, (double) n - 1.0);
				int hi = Math.min(i + 1, n - 1);
				int lo = Math.max(0, i - 1);
				// At an edge index the centre probe itself is not counted toward the number of
				// probes.
				if (i == L || i == R) {
					halfProbe = 0.0;
				}
				while (halfProbe < numProbes) {
					// Grows the span toward whichever neighbour is closer in position until it
					// holds numProbes probes or both ends are reached.
					if ((lo > -1) && ((hi > n - 1) || (((x[i] - x[lo]) < (x[hi] - x[i]))))) {
						lo--;
					} else if (hi < n) {
						hi++;
					} else {
						break;
					}
					halfProbe++;
				}
				if (lo + 1 >= x.length) {
					lo--;
				}
				double halfWindow = 0.0;
				try {
					// Twice the larger distance to the outermost included probe; any index failure
					// leaves it at 0, which gives equal weights.
					halfWindow = 2.0 * Math.max(x[hi - 1] - x[i], x[i] - x[lo + 1]); // last probe in span
				} catch (Exception e) {
				}
				for (int k = lo + 1; k <= hi - 1; k++) {
					double weight = 0.0;
					if (halfWindow == 0.0) {
						weight = 1;
					} else {
						weight = TriangleWeight((x[i] - x[k]) / halfWindow);
					}
					sumWeightX += weight * y[k];
					sumWeight += weight;
				}
			} else {
				// Scans outward in both directions and stops at the first probe beyond
				// windowSize1; this relies on x being sorted.
				for (int k = i - 1; k >= 0; k--) {
					if ((x[i] - x[k]) <= windowSize1) {
						double weight = TriangleWeight((x[i] - x[k]) / tWINDOW_SIZE_MAX_LIMIT);
						sumWeightX += weight * y[k];
						sumWeight += weight;
					} else {
						break;
					}
				}
				for (int k = i; k < n; k++) {
					if ((x[k] - x[i]) <= windowSize1) {
						double weight = TriangleWeight((x[k] - x[i]) / tWINDOW_SIZE_MAX_LIMIT);
						sumWeightX += weight * y[k];
						sumWeight += weight;
					} else {
						break;
					}
				}
			}
			// If every weight was zero this gives NaN, which the caller then skips.
			ySmooth[i] = sumWeightX / sumWeight;
		}
		return ySmooth;
	}

	private double TriangleWeight(double u) {
		// Scaling by 4 - 2*sqrt(2) gives zero weight past |u| of about 0.854; for example u = 0.5
		// maps to 0.293 and weight 0.707.
		u = (4 - 2 * Math.sqrt(2)) * u;
		if (Math.abs(u) > 1) {
			return 0;
		}
		return 1 - Math.abs(u);
	}

}
