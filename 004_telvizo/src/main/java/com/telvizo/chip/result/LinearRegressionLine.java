/*
 * Fits a least-squares line to paired samples in the constructor and keeps slope, intercept and
 * squared correlation for the getters.
 */
package com.telvizo.chip.result;

public class LinearRegressionLine {

	private float _slope;

	private float _yIntercept;

	private float _rSquared;

	public LinearRegressionLine(float[] XVal, float[] YVal) {

		float sumX = 0, sumX2 = 0;
		float sumY = 0, sumY2 = 0;
		float sumXY = 0;
		
		int length = XVal.length;

		if (YVal.length != length)
			throw new RuntimeException("arrays must be same size");

		for (int i = 0; i < length; i++) {

			sumX += XVal[i];
			sumX2 += XVal[i]*XVal[i];
			sumY += YVal[i];
			sumY2 += YVal[i]*YVal[i];
			sumXY += XVal[i]*YVal[i];

		}

		float sxx = sumX2 - (sumX*sumX)/length;
		float syy = sumY2 - (sumY*sumY)/length;
		float sxy = sumXY - (sumX*sumY)/length;

		// Example: X {1,2,3}, Y {2,4,6} give sxx 2, sxy 4, slope 2, intercept 0, r squared 1.
		// Equal X values make sxx zero, so slope becomes NaN or infinite, not an exception.
		_slope = sxy/sxx;
		_yIntercept = (sumY/length) - ((_slope)*(sumX/length));

		float r = (float)(sxy/Math.sqrt(sxx*syy));
		_rSquared = r*r;

	}
	public float getSlope(){

		return _slope;

	}

	public float getYintercept(){

		return _yIntercept;

	}

	public float getRsquared(){

		return _rSquared;

	}
}
