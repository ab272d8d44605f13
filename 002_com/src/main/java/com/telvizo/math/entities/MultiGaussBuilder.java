package com.telvizo.math.entities;

import java.io.Serializable;

/**
 * Makes the starting emission distribution of each state of a hidden Markov model over
 * VectorVariables of a given number of features: a standard multivariate Gaussian.
 */
public class MultiGaussBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int dimension;

	public MultiGaussBuilder(int dimension) {
		this.dimension = dimension;
	}

	public int getDimension() {
		return dimension;
	}

	/** A new standard Gaussian in this builder's number of dimensions. */
	public MultiGaussian build() {
		// Each call makes a new instance with zero mean and identity covariance, so states never
		// share one fitted distribution.
		return new MultiGaussian(dimension);
	}
}
