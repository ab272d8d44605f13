package com.telvizo.math.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Distribution parameters kept in one array: params[0] the mean, params[1] sigma, params[2] the
 * coefficient.
 */
public class BaseParams implements DistributionParams, Serializable {

	private static final long serialVersionUID = 4718622339413216761L;

	protected float[] params;

	/**
	 * Only the first element of the coefficient list is used.
	 */
	public BaseParams(float mean, float sigma, List<Float> coeff) {
		// An empty list throws. Elements after the first are ignored.
		this(mean, sigma, coeff.get(0));
	}

	public BaseParams(float mean, float sigma, float coeff) {
		params = new float[] { mean, sigma, coeff };
	}

	public float getMean() {
		return params[0];
	}

	public float getSigma() {
		return params[1];
	}

	public float getCoeff() {
		return params[2];
	}

	public float[] getParams() {
		// This returns the internal array itself, so writing to it changes the mean, sigma and
		// coefficient.
		return params;
	}
}
