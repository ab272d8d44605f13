package com.telvizo.snp.copynumber.peakfinder;

import cern.jet.stat.Probability;

/**
 * The error function erf(x) = 2/sqrt(pi) * integral from 0 to x of exp(-t^2) dt, and its inverse.
 * They are taken from the standard normal distribution: erf(x) = 2 * Phi(x * sqrt(2)) - 1.
 */
public class ErrorFunction {

	/**
	 * erf(x).
	 */
	public static double errorFunction(double x) {
		return Probability.errorFunction(x);
	}

	/**
	 * The x for which erf(x) = y, for y in (-1, 1); -1 and 1 give minus and plus infinity. For
	 * example, errorFunctionInverse(0.5) is about 0.4769.
	 */
	public static double errorFunctionInverse(double y) {
		if (y <= -1.0)
			return Double.NEGATIVE_INFINITY;
		if (y >= 1.0)
			return Double.POSITIVE_INFINITY;
		// This solves erf(x) = 2 * Phi(x * sqrt(2)) - 1 for x. For y = 0.5, Phi^-1(0.75) is about
		// 0.6745, and 0.6745 / 1.4142 is about 0.4769.
		return Probability.normalInverse((y + 1.0) / 2.0) / Math.sqrt(2.0);
	}
}
