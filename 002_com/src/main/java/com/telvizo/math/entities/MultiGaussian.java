package com.telvizo.math.entities;

import java.util.Arrays;
import java.util.List;

/**
 * A multivariate Gaussian (normal) distribution over VectorVariables, given by its mean vector and
 * covariance matrix. A covariance that is not positive definite (e.g. all zero) gives no density:
 * every variable then has probability 0.
 */
public class MultiGaussian implements Distribution {

	private static final long serialVersionUID = 1L;

	private double[] mean;
	private double[][] covariance;

	public MultiGaussian(double[] mean, double[][] covariance) {
		// Only the row count is compared with the mean's length.
		if (covariance.length != mean.length) {
			throw new IllegalArgumentException("Covariance matrix and mean vector differ in size");
		}
		// Both arrays are copied, so later changes to the caller's arrays leave this distribution
		// unchanged.
		this.mean = mean.clone();
		this.covariance = copy(covariance);
	}

	/** The standard normal distribution in the given number of dimensions. */
	public MultiGaussian(int dimension) {
		this.mean = new double[dimension];
		this.covariance = new double[dimension][dimension];
		for (int i = 0; i < dimension; i++) {
			covariance[i][i] = 1.0;
		}
	}

	public int dimension() {
		return mean.length;
	}

	public double[] getMean() {
		return mean.clone();
	}

	public double[][] getCovariance() {
		return copy(covariance);
	}

	public double probability(Variable variable) {
		double[] x = ((VectorVariable) variable).getValues();
		int k = mean.length;
		// The covariance is factorized on every call. If it is not positive definite, the density
		// is 0.
		double[][] l = cholesky(covariance);
		if (l == null) {
			return 0.0;
		}
		// Solve L y = (x - mean); then (x-mean)^T cov^-1 (x-mean) = |y|^2.
		double[] y = new double[k];
		double logDet = 0.0;
		double quad = 0.0;
		for (int i = 0; i < k; i++) {
			double s = x[i] - mean[i];
			for (int j = 0; j < i; j++) {
				s -= l[i][j] * y[j];
			}
			y[i] = s / l[i][i];
			quad += y[i] * y[i];
			// log det(cov) = 2 Σ log L_ii. For example, cov = [[4]] and x - mean = 2 give y = 1,
			// logDet = 2 ln 2 and a density of about 0.121.
			logDet += 2.0 * Math.log(l[i][i]);
		}
		return Math.exp(-0.5 * (k * Math.log(2.0 * Math.PI) + logDet + quad));
	}

	public void fit(List<? extends Variable> variables) {
		double[] weights = new double[variables.size()];
		Arrays.fill(weights, 1.0);
		fit(variables, weights);
	}

	public void fit(List<? extends Variable> variables, double[] weights) {
		int k = mean.length;
		// Variables past the end of the weights are ignored. The mean is computed in a first pass
		// because the covariance needs it.
		int n = Math.min(variables.size(), weights.length);
		double total = 0.0;
		double[] newMean = new double[k];
		for (int t = 0; t < n; t++) {
			double[] x = ((VectorVariable) variables.get(t)).getValues();
			total += weights[t];
			for (int i = 0; i < k; i++) {
				newMean[i] += weights[t] * x[i];
			}
		}
		for (int i = 0; i < k; i++) {
			// With no variables, or all weights zero, total is 0 and the mean becomes NaN.
			newMean[i] /= total;
		}
		double[][] newCov = new double[k][k];
		for (int t = 0; t < n; t++) {
			double[] x = ((VectorVariable) variables.get(t)).getValues();
			for (int i = 0; i < k; i++) {
				for (int j = 0; j < k; j++) {
					newCov[i][j] += weights[t] * (x[i] - newMean[i]) * (x[j] - newMean[j]);
				}
			}
		}
		for (int i = 0; i < k; i++) {
			for (int j = 0; j < k; j++) {
				// The sum is divided by total, not by total minus one.
				newCov[i][j] /= total;
			}
		}
		// Both fields are replaced only after both new values are computed.
		this.mean = newMean;
		this.covariance = newCov;
	}

	public MultiGaussian clone() {
		// The constructor copies the arrays, so the clone shares nothing with this instance.
		return new MultiGaussian(mean, covariance);
	}

	public String toString() {
		return "MultiGaussian[mean=" + Arrays.toString(mean) + ", covariance=" + Arrays.deepToString(covariance) + "]";
	}

	private static double[][] copy(double[][] matrix) {
		double[][] result = new double[matrix.length][];
		for (int i = 0; i < matrix.length; i++) {
			result[i] = matrix[i].clone();
		}
		return result;
	}

	/** The lower triangular L with L L^T = a, or null when a is not positive definite. */
	private static double[][] cholesky(double[][] a) {
		int k = a.length;
		double[][] l = new double[k][k];
		for (int i = 0; i < k; i++) {
			for (int j = 0; j <= i; j++) {
				double s = a[i][j];
				for (int m = 0; m < j; m++) {
					s -= l[i][m] * l[j][m];
				}
				if (i == j) {
					// Written as !(s > 0) so that NaN also counts as not positive definite.
					if (!(s > 0.0)) {
						return null;
					}
					l[i][i] = Math.sqrt(s);
				} else {
					l[i][j] = s / l[j][j];
				}
			}
		}
		return l;
	}
}
