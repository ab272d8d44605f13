/*
 * Pairs a double expression level with an int sample value in a mutable holder; the constructor
 * and setters store values as given, with no checks or conversion.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

public class ExpressionDataPoint {
	
	double expressionLevel; 
	int sample; 
	
	public ExpressionDataPoint(double level, int samp){
		this.expressionLevel = level;
		this.sample = samp;
	}
	
	public double getExpressionLevel() {
		return expressionLevel;
	}
	public void setExpressionLevel(double expressionLevel) {
		this.expressionLevel = expressionLevel;
	}
	public int getSample() {
		return sample;
	}
	public void setSample(int sample) {
		this.sample = sample;
	}
}
