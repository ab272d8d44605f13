/*
 * Fits y against x with RobustRegressionMEstimator, using bisquare or Huber M-estimation, and
 * returns the fitted values. Any other estimator code, DISKIN included, returns a zero-filled
 * array of x.length.
 */
package com.telvizo.snp.gcCorrection;

public class Regression 
{

	public static final int DISKIN = 0;
	public static final int MESTIMATOR_BISQUARE = 1;
	public static final int MESTIMATOR_HUBER = 2;
	
	/**
	 * A new estimator replaces this field on each fit. RobustRegression later reads it again,
	 * after doRegression.
	 */
	protected  RobustRegressionMEstimator MH=null;
	
	public Regression()
	{
	
	}
	 public float[] regressionEstimates(float x[], float y[], int estimator, int setTo, float weightBy, float kvalue)
	    {
		 float newy[] = new float[x.length];
		 switch(estimator)
		 {
		 	case MESTIMATOR_BISQUARE:
		 		MH = new RobustRegressionMEstimator();
		 		// y is passed first and x second here.
		 		newy = MH.DoRegressionMestimator(y, x,weightBy , MESTIMATOR_BISQUARE, kvalue, 1);
		 		break;
		 	case MESTIMATOR_HUBER:
		 		MH = new RobustRegressionMEstimator();
		 		newy = MH.DoRegressionMestimator(y, x, weightBy, MESTIMATOR_HUBER, kvalue, 1);
		 		break;
		 }
		  return newy;
		}
}
