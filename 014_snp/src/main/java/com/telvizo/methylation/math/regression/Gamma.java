package com.telvizo.methylation.math.regression;

/**
 * Gamma and beta functions used by the statistics code.
 */
public class Gamma {

	/**
	 * The regularized incomplete beta function I_x(a, b): the integral from 0 to x of
	 * t^(a-1) (1-t)^(b-1) dt divided by the beta function B(a, b), for 0 <= x <= 1.
	 */
	public static double incompleteBeta(double a, double b, double x) {
		// The full name keeps Colt's Gamma apart from this class of the same name.
		return cern.jet.stat.Gamma.incompleteBeta(a, b, x);
	}
}
