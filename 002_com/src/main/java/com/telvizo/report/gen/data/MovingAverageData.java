package com.telvizo.report.gen.data;

import java.util.List;

/**
 * A moving average of log ratios split at the centromere: for the p arm and
 * the q arm, the averaged values and the probe positions they stand at, index
 * by index.
 */
public class MovingAverageData {

	/**
	 * pAvgLR and pAvgPos run in step, as do the q lists; the lists are held as passed, so callers
	 * share them.
	 */
	private List<Double> pAvgLR;
	private List<Double> qAvgLR;
	private List<Double> pAvgPos;
	private List<Double> qAvgPos;

	public MovingAverageData(List<Double> pAvgLR, List<Double> qAvgLR, List<Double> pAvgPos, List<Double> qAvgPos) {
		this.pAvgLR = pAvgLR;
		this.qAvgLR = qAvgLR;
		this.pAvgPos = pAvgPos;
		this.qAvgPos = qAvgPos;
	}

	public List<Double> getpAvgLR() {
		return pAvgLR;
	}

	public List<Double> getqAvgLR() {
		return qAvgLR;
	}

	public List<Double> getpAvgPos() {
		return pAvgPos;
	}

	public List<Double> getqAvgPos() {
		return qAvgPos;
	}
}
