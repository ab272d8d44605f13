package com.telvizo.labs.cgh.stats;

/**
 * class for returning score and p-val double results
 * 
 */
public class TestScore {

	/** Score (statistic) */
	public double score;
	/** P-value */
	public double pval;
	
	/**
	 * Constructor
	 * @param s
	 * @param p
	 */
	public TestScore(double s, double p) {
		// Holds a statistic and its p-value; both are public and can be changed after
		// construction.
		score=s;
		pval=p;
	}
}
