/*
 * Statistical helpers built on DLRs, the differences between consecutive finite log ratios. A DLR
 * list is reduced to a spread, the interquartile range divided by 1.35. getDLRCalibration and
 * calculateDLRSpread divide that spread by √2 to get a sigma, and getRs counts DLRs beyond a
 * threshold. The static field mean is written by the array-based calculateDLR and read right after
 * it by getDLRCalibration, so that pair depends on call order and on no other call in between. A
 * complementary error function approximation and a hypergeometric CDF, with its log-gamma helper,
 * complete the class.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class StatsFunctions {
	private static Logger objLogger = Logger.getLogger(StatsFunctions.class
			.getName());

	/**
	 * Mean of the finite log ratios seen by the latest array-based calculateDLR call; it is NaN
	 * when that call found no finite values.
	 */
	public static double mean;

	/**
	 * Each toArray call builds a new array, so the sorting inside quarile leaves the caller's list
	 * in its original order.
	 */
	public static double cIQR(ArrayList dlr) {

		double fq1 = quarile((Double[]) dlr.toArray(new Double[0]), 3);

		double fq4 = quarile((Double[]) dlr.toArray(new Double[0]), 1);

		return (fq1 - fq4) / 1.35;
	}

	/**
	 * Type 1 gives the lower quartile and type 3 the upper, by linear interpolation between
	 * neighbouring sorted samples. The given array itself is sorted in place, so a caller passing
	 * an array sees it reordered.
	 */
	private static double quarile(Double[] all_samples, int type) {

		// An empty array gives 0.
		if (all_samples.length == 0)
			return 0;
		if (all_samples.length == 1)
			return all_samples[0];
		Double[] samples = all_samples;
		Arrays.sort(samples);

		// Division is done in floating point, so rank keeps its fraction; for 10
		// samples and type 3 it is 27/4 = 6.75.
		double rank = type * (samples.length - 1) / 4.0;
		int lower = (int) Math.floor(rank);
		int upper = lower + 1;

		double quartile;
		// At rank 6.75 the lower sample gets weight 0.25 and the upper one 0.75; at a whole-number
		// rank the upper weight is 0.
		double rank_lower = 1 - (rank - lower);
		double rank_upper = 1 - (upper - rank);

		if (lower < samples.length) {
			quartile = (rank_lower * samples[lower])
					+ (rank_upper * samples[upper]);

			
			return quartile;
		} else
			return 0;
	}

	/**
	 * Differences are previousVal − currentVal over all codesets in turn, and previousVal carries
	 * across codeset boundaries, so n finite values give n − 1 differences. NaN and infinite
	 * values are skipped without resetting previousVal.
	 */
	public static ArrayList calculateDLR(IMicroArray array,
			String[] codesetName, Util.DATATYPE arrayType, boolean containsRa)
			throws CGHException {

		ArrayList dlrArray = new ArrayList();
		double previousVal = 0;
		double dlrSum = 0;
		double N = 0;
        RecordNormalization recordNormalization = CytoUtil.getRecordNormalizationForMicroArray();
		for (int m = 0; m < codesetName.length; m++) {

			float[] dlr = null;
			try {
				// If the import is incomplete, the codeset is logged and skipped.
				dlr = array.getLogRatios(codesetName[m], recordNormalization);
			} catch (IncompleteImportException e) {
				objLogger.fatal(e.toString());
				continue;
			}

			for (int i = 0; i < dlr.length; i++) {
				double currentVal = dlr[i];
				if (Double.isNaN(currentVal)) {
					continue;
				}
				if (Double.isInfinite(currentVal)) {
					continue;
				}
				// The first finite value only seeds previousVal when it comes from the first
				// codeset; if that codeset yields nothing, the first later value adds 0 − value.
				if (m != 0 || N != 0) {
					if (N != 0) {

						dlrArray.add(previousVal - currentVal);

					} else {
						dlrArray.add(previousVal - currentVal);
					}
				}

				previousVal = currentVal;

				dlrSum += currentVal;
				N++;

			}

		}
		mean = dlrSum / N;

		return dlrArray;
	}

	public static double[] getRs(IMicroArray array, String[] codesetName,
			Util.DATATYPE arrayType, double cIQRFactor, boolean containsRa)
			throws CGHException {

		ArrayList dlr = calculateDLR(array, codesetName, arrayType, containsRa);
		double ciqR = cIQR(dlr);

		double threshold = cIQRFactor * ciqR;

		// Slot R counts DLRs above the threshold, RDASH those below its negative, and the last two
		// hold each count over the DLR total. 10 of 200 above gives 0.05, and an empty list gives
		// NaN ratios.
		double[] rs = { 0.0, 0.0, 0.0, 0.0 };
		for (int i = 0, dlrSize = dlr.size(); i < dlrSize; i++) {
			Double currentVal = (Double) dlr.get(i);
			if (currentVal.doubleValue() > threshold) {
				rs[R]++;
			}
			if (currentVal.doubleValue() < -threshold) {
				rs[RDASH]++;
			}
		}

		rs[RATIO_R_TO_N] = rs[R] / dlr.size();
		rs[RATIO_RDASH_TO_N] = rs[RDASH] / dlr.size();
		return rs;
	}

	public static double[] getRs(IMicroArray array, double spread,
			String[] codesetName, Util.DATATYPE arrayType, double mtFactor,
			boolean containsRa)
			throws CGHException {

		ArrayList dlr = calculateDLR(array, codesetName, arrayType, containsRa);
		// The threshold scales spread by √2 and then by mtFactor: spread 0.2 and factor 3 give
		// about 0.849.
		double threshold = mtFactor
				* (spread * Math.sqrt(2.0));

		double[] rs = { 0.0, 0.0, 0.0, 0.0 };
		for (int i = 0, dlrSize = dlr.size(); i < dlrSize; i++) {
			Double currentVal = (Double) dlr.get(i);
			if (currentVal.doubleValue() > threshold) {
				rs[R]++;
			}
			if (currentVal.doubleValue() < -threshold) {
				rs[RDASH]++;
			}
		}

		rs[RATIO_R_TO_N] = rs[R] / dlr.size();
		rs[RATIO_RDASH_TO_N] = rs[RDASH] / dlr.size();
		return rs;
	}

	public static CalibrationResult getDLRCalibration(IMicroArray array,
			String[] codesetName, Util.DATATYPE arrayType, boolean containsRa)
			throws CGHException {

		ArrayList dlRArray = calculateDLR(array, codesetName, arrayType,
				containsRa);
		double ciqR = cIQR(dlRArray);

		// mean is read right after calculateDLR has set it; with no finite values both it and the
		// sigma come out NaN.
		double estimatedSigma = ciqR / Math.sqrt(2.0);

		CalibrationResult calibrationResult = new CalibrationResult();

		calibrationResult.setStdDeviation(estimatedSigma);
		calibrationResult.setMean(mean);
		return calibrationResult;
	}

	/**
	 * Negative input uses erfc(−x) = 2 − erfc(x). At x = 0, t is 1 and the coefficients sum to
	 * within 3e-8 of 1.26551223, so the result is about 1.0.
	 */
	public static double erfc(double x) {
		// Complementary error function, polynomial approximation
		double absX = Math.abs(x);
		double t = 1.0 / (1.0 + 0.5 * absX);
		double result = t * Math.exp(-absX * absX - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t
				* (0.09678418 + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t
				* (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
		return x >= 0.0 ? result : 2.0 - result;
	}

	/**
	 * These index the array that getRs returns; they are not final, so reassigning one moves where
	 * the counts and ratios land.
	 */
	public static short R = 0;
	public static short RDASH = 1;
	public static short RATIO_R_TO_N = 2;
	public static short RATIO_RDASH_TO_N = 3;

	/**
	 * Null input, or input with no finite values, gives an empty array; [1.0, NaN, 0.4, 0.5] gives
	 * [0.6, −0.1].
	 */
	public static Double[] calculateDLR(double[] dlr, Util.DATATYPE dataType) {
		ArrayList dlrArray = new ArrayList();

		double preVal = 0.0;
		if (dlr != null) {
			int dlrCount = 0;
			for (int i = 0; i < dlr.length; i++) {
				double currentVal = dlr[i];
				if (Double.isNaN(currentVal)) {
					continue;
				}
				if (Double.isInfinite(currentVal)) {
					continue;
				}
				if (dlrCount != 0) {
					dlrArray.add(preVal - currentVal);
				}
				preVal = currentVal;
				dlrCount++;
			}
		}
		return (Double[]) dlrArray.toArray(new Double[0]);
	}

	public static Double[] calculateDLR(float[] dlr, Util.DATATYPE dataType) {
		ArrayList dlrArray = new ArrayList();

		double preVal = 0.0;
		if (dlr != null) {
			int dlrCount = 0;
			for (int i = 0; i < dlr.length; i++) {
				double currentVal = dlr[i];
				if (Double.isNaN(currentVal))
					continue;
				if (Double.isInfinite(currentVal))
					continue;
				if (dlrCount != 0) {
					dlrArray.add(preVal - currentVal);
				}
				preVal = currentVal;
				dlrCount++;
			}
		}
		return (Double[]) dlrArray.toArray(new Double[0]);
	}

	public static double cIQR(Double[] dlr) {
		double fq1 = quarile(dlr, 3);
		double fq4 = quarile(dlr, 1);
		double ciqR = (fq1 - fq4) / 1.35;

		return ciqR;
	}

	/**
	 * The result is the DLR cIQR of a raw series divided by √2.
	 */
	public static double calculateDLRSpread(double[] data, Util.DATATYPE dataType) {
		Double[] dlrs = calculateDLR(data, dataType);
		double ciqR = cIQR(dlrs);
		return ciqR / Math.sqrt(2.0);
	}

	public static double calculateDLRSpread(float[] data, Util.DATATYPE dataType) {
		Double[] dlrs = calculateDLR(data, dataType);
		double ciqR = cIQR(dlrs);
		return ciqR / Math.sqrt(2.0);
	}

	/**
	 * Returns P(X ≤ k), where X counts successes in n draws without replacement from N items of
	 * which K are successes. Arguments outside that model give −1.
	 */
	public static double hygeCdf(int k, int K, int n, int N) {
		// Computes cdf of hypergeometric distribution k

		if (k < 0 || k > K || K > N || n > N || k > n || K - k > N - n)
			return -1;

		if (n > N || k > n || K > N || K - k > N - n || k < 0 || n < 0)
			return 0.0;

		int idata = 0;

		// lprob plus each lterm is the log of one term C(K,i)·C(N−K,n−i)/C(N,n). Each loop step
		// multiplies the term by (n−i+1)(K−i+1)/(i·(N−n−K+i)).
		double lprob = approxLogGamma(n + 1) + approxLogGamma(N - n + 1)
				+ approxLogGamma(K + 1) + approxLogGamma(N - K + 1)
				- approxLogGamma(N + 1);
		double lterm;
		double res = 0.0;
		// k at K or n is the largest possible count, so the CDF is 1. When k lies above the mean
		// nK/N, the upper tail from k+1 to min(K,n) is summed and subtracted from 1. Otherwise the
		// lower tail from kmin to k is summed. Example: k=1, K=2, n=2, N=4 is not above 4, so the
		// lower tail gives 1/6 + 4/6 = 5/6.
		if (k == K || k == n)
			res = 1;
		else if (k * N > n * K) {
			lterm = -approxLogGamma(k + 2) - approxLogGamma(n - k)
					- approxLogGamma(K - k)
					- approxLogGamma(N - n - K + k + 2);
			res = Math.exp(lterm + lprob);
			for (idata = k + 2; idata <= Math.min(K, n); idata++) {
				lterm = lterm - Math.log(idata) + Math.log(n - idata + 1)
						+ Math.log(K - idata + 1)
						- Math.log(N - n - K + idata);
				res += Math.exp(lterm + lprob);
			}
			// Clamping keeps the summed tail within [0, 1], so 1 − res stays a probability.
			res = Math.min(1, Math.max(0, res));
			res = 1 - res;
		} else {
			int kmin = Math.max(0, n + K - N);
			lterm = -approxLogGamma(kmin + 1) - approxLogGamma(n - kmin + 1)
					- approxLogGamma(K - kmin + 1)
					- approxLogGamma(N - n - K + kmin + 1);
			res = Math.exp(lterm + lprob);
			for (idata = kmin + 1; idata <= k; idata++) {
				lterm = lterm - Math.log(idata) + Math.log(n - idata + 1)
						+ Math.log(K - idata + 1)
						- Math.log(N - n - K + idata);
				res += Math.exp(lterm + lprob);
			}
			res = Math.min(1, Math.max(0, res));
		}

		return res;

	}

	/**
	 * Returns log Γ(ldata), which is log((ldata − 1)!) for a positive integer. It returns 0 for 2
	 * and below. Below 50 it sums logs recursively, so 4 gives log 3 + log 2 = log 6. From 50 on
	 * it uses a Stirling-form expansion.
	 */
	private static double approxLogGamma(int ldata) {

		// Log-gamma: sum of logs for small values, Stirling series otherwise

		// constants
		final double s = 0.08333333333333333;
		final double s0 = 0.002777777777777778;
		final double s1 = 0.0007936507936507937;

		double res;

		if (ldata <= 2) {
			res = 0;
		} else {
			if (ldata < 50) {
				res = Math.log(ldata - 1) + approxLogGamma(ldata - 1);
			} else {
				double x = ldata;
				double ldataInv2 = 1 / x;

				// (x − ½)·ln x − x + ½·ln 2π, plus a correction in odd powers of 1/x built from s,
				// s0, s1 and 1680.
				res = (x - 0.5) * Math.log(x) - x + 0.5
						* Math.log(Math.PI + Math.PI) + ldataInv2
						* (s - ldataInv2 * ldataInv2
								* (s0 + ldataInv2 * ldataInv2 * (s1 - ldataInv2
										* ldataInv2 / 1680.0)));
			}
		}
		return res;
	}

}
