package com.telvizo.methylation.math.regression;

/**
 * Ordinary least squares fit of a straight line y = intercept + slope * x,
 * updated as each point is added. After each point, beta holds the slope
 * (the response per unit of x) and base the intercept (the baseline); both
 * are NaN while fewer than two distinct x values have been added.
 */
public class SimpleReg {

	/** the slope of the fitted line */
	public double beta = Double.NaN;

	/** the intercept of the fitted line */
	public double base = Double.NaN;

	private long n = 0;
	private double sumX = 0;
	private double sumY = 0;
	private double sumXX = 0;
	private double sumXY = 0;

	public SimpleReg() {
	}

	/**
	 * Adds the point (x, y); points with a NaN coordinate are left out.
	 */
	public void addData(double x, double y) {
		// A skipped point leaves n, the sums, beta and base unchanged.
		if (Double.isNaN(x) || Double.isNaN(y)) {
			return;
		}
		n++;
		sumX += x;
		sumY += y;
		sumXX += x * x;
		sumXY += x * y;
		// beta and base are recomputed after every point, so they always match the points added so
		// far.
		beta = getSlope();
		base = getIntercept();
	}

	public long getN() {
		return n;
	}

	public double getSlope() {
		if (n < 2) {
			return Double.NaN;
		}
		double sxx = sumXX - sumX * sumX / n;
		// sxx is 0 when every x is equal, so no slope can be fitted.
		if (sxx == 0) {
			return Double.NaN;
		}
		double sxy = sumXY - sumX * sumY / n;
		// Worked example: the points (0, 1) and (1, 3) give sxx = 0.5 and sxy = 1. That is slope 2
		// and intercept (4 - 2) / 2 = 1.
		return sxy / sxx;
	}

	public double getIntercept() {
		double slope = getSlope();
		if (Double.isNaN(slope)) {
			return Double.NaN;
		}
		return (sumY - slope * sumX) / n;
	}
}
