package com.telvizo.math.entities;

/**
 * The parameters of one fitted distribution component: its mean, its spread (sigma) and its
 * coefficient (weight or height).
 */
public interface DistributionParams {

	/**
	 * In BaseParams these are params[0], params[1] and params[2].
	 */
	public float getMean();

	public float getSigma();

	public float getCoeff();
}
