/*
 * Transforms two-channel foreground and background intensities on an inverse hyperbolic sine scale
 * and propagates their additive errors. It uses correction tables that callers store in the
 * inherited correction map under the red and green signal column names, and both entries must be
 * there before either four-argument method runs. The red entry is an array of x/y pairs sorted by
 * x, which interpolate and partialDerivative read as a piecewise-linear curve. The green entry is
 * a float array whose first two values set the asinh scale. normalizeAdditiveError keeps a channel
 * flag between calls, so the order of calls decides which error array it updates.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.algorithm.Normalizer;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class VarianceStabilizationNormaliser extends Normalizer implements Serializable {

	// Alternates between the red and green channel on each normalizeAdditiveError call
	boolean isRed = true;
	String normBasis;
	/**
	 * Natural log of 10: dividing asinh by it gives base-10 units, and exp(v*LOG10) turns such a
	 * value back into 10^v.
	 */
	private double LOG10 = Math.log(10.0);

	/**
	 * logger object.
	 */
	private static Logger objLogger = Logger.getLogger(VarianceStabilizationNormaliser
			.class.getName());

	public VarianceStabilizationNormaliser(String normBasis) {
		this.normBasis = normBasis;
	}
	

	public String getName() {
		return "NormStepVarianceStabilization";
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<summary: Variance Stabilization applied to "+normBasis+">");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.algorithm.Normalizer#normalizeData(java.lang.String, float[])
	 */
	public float[] normalizeData(String column, float[] data) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.telvizo.dna.algorithm.Normalizer#normalizeAdditiveError(java.lang.String, float[])
	 */
	public float[] normalizeAdditiveError(String column, float[] data) {
		return null;
	}
	
	/**
	 * Adjusts the given signal (foreground) and bg on the given red or green data.
	 *
	 * @param column column the data is normalized against
	 * @param fgIn foreground values
	 * @param bgIn background values
	 * @param returnSignal true to return the adjusted foreground, false to return the adjusted background
	 * @return the adjusted foreground or background values
	 */
	public float[] normalizeData(String column, float[] fgIn, float[] bgIn, boolean returnSignal ) {
		// With either array null, the requested input array goes back unchanged, which may be null
		// itself.
		if (null == bgIn || null == fgIn){
			objLogger.fatal("Input Data is null");
			return ((returnSignal) ? fgIn : bgIn);
		}

		// A column counts only after addCorrectionValue has stored something under that exact
		// name.
		if (!canNormalizeColumn(column)) {
			objLogger.debug("No normalizer available for column: "+column);
			return ((returnSignal) ? fgIn : bgIn);
		}
		
		// Only these three basis strings transform the data; any other basis falls through and
		// returns the input array untouched.
		if (normBasis.equals("all data probes") || normBasis.equals("all common probes") || normBasis.equals("gene desert probes")){
			float[] normData = new float[fgIn.length];
			
			NormStepVarianceStabilization.H_IPandH_WCE[] hp = (NormStepVarianceStabilization.H_IPandH_WCE[])correction.get(NormalizationScaffolding.getRedSignalColumnName());
			float[] CorrectionFactor = (float[])correction.get(NormalizationScaffolding.getGreenSignalColumnName());
			
			// bgIn must hold at least fgIn.length values, because it is indexed with the same i.
			for(int i=0; i<fgIn.length; i++) {
				double fg = fgIn[i];
				double bg = bgIn[i];
				
				// The scale is c1/sqrt(2)*ln(10)/c0; for example, with c1 equal to c0 it is about
				// 2.3026/1.4142 = 1.628, the same for every probe.
				double foregroundParameter = (CorrectionFactor[1]/Math.sqrt(2)*Math.log(10)/CorrectionFactor[0]);
				double adjFg = asinh( fg*foregroundParameter )/LOG10;
				double adjBg = asinh( bg*foregroundParameter )/LOG10;
				// The transformed foreground and background are added, then the curve value at the
				// transformed background is subtracted; if that curve value equals adjBg, the
				// result is just adjFg.
				double adjFgMinusBg = adjFg+adjBg-interpolate(hp,adjBg);

				if (returnSignal) {
					// Maps the base-10 value back to the linear scale, so a result of 2 becomes
					// 100.
					double pFg = Math.exp( adjFgMinusBg*LOG10);
					normData[i] = (float)pFg;
				}
				else {
					double pBg = Math.exp( adjBg*LOG10);
					normData[i] = (float)pBg;
				}
			}
			return normData;
		}
		
		if (returnSignal) {
			return fgIn;
		}
		return bgIn;	
	}
	
	/**
	 * Uses the log(d + sqrt(1 + d*d)) identity, so d = 0 gives 0 and the sign of d is kept.
	 */
	private static double asinh (double d) {
		return Math.log(d+Math.sqrt(1+d*d));
	}

	/**
	 * Updates fgE or bgE in place, so all four arrays must be at least fgIn.length long.
	 */
	public float[] normalizeAdditiveError(float[] fgIn, float[] bgIn, float[] fgE, float[] bgE) {		
		NormStepVarianceStabilization.H_IPandH_WCE[] hp = (NormStepVarianceStabilization.H_IPandH_WCE[])correction.get(NormalizationScaffolding.getRedSignalColumnName());

		for(int i = 0; i<fgIn.length; i++) {
			double fg = fgIn[i];
			double bg = bgIn[i];
			double dFg = fgE[i];
			double dBg = bgE[i];

			// The lookup position on the curve is the geometric mean sqrt(fg*bg), passed through
			// MathUtil.log2.
			double mean = MathUtil.log2(Math.sqrt(fg*bg));
			double hVar = interpolate(hp,mean);
			double hPrimeVar = partialDerivative(hp,mean);

			// Partial derivative terms for foreground and background
			double varianceFg = -.5*Math.sqrt(Math.exp(-hVar))*hPrimeVar*(1/(2*fg));
			double varianceFgBg = -.5*Math.sqrt(Math.exp(-hVar))*hPrimeVar*(1/(2*bg));
			// Combines the two weighted error terms in quadrature, as a root of a sum of squares.
			double s2 = Math.sqrt(sqr(varianceFg*fgE[i])+sqr(varianceFgBg*bgE[i]));

			double var1 = Math.sqrt(sqr(s2)+sqr(dFg));
			double var2 = Math.sqrt(sqr(s2)+sqr(dBg));

			// Update the error of either the red or the green channel.
			if (isRed) {
				// Adds s2 in quadrature to the existing error, so an error of 3 with s2 = 4
				// becomes 5.
				fgE[i] = (float)(Math.sqrt(sqr(s2)+sqr(fgE[i])));
			}
			else {
				bgE[i] = (float)(Math.sqrt(sqr(s2)+sqr(bgE[i])));
			}
		}
		// Flipping before the test makes the method return the array it just changed: the first
		// call updates fgE, sets the flag false and returns fgE; the next call updates and returns
		// bgE.
		isRed = !isRed;
		return (!isRed)?fgE:bgE;
	}

	private double sqr(double d) {return d*d;}
	
	/**
	 * An exact x match returns its y. A point between two pairs uses the segment to its left.
	 * Points below the first pair or above the last extend the first or last segment. For
	 * (0,0),(2,4) and x = 1, the insertion point 1 picks segment 0 and gives 2. At least two pairs
	 * are needed.
	 */
	private static double interpolate(Pair[] pairs, double x) {
		double y;
		int searchReturn = Arrays.binarySearch(pairs,new Pair(x,0),Pair.compareXs());
		if (searchReturn >= 0) {
			y = pairs[searchReturn].getY();
		}
		else {
			int insertionPoint = -(searchReturn+1);
			if (insertionPoint == 0) {
				y = interpolate(pairs, 0, x);
			}
			else if (insertionPoint < pairs.length) {
				y = interpolate(pairs, insertionPoint-1, x);
			}
			else {
				y = interpolate(pairs, pairs.length-2, x);
			}
		}
		
		return y;
	}
	
	/**
	 * Straight line through pairs[lowX] and pairs[lowX+1], evaluated at x even when x lies outside
	 * that segment.
	 */
	private static double interpolate(Pair[] pairs, int lowX, double x) {
		double x0 = pairs[lowX].getX();
		double x1 = pairs[lowX+1].getX();
		double y0 = pairs[lowX].getY();
		double y1 = pairs[lowX+1].getY();
		return y0+(y1-y0)/(x1-x0)*(x-x0);
	}
	
	/**
	 * At an interior sample point the slopes on both sides are averaged, and the first and last
	 * points use their single segment. A point between samples takes the slope of the segment to
	 * its left.
	 */
	private static double partialDerivative(Pair[] pairs, double x) {
		int searchReturn = Arrays.binarySearch(pairs,new Pair(x,0),Pair.compareXs());
		double fPrime;
		
		if (searchReturn >= 0) {
			if (searchReturn == 0) {
				fPrime = slopeOfSegment(pairs,searchReturn);
			}
			else if (searchReturn == pairs.length-1) {
				fPrime = slopeOfSegment(pairs,searchReturn-1);
			}
			else {
				fPrime = (slopeOfSegment(pairs,searchReturn-1)+slopeOfSegment(pairs,searchReturn))/2;
			}
		}
		else {
			fPrime = slopeOfSegment(pairs,-(searchReturn+1)-1);
		}
		
		return fPrime;
	}
	
	private static double slopeOfSegment(Pair[] pairs, int segmentStartX) {
		// Clamps out-of-range starts to the first or last segment, so an insertion point of 0
		// (index -1) uses segment 0.
		if (segmentStartX < 0) segmentStartX = 0;
		if (segmentStartX+1 >= pairs.length) segmentStartX = pairs.length-2;
		
		return (pairs[segmentStartX+1].getY()-pairs[segmentStartX].getY())/(pairs[segmentStartX+1].getX()-pairs[segmentStartX].getX());
	}
	
	public static String getNormalizationName() {
		return "Variance Stabilization";
	}
	
	
}
