package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;

/**
 * The abstract class for Aberrant Interval Detection(ADM) methods.
 */
public abstract class ADMAnalyzer extends Operation {
	/**
	 * Performs the main analysis.
	 */
	public abstract boolean analyze() throws AnalysisException;

	/**
	 * Get the aberrant intervals found in a sample on a chromosome.
	 * 
	 * @param sample
	 *            the sample index
	 * @param chr
	 *            the chromosome index(from 0).
	 */
	public abstract AberrantInterval[] getIntervals(int sample, int chr) throws AnalysisException;

	/**
	 * Creates a step function representing the aberrant intervals.
	 * A segment in the step function either is an aberrant interval in the input
	 * or belongs to the (diploid) background. 
	 * 
	 * @param chr
	 *            the chromosome index
	 * @param intervals
	 *            the aberrant intervals found on this chromosome
	 * @return the step function as a array of <code>Interval</code>.
	 */
	public abstract Interval[] createStepFunction(int chr, AberrantInterval[] intervals) throws BadDesignException;

	/**
	 * Sets the parent ArrayData as the input data to run analysis.
	 * 
	 * @param data
	 *            the <code>ArrayData</code> as the input data.
	 * @see #analyze()
	 */
	public abstract void setDataLightWeight(ArrayData data);
}
