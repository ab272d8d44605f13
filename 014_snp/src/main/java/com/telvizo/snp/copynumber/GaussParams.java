/*
 * Holds one Gaussian component's mean, sigma and amplitude. They are kept both in its own fields
 * and in the params array inherited from BaseParams, and are also loaded into a GaussianFunction.
 * Setters update the field together with the matching params slot: 0 for mean, 1 for sigma, 2 for
 * coeff.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.math.entities.BaseParams;

import java.io.Serializable;
import java.util.List;

public class GaussParams extends BaseParams implements Serializable{
	private float mu = 0.0f;
	private float sigma = 0.0f;
	private float coeff = 1.0f;
	private GaussianFunction func = new GaussianFunction();
		
	public GaussParams (float mean, float sigma, List<Float> coeff){
		super(mean, sigma, coeff);
		this.mu = mean;
		this.sigma = sigma;
		// Only the first element of the list becomes the amplitude, and an empty list throws.
		this.coeff =  coeff.get(0);
		
		this.func = new GaussianFunction(); 
		
		this.func.setParams(mean, sigma, this.coeff);
	}
	
	public GaussParams (float mean, float sigma, float coeff){
		super(mean, sigma, coeff);

		this.mu = mean;
		this.sigma = sigma;
		this.coeff = coeff;
		
		
		this.func = new GaussianFunction(); 
		
		this.func.setParams(mean, sigma, coeff);

	}

	private static final long serialVersionUID = -1085824814867562476L;
	
	public float getMean() {
		return mu;
	}

	public float getSigma() {
		return sigma;
	}


	public float getCoeff() {
		return coeff;
	}

	public void setMean(float m) {
		this.mu = m;
		params[0] = m;
	}
	

	public void setSigma(float s) {
		this.sigma = s;
		params[1] = s;
	}
	

	public void setCoeff(float c) {
		this.coeff = c;
		params[2] = c;
	}

	public GaussianFunction getGauss() {
		return func;
	}
	
	/**
	 * Sigma and amplitude are taken from the new function, while the stored mean keeps its current
	 * value.
	 */
	public void setGauss (GaussianFunction func) {
		this.func = func;
		this.setSigma(func.sigma());
		this.setCoeff(func.A());
	}
}
