/*
 * Holds one detected peak's values: the constructor fixes likelihood, height, center, score and
 * the score/height row list, while p-value, start and stop are filled in afterwards through
 * setters. ChromosomePeakSet files each peak under its center and divides intensities by its
 * height.
 */
package com.telvizo.chip.workflow.steps;

import java.util.ArrayList;

class ChromosomePeak {
	public ChromosomePeak( double iLikelihood, double iHeight, int iCenter,
			double iScore, ArrayList<Object[]> scoreHeight){
		
		this.iLikelihood = iLikelihood;
		this.iHeight = iHeight;
		this.iCenter = iCenter;
		this.iScore = iScore;
		this.iScoreHeight = scoreHeight;
	}
	public void SetPValue( double p){iPValue = p;};
	public void SetScore( double s) { iScore = s;};
	
	public double GetLikelihood() {return iLikelihood;};
	public double GetHeight() {return iHeight;};
	public int GetCenter() {return iCenter;};
	public double GetPValue() {return iPValue;};
	public double GetScore() { return iScore;};
	public void SetStart( int start ) { iStart = start;};
	public int GetStart() { return iStart;};
	public void SetStop( int stop ) { iStop = stop;};
	public int GetStop() { return iStop;};
	
	double iLikelihood;
	double iHeight;
	int iCenter;
	/**
	 * Left at 0 by the constructor until SetPValue is called; iStart and iStop likewise stay 0
	 * until SetStart and SetStop.
	 */
	double iPValue;
	double iScore;
	int iStart;
	int iStop;
	
	ArrayList<Object[]> iScoreHeight;

	public ArrayList<Object[]> getIScoreHeight() {
		return iScoreHeight;
	};
	public void setIScoreHeight(ArrayList<Object[]> scoreHeight) {
		iScoreHeight = scoreHeight;
	};
};
