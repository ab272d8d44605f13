/*
 * Extends Regression so that a fit also keeps its two coefficients and a fit analysis.
 * doRegression creates a fresh estimator and stores beta and errorAnalysis. It returns the values
 * the estimator computes from x and those coefficients. getResidualsForSexChr reuses that
 * estimator with a supplied beta and returns y minus the fitted values, so doRegression must run
 * first. The getters throw until a fit has stored their values.
 */
package com.telvizo.snp.gcCorrection;

public class RobustRegression extends Regression
{

	float beta[] = null;
	float errorAnalysis[] = null;

	public RobustRegression()
	{
		super();
		}
	/**
	 * Unlike Regression, this passes x before y to the estimator.
	 */
	public float[] doRegression(float x[], float y[], float weightBy, int estimator, float paramT, int setT)
	{
		float returnarr[]=null;
		MH = new RobustRegressionMEstimator();
		returnarr= DoRegressionMestimatorWithErrorAnAlysis(x, y,  weightBy, estimator, paramT, setT);
				
		return returnarr;
	}
	/**
	 * Needs at least two coefficients, and assumes y is at least as long as x. MH stays null until
	 * doRegression has run.
	 */
	public float[] getResidualsForSexChr(float x[], float y[],float beta[]) throws Exception
	{
	  float[] returnarr;
	  
	  if( beta == null || beta.length <2)
		throw new Exception("parameters for regression not found");
	  returnarr = new float[x.length];
	  float[] newypart = MH.GetNewYdata(x,beta[0], beta[1]);
	  for(int i=0; i<x.length; i++)
	    returnarr[i] = y[i]-newypart[i];
	  
	  return returnarr;	
	}
	/*---- Regression function first variable is independent second is dependent ---*/ 
	private float[] DoRegressionMestimatorWithErrorAnAlysis(float x[], float y[], float weightBy, int estimator, float paramT, int setT)
    {
     
	 beta = MH.DoRegressionReturnParameters(x, y, weightBy, estimator, paramT, setT);
	 errorAnalysis = MH.AnalyzeRegressionFit( x,  y,  beta[0], beta[1]);
	 return(MH.GetNewYdata(x,beta[0], beta[1]));
    }
	/**
	 * Returns the stored array itself, not a copy, as set by the last doRegression.
	 */
	public float[] getParameters() throws Exception
	{
		if(beta == null)
			throw new Exception("parameters from  regression are null");
		return beta;
	}
	
	public float[] getErrorEstimates() throws Exception{
		if(errorAnalysis == null)
			throw new Exception("Error Analysis not available");
		return errorAnalysis;
				
	}
	
 
  }
