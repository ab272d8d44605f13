package com.telvizo.ivf;

public class CalculateHeaderMetrics {

	private String fileName;

	public CalculateHeaderMetrics(String fileName){
		super();
		this.fileName=fileName;
	}

	/**
	 * Runs the derivative calculator before the imbalance calculator on the same file, releasing
	 * each one before the next starts.
	 */
	public void calculate(){
		DerivativeOfLogRatioCalculator obj = new DerivativeOfLogRatioCalculator(this.fileName);
		obj.calculate();
		obj.cleanUp();
		obj=null;

		LogRatioImbalanceCalculator obj2 = new LogRatioImbalanceCalculator(this.fileName);
		obj2.calculate();
		obj2.cleanUp();
		obj2=null;
	}
	
}
