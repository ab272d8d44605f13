/*
 * Pairs each value with its original position and sorts the pairs. It then tries every prefix
 * length k, scoring it with calcBound, and keeps the best score, the cut-off value and k. setData,
 * run directly or through the constructor, must come before any getter, or the getter throws
 * AnalysisException.
 */
package com.telvizo.labs.cgh.stats;

import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.util.Arrays;

public class ChernoffBound {

	private DoubleInt[] _data = null;
	private double _bestPval;
	private double _bestProb;
	private int _count;
	
	public ChernoffBound() {}
	
	public ChernoffBound(double [] data) {
		setData(data);
	}
	
	public void setData(double [] data) {

		int n = data.length;
		_data = new DoubleInt[n];
		for (int i=0; i < n; i++) {
			_data[i] = new DoubleInt(data[i],i);
		}
		// The sort order decides which original positions fall in each prefix and so which ones
		// getSampleInd returns.
		Arrays.sort(_data);
		
		_count = 0; 
		// Scores from calcBound are never below 0, so starting at -1 means the first cut-off
		// always replaces it.
		_bestPval = -1; 
		// A failure is only printed, which leaves _count at 0.
		try { calcPval(); } catch (Exception e) {e.printStackTrace();} 
	}
	
	// tries every cut-off of the sorted data and keeps the one with the highest score
	private void calcPval() throws AnalysisException {
		
		if (_data == null)
			throw new AnalysisException("No data has being set");
		
		int n = _data.length;

		double b;
		for (int k=1; k <= n; k++) { 
			double q = _data[k-1].val;
			// The k-th sorted value is used as the probability q, with k successes out of n.
			// Example: n=10, q=0.1, k=3 gives a score of about 0.563.
			b = calcBound(n, q, k); 
			// Because the test is strict, a tie keeps the smaller k.
			if (b > _bestPval) { _bestPval = b; _bestProb = q; _count = k; }
		}
	}

	public double getPval() throws AnalysisException{
		if (_data == null)
			throw new AnalysisException("No data has being set");		
		// Turns the -log10 score back into a bound, e.g. a score of 0.563 gives about 0.274.
		return Math.pow(10, -_bestPval); // ChernoffBound;
	}

	public double getScore() throws AnalysisException{
		if (_data == null)
			throw new AnalysisException("No data has being set");		
		return _bestPval;
	}
	
	public double getProb() throws AnalysisException{
		if (_data == null)
			throw new AnalysisException("No data has being set");		
		return _bestProb; 
	}
	
	public int [] getSampleInd() throws AnalysisException{
		
		if (_data == null)
			throw new AnalysisException("No data has being set");
		
		// Returns the original positions of the first _count sorted entries, which form the best
		// prefix.
		int ind[] = new int [_count];
		for (int i=0; i < _count; i++)
			ind[i] = _data[i].ind; 		
		return ind;
	}
	
	// Actually return -log10 of the ChernoffBound
	public static double calcBound(int n, double p, int k) {
		
		// Example: mu=1 and delta=2 give b = 2/ln10 - 3*log10(3), about -0.563, and the method
		// returns 0.563.
		double mu = p * n;
		double delta = k / mu - 1;
		double b = 0;
		// When k is at or below the expected count p*n, the bound is 1, so the score is 0.
		if (delta <= 0) 
			b = 0;
		else
			b = mu*(delta/Math.log(10) - (1+delta)*Math.log10(1+delta));
		
		return -b;
	}
}
