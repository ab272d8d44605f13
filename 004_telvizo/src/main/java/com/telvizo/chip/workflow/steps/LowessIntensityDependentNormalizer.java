package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.algorithm.Normalizer;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class LowessIntensityDependentNormalizer extends Normalizer implements
		Serializable {

	String normBasis;
	boolean isRed = true;
	private static Logger objLogger = Logger.getLogger(LowessIntensityDependentNormalizer.class.getName());
	
	LowessIntensityDependentNormalizer(String normBasis){
		this.normBasis = normBasis;
		
	}

	@Override
	public String getName(){
		
		return "NormStepLowess";
		
	}
	
	@Override
	public String toString(){
		StringBuffer summary = new StringBuffer();
		summary.append("<summary: Lowess applied to " + this.normBasis + ">");
		return summary.toString();
	}

	@Override
	public float[] normalizeAdditiveError(String colName, float[] values) {
		return null;
	}

	/**
	 * Propagates the Lowess correction into the additive error of one channel.
	 * Calls alternate between the red and the green channel: the red error
	 * array is updated and returned on one call, the green one on the next.
	 */
	public float[] normalizeAdditiveError(float[] logRArray,float[] logGArray,float[] errResultingFromRInLR,float[] errResultingFromGInLR) {

		// The correction curve is always read from the red signal column, whatever channel is
		// being updated.
		LogRatioAndItensity[] lrAndItensity = (LogRatioAndItensity[]) this.correction
				.get(NormalizationScaffolding
						.getRedSignalColumnName());

		for (int i = 0; i < logRArray.length; i++) {
			double R = logRArray[i];
			double G = logGArray[i];
			double errorDueToChangesInR = errResultingFromRInLR[i];
			double errorDueToChangesInG = errResultingFromGInLR[i];
			// Intensity is the log2 of the geometric mean of the two channels, e.g. R=4, G=16
			// gives sqrt(64)=8 and log2(8)=3.
			double IP = MathUtil.log2(Math.sqrt(R * G));
            double Lowess = interpolate(lrAndItensity, IP);
			double s = Math.exp(-Lowess);

			double partialDerivative = partialDerivative(lrAndItensity, IP);
			double _errorResultingFromR = -0.5 * Math.sqrt(s)
					* partialDerivative * (1. / (2. * R));
			double _errorResultingFromG = -0.5 * Math.sqrt(s)
					* partialDerivative * (1. / (2. * G));
			double formResult = Math.sqrt(sqr(_errorResultingFromR
					* errorDueToChangesInR)
					+ sqr(_errorResultingFromG * errorDueToChangesInG));
			if (this.isRed)
				errResultingFromRInLR[i] = (float) Math.sqrt(sqr(formResult)
						+ sqr(errorDueToChangesInR));
			else
				errResultingFromGInLR[i] = (float) Math.sqrt(sqr(formResult)
						+ sqr(errorDueToChangesInG));

		}
		// The flag flips after the loop, so the array returned below is the one just updated: true
		// before the call returns the red error.
		this.isRed = !this.isRed;

		if (!this.isRed)
			return errResultingFromRInLR;
		else
			return errResultingFromGInLR;
	}

	/**
	 * Slope of the curve at keyX; on a knot between two segments the two slopes are averaged, at
	 * an end knot the single adjacent slope is used.
	 */
	private static double partialDerivative(Pair[] pairs, double keyX) {
		int i = Arrays.binarySearch(pairs, new Pair(keyX, 0), Pair
				.compareXs());
		double partialDerivative;
		if (i >= 0) {
			if (i == 0)
				partialDerivative = slopeOfSegment(pairs, i);
			else if (i == pairs.length - 1)
				partialDerivative = slopeOfSegment(pairs, i - 1);
			else {
				double slope1 = slopeOfSegment(pairs, i - 1);
				double slope2 = slopeOfSegment(pairs, i);
				partialDerivative = (slope1 + slope2) / 2;
			}
		} else {
			// you are in a segment
			int j = -(i + 1) - 1;
			partialDerivative = slopeOfSegment(pairs, j);

		}

		return partialDerivative;
	}

	/**
	 * Clamps the index so that both indexLow and indexLow+1 exist; needs at least two points and
	 * distinct x values or the division is by zero.
	 */
	private static double slopeOfSegment(Pair[] pairs, int indexLow) {
		if (indexLow < 0)
			indexLow = 0;
		if (indexLow + 1 >= pairs.length)
			indexLow = pairs.length - 2;
		return (pairs[indexLow + 1].getY() - pairs[indexLow].getY())
				/ (pairs[indexLow + 1].getX() - pairs[indexLow]
						.getX());
	}

	private double sqr(double x) {

		return x * x;
	}




	@Override
	public float[] normalizeData(String colName, float[] values) {
		return null;
	}



	/**
	 * Removes the Lowess trend from the log ratio of each probe and converts
	 * the result back to a signal.
	 * 
	 * @param colName column whose correction curve is used
	 * @param logRArray red channel values
	 * @param logGArray green channel values
	 * @param BYLOGRATIO true to return the red channel, false for the green one
	 * @return the normalized channel, or the unchanged input if it cannot be normalized
	 */
	public float[] normalizeData(String colName, float[] logRArray, float[] logGArray, boolean BYLOGRATIO ) {

		if (logRArray == null || logGArray == null ) {
            objLogger.fatal("Input Data is null");
            if(BYLOGRATIO)
            	return logRArray;
            else
            	return logGArray;
        }
		if ( !this.canNormalizeColumn(colName ) ) {
            objLogger.debug("No normalizer available for column: " + colName );
            
            if(BYLOGRATIO)
            	return logRArray;
            else
            	return logGArray;
        }
		// Any other basis returns the chosen input channel unchanged rather than normalizing it.
		if (!normBasis.equals("all data probes")
				&& !normBasis.equals("all common probes")
				&& !normBasis.equals("gene desert probes")) {
			
			if(BYLOGRATIO)
            	return logRArray;
            else
            	return logGArray;
			
		}
		
		float[] retArray = new float[logRArray.length];
		
		LogRatioAndItensity[] lrAndItensity = (LogRatioAndItensity[]) this.correction
		.get(colName);
        for (int i = 0; i < logRArray.length; i++) {
            double R =  logRArray[ i];
            double G =  logGArray[ i];
            double LOGRATIO = NormalizationScaffolding.ipAndWce2logR( R, G );
            double LOGI = NormalizationScaffolding.ipAndWce2logI( R, G );
            double lowess = interpolate(lrAndItensity, LOGI);
            
            // The Lowess trend at the probe's intensity is subtracted from its log ratio;
            // intensity is kept and the pair is converted back to one channel.
            double _r = LOGRATIO - lowess;

           

            if (BYLOGRATIO){
          	 
          	  retArray[i]=(float)NormalizationScaffolding.logRandLogI2ip( _r, LOGI );
            }
            else{
          	  
          	  retArray[i]=(float)NormalizationScaffolding.logRandLogI2wce( _r, LOGI );
            }
        }
		
		return retArray;
	}

	private static double interpolate(Pair[] pairs, int indexLow, double keyX) {
		double y;
		double x1 = pairs[indexLow].getX();
		double x2 = pairs[indexLow + 1].getX();
		double y1 = pairs[indexLow].getY();
		double y2 = pairs[indexLow + 1].getY();
		double slopeOfSegment = (y2 - y1) / (x2 - x1);
		y = (y1 + slopeOfSegment * (keyX - x1));
		return y;
	}

	/**
	 * Linear lookup on the curve, which must be sorted by x for the binary search; values beyond
	 * either end are extrapolated along the first or last segment.
	 */
	private static double interpolate(Pair[] pairs, double keyX) {
		int indexLow;
		double y;
		int i = Arrays.binarySearch(pairs, new Pair(keyX, 0), Pair
				.compareXs());
		if (i >= 0)
			y = pairs[i].getY();

		else {
			// you are in a segment
			indexLow = -(i + 1);
			// Insertion point 0 means keyX is below the first x.
			if (indexLow == 0) // you are off the left
				y = interpolate(pairs, indexLow, keyX);
			else if (indexLow < pairs.length)
			// you are on a finite segment
			{
				y = interpolate(pairs, indexLow - 1, keyX);
			} else
			// you are off the right
			{
				// Insertion point past the end means keyX is above the last x.
				y = interpolate(pairs, pairs.length - 2, keyX);
			}

		}
		return y;
	}

	
}
