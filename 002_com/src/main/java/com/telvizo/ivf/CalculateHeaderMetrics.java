/*
 * Runs two calculators over the same file in sequence, first the derivative-of-log-ratio one and
 * then the log-ratio imbalance one, cleaning up each before the next is created.
 */
package com.telvizo.ivf;

public class CalculateHeaderMetrics {

	private String fileName;

	public CalculateHeaderMetrics(String fileName){
		super();
		this.fileName=fileName;
	}

	public void calculate(){
		DerivativeOfLogRatioCalculator derivativeCalculator = new DerivativeOfLogRatioCalculator(this.fileName);
		derivativeCalculator.calculate();
		derivativeCalculator.cleanUp();
		derivativeCalculator=null;

		LogRatioImbalanceCalculator imbalanceCalculator = new LogRatioImbalanceCalculator(this.fileName);
		imbalanceCalculator.calculate();
		imbalanceCalculator.cleanUp();
		imbalanceCalculator=null;
	}
	
}
