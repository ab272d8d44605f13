package com.telvizo.cgh.algorithm;

import java.io.Serializable;

/**
 * The log ratio calibration of arrays of one design: the mean and the standard deviation of the
 * derivative log ratios.
 */
public class CalibrationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String designId;
	/**
	 * Both values stay 0 until set, so an unset result reads as a zero mean with zero spread.
	 */
	private double mean;
	private double stdDeviation;

	public CalibrationResult() {
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public double getMean() {
		return mean;
	}

	public void setMean(double mean) {
		this.mean = mean;
	}

	public double getStdDeviation() {
		return stdDeviation;
	}

	public void setStdDeviation(double stdDeviation) {
		this.stdDeviation = stdDeviation;
	}
}
