/*
 * A Gaussian curve whose mean, sigma and height A sit in a params array, indexed by MEAN, SIGMA
 * and A. changeParameterRandomly picks one parameter and moves it by a step that shrinks as the
 * iteration number j grows. changeParameter records that step, so undoLastChangeParameters can
 * revert it once. getCummValue gives the cumulative value at x from mean and sigma alone.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

import java.io.Serializable;
import java.util.Random;

public class GaussianFunction implements Function,Serializable {

	static final int MEAN = 0;
	static final int SIGMA = 1;
	static final int A = 2;

	// deltas used for changes of parameters
	private float dMean = 0.010f;
	private float dSigma = 0.010f;
	private float dA = 10;
	private int LB = 100;
	
	float[] params;
	int lastP = 0;
	float lastD = 0;
	
	public GaussianFunction() {
		setParams(0,1,1);
	}


	public float mean() {
		return params[0];
	}
	public float sigma() {
		return params[1];
	}
	
	public float A() {
		return params[2];
	}
	
	public int getParamSize() {
		return params.length;
	}
	
	public void setParams(float mean, float sigma, float a) {
		params = new float[3];
		params[MEAN] = mean;
		params[SIGMA] = sigma;
		params[A] = a;	
	}
	
	/**
	 * The array is used as given, not copied, and needs at least three entries in mean, sigma, A
	 * order for getValue.
	 */
	public void setParams(float[] newParams) {
		this.params = newParams;
	}
	
	public float getValue(float p) {
		// Computes A times exp(-(p-mean)²/(2·sigma²)), so at p equal to mean the result is A.
		return params[A] * (float)Math.exp(-(p-params[MEAN])*(p-params[MEAN])/(2*params[SIGMA]*params[SIGMA]));
	}
	
	public void changeParam(int num, float delta) {
		params[num] += delta;
		
	}
	
	public String toString() {
		float mean = params[MEAN];
		float sigma = params[SIGMA];
		float a = params[A];
		
		int round = 100;

		mean = (float) Math.round(mean * round) / round;
		sigma = (float) Math.round(sigma * round) / round;
		a = (float) Math.round(a * round) / round;
		
		return "mean=" + mean + ", sigma=" + sigma + ", A=" + a;
	}

	Random rand = new Random();
	public void changeParameterRandomly(int j) {
		// With the usual three parameters, index 0, 1 or 2 picks mean, sigma or A.
		int random = rand.nextInt(getParamSize());
		float delta = 0;
		switch (random % 3) {
		case MEAN: delta = dMean; break;
		case SIGMA: delta = dSigma; break;
		case A: delta = dA; break;
		}
		
		// The step is divided by log(j+LB)/log(LB); with LB 100, j 0 keeps the full step and j
		// 9900 halves it, since log10(10000)/log10(100) is 2.
		double log10j = Math.log10(j + LB) / Math.log10(LB);
		
		delta /= log10j;
		
		boolean sign = rand.nextBoolean();
		if (sign) { delta *= -1; }
		changeParameter(random, delta);
	}
	
	public void changeParameter(int p, float delta) {
		                      // A should be positive
		if (p == A && (params[A] + delta) < 0) {
			delta = Math.abs(delta);
		}
		params[p] += delta;	
		lastP = p; lastD = delta;
		
	}
	
	/**
	 * Returns a fixed scale for each parameter (1 for mean, 0.1 for sigma, 100 for A) and throws
	 * for any other index.
	 */
	public float getParameterDelta(int p) {
		float res = 0;
		switch (p) {
		case MEAN : res = 1; break;
		case SIGMA : res = 0.1f; break;
		case A : res = 100; break;
		default: throw new IllegalStateException("unknown parameter " + p);
		}
		return res;
	}
	
	public void undoLastChangeParameters(){
		// Only the latest change can be reverted; lastD starts at 0, so an undo before any change
		// subtracts nothing from the mean.
		if (lastP < 0) return;
		params[lastP] -= lastD;
		lastP = -1;
	}
	
	private static double cummulativeNormalDist(double x)
	{
		return 0.5*(1+MethylationUtils.erfcc(x/Math.sqrt(2)));
	}

	@Override
	public double getCummValue(double x) {
		double res = 0;
		// Standardises x by mean and sigma; A takes no part, so scaling the curve leaves this
		// value unchanged.
		res = cummulativeNormalDist((x - this.mean())/this.sigma());
		return res;
	}

	public void setDeltaA(float dA) {
		this.dA = dA;
	}

	public void setDeltaMean(float dMean) {
		this.dMean = dMean;
	}

	public void setDeltaSigma(float dSigma) {
		this.dSigma = dSigma;
	}
	
	public void setLB(int lb) {
		this.LB = lb;
	}
}
