/*
 * Holds a straight-line calibration, intercept plus slope times x, for one array id and predicts
 * responses from it. The first constructor also stores scatter points x and y and sets
 * isScatterPresent to true. The second stores scalar response and baseline values instead, and
 * leaves x and y null.
 */
package com.telvizo.methylation.workflow.steps.MethylationFit;

public class BatmanCalibration {

	public BatmanCalibration( String arrayId, float intercept,float slope, float[] x, float[] y){
		this.arrayId = arrayId;
		this.intercept = intercept;
		this.slope = slope;
		this.isScatterPresent = true;
		this.x = x;
		this.y = y;
	}
	public BatmanCalibration( String arrayId, float intercept,float slope, double response, double baseline){
		this.arrayId = arrayId;
		this.intercept = intercept;
		this.slope = slope;
		this.isScatterPresent = false;
		this.x = null;
		this.y = null;
		this.response = response;
		this.baseline = baseline;
	}
	
	/**
	 * For example, intercept 1 and slope 2 turn x 3 into 7.
	 */
	public float getPredictedResponse(float x){
		return intercept + slope * x;
	}
	
	/**
	 * Calls getPredictedResponse on each element in turn, so the result has the same length and
	 * order as the input.
	 */
	public float[] PredictedResponse(float[] in){
		float[] y = new float[in.length];
		for (int i = 0; i < y.length; i++) {
			y[i] = getPredictedResponse(in[i]);
		}
		return y;
	}
	
	public boolean isScatterPresent = false;
	public float[] x; 
	public float[] y;
	public float slope; 
	public float intercept; 
	public String arrayId;
	private double response;
	private double baseline;
	
	public double Response() {
		return response;
	}
	
	public double Baseline() {
		return baseline;
	}
}
