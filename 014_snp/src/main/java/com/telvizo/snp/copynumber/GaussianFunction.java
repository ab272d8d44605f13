/*
 * Evaluates an unnormalized Gaussian, A*exp(-(x-mean)^2/(2*sigma^2)), over a three-slot params
 * array, and supports a random-search fit. changeParameterRandomly picks a slot and a signed step
 * that shrinks as the counter grows. changeParameter applies that step relative to the current
 * value and records the old one, and undoLastChangeParameters restores it. getCummValue
 * standardizes x by mean and sigma before calling the erfc-based helper.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.methylation.workflow.steps.MethylationFit.Function;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationUtils;

import java.io.Serializable;
import java.util.Random;

public class GaussianFunction implements Function, Serializable{

	static final int MEAN = 0;
	static final int SIGMA = 1;
	static final int A=2;
	
	private float dMean = 0.00001F;
	private float dSigma= 0.01F;
	private float dA =0.001F;
	
	/**
	 * Base of the logarithmic damping of random steps; larger values make steps shrink more slowly
	 * as the counter grows.
	 */
	private int LB= 100;
	
	float[] params;
	
	/**
	 * Index of the most recently changed slot; it is set to -1 after an undo, so a repeated undo
	 * does nothing.
	 */
	int lastP = 0;
	float lastD = 0;
	/**
	 * Transient, so a deserialized object has 0 here and not the value from before a change.
	 */
	private transient float lastValue = 0;
	
	Random rand = new Random(); 
			
	public GaussianFunction () {

		setParams(0.0F, 1.0F, 1.0F);


	}
	
	public float mean(){
		return params[MEAN];
	}
	
	public float sigma(){
		return params[SIGMA];
	}
	
	public float A(){
		return params[A];
	}
	public int getParamSize() {
		return params.length;
	}

	public void setParams( float mean, float sigma, float A) {
		params = new float[]{mean, sigma, A};
	}

	/**
	 * The caller's array is stored by reference, so later writes by either side affect both.
	 */
	public void setParams(float[] params) {
		this.params = params;
	}
	/**
	 * compute gaussian function value at x
	 */
	public float getValue(float x) {
		// The peak value is A at x = mean; the curve is not scaled to unit area.
		return params[A] * (float) Math.exp(- (x - params[MEAN]) * (x - params[MEAN]) / (2 * params[SIGMA] * params[SIGMA]));
	}
	
	public void changeParam(int i, float value) {
		
		params[i]+=value;
		
	}

	public String toString() {
		int factor = 100;
		float mean = (Math.round(factor * params[0]) / (float) factor);
		float sigma = (Math.round(factor * params[1]) / (float) factor);
		float coeff = (Math.round(factor * params[2]) / (float) factor);
		
		return "mean=" + mean + ", sigma=" + sigma + ", A=" + coeff;
	}
	
	/**
	 * move one of the params by delta
	 */
	public void changeParameterRandomly(int counter) {
			
		 int ri = rand.nextInt(this.getParamSize());
			
		 // delta for the param
		 float delta = 0;
		 // The base step is chosen per slot and then divided by log10(counter+LB)/log10(LB). With
		 // LB=100, counter 0 keeps the step and counter 900 divides it by 1.5.
		 switch (ri % 3) {
		 case 0:
			  delta = dMean; break;
		 case 1:
			 delta = dSigma; break;
		 case 2:
			 delta = dA; break;
		 }
		 // make delta a function of counter
		 delta = (float) (delta / (Math.log10(counter+ LB) / Math.log10(LB )));
		 
		 if (rand.nextBoolean()) {
			 delta *= -1.0f;
		 }
		 
		 changeParameter(ri, delta);
		
	}

	public void changeParameter(int i, float delta){
		
		lastValue = this.params[i];
		
		// The amplitude is scaled by (1+delta). If that would turn it negative, |delta| is used
		// instead; for example A=2 and delta=-1.5 gives -1, so A becomes 2*(1+1.5)=5.
		if (i==2) {
			float value = this.params[2] + this.params[2] * delta;
			
			// protection
			if (value < 0) {
					delta = Math.abs(delta);
					value = this.params[2] + this.params[2] * delta;
			}
			// The amplitude is scaled by (1 + delta).
			this.params[i] = value;
			
		} else {
			
			if (i==1) {				
				float add = delta * this.params[i];
				this.params[i] += add;				
				// protection
				if (this.params[i] < 0) {
					this.params[i] -= add;				
				}
			}
			
			this.params[i] += delta * this.params[i];
		}
		
		lastP = i;
		lastD = delta;
		
	}
	
	/**
	 * Fixed per-slot step sizes, independent of the dMean/dSigma/dA fields; any index other than 0
	 * to 2 throws.
	 */
	public float getParameterDelta(int i) {
		float delta = 0f;
		switch (i) {
		case 0: delta = 1f; break;
		case 1: delta = 0.1f; break;
		case 2: delta = 100f; break;
		default:
			throw new IllegalStateException("unknown parameter " + i);
		}
		
		return delta;
	}

	public void undoLastChangeParameters() {
		
		if (lastP < 0)
			return;
		
		// Restores the value the parameter had before the last change.
		this.params[lastP] = lastValue;
		lastP = -1;
		
	}
	
	
	private static double cummulativeNormalDist(double x) 
	{ 
	   return 0.5 * (1.0 + MethylationUtils.erfcc(x / Math.sqrt(2.0))); 
	} 

	public double getCummValue(double from) {
		
		double x = from;
			
		
		// Converts x to a z-score using the current mean and sigma, so sigma must be nonzero.
		x = (x - mean()) / sigma();
		return cummulativeNormalDist(x);
	}

	public void setDeltaA(float d) {
		dA = d;
	}

	public void setDeltaMean(float d) {
		dMean = d;
	}

	public void setDeltaSigma(float d) {
		dSigma = d;
	}

	public void setLB(int lb) {
		LB = lb;
	}
}
