/*
 * Fits a sum of weighted Gaussian components to a sampled distribution given as paired x and y
 * arrays. fit can rescale y to unit area, then for the Gaussian function type calls fitGaussians
 * and writes diagnostic plot files. fitGaussians smooths y and can locate peaks with PeakFinder.
 * It then builds starting components through the SNP, CGH or OTHER estimate builders, which merge
 * or add peaks toward a target count, and refines them with doSteepestDescent. For FitType.OTHER
 * with residuals on, it also fits components to the leftover signal beyond the outermost fitted
 * means and places them around the main fit.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.math.entities.DistributionParams;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.copynumber.peakfinder.ErrorFunction;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;
import com.telvizo.snp.copynumber.peakfinder.PeakFinder;
import com.telvizo.snp.copynumber.peakfinder.Peaks;
import com.telvizo.snp.misc.FitType;
import com.telvizo.snp.misc.FunctionType;
import com.telvizo.snp.misc.SNPConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class FitDistribution 
{
	private static Logger objLogger = Logger.getLogger(FitDistribution.class.getName() );
	/**
	 * Iteration cap handed to every SteepestDescent and Steep object and to the PeakFinder.Find
	 * calls in fitGaussians; both constructors overwrite this default.
	 */
	private int maxIter = 10000;
	/**
	 * Step sizes given to every descent object; both constructors assign this field, so the
	 * initializer array is replaced on construction.
	 */
	private float[] stepsizes = {0.01f, 0.005f, 0.02f};
	// noise used in peakfinder
	private float noise = 1e-5f;
	private static final int STEEPEST_DESCENT = 0;
	private int fitMode = STEEPEST_DESCENT;
	/**
	 * Uses default step sizes, and the noise threshold for residual peak searches is reset to
	 * 1e-5.
	 */
	public FitDistribution(int maxIter)
	{
		this.maxIter = maxIter;
	    // 1*0.01f evaluates to 0.01, so the first and third step sizes are equal.
	    this.stepsizes = new float[] {0.01f, 0.005f, 1*0.01f};
	    this.noise = 1e-5f;
	}
	public FitDistribution(int maxIter, float[] stepsizes)
	{
		this.maxIter = maxIter;
	    // The array is stored by reference, so later changes the caller makes to it reach every
	    // subsequent descent.
	    this.stepsizes = stepsizes;
	    this.noise = 1e-5f;
	}
	/**
	 * Only the PeakFinder runs on residual signals in fitGaussians read this value; the main peak
	 * search computes its own threshold from the smoothed data.
	 */
	public void setNoise(float noise)
	{
		this.noise = noise;
	}
	/**
	 * Normalization divides y by the median x spacing times the sum of y, so the scaled curve has
	 * unit area: x spaced 0.5 apart with y summing to 40 gives area 20, and y then sums to 2.
	 * Without peak finding, non-empty hints are required. Only FunctionType.Gaussian is handled;
	 * any other type throws UnsupportedOperationException.
	 */
	public DistributionParams[] fit
	(
		float[] x, 
		float[] y, 
		List<Float> hints, 
		FitType fitType, 
		FunctionType funcType,
		boolean findPeaks, 
		int numPeaks, 
		boolean useResiduals,
		boolean doNormalization
	) throws Exception
	{
		DistributionParams[] params = null;
		if (doNormalization){
				float xMedianDiff = FinderUtils.calcMedian(FinderUtils.diff(x, 1));
				float area = xMedianDiff * FinderUtils.sum(y);
				// A zero area would make the division undefined, so y is left unscaled in that
				// case.
				if (area != 0.0){
					y = FinderUtils.scalarDivide(y, area);
				}
		}
		if (!findPeaks && (hints == null || hints.size() == 0)) throw new java.lang.IllegalArgumentException("Need to supply hints or determine them by findPeaks");
		switch (funcType)
		{
			case Gaussian:
				params = this.fitGaussians (x, y, hints, fitType, findPeaks, numPeaks, useResiduals); 
				// Output folder comes from the CGHDataDirectory property. diagnose catches its own
				// exceptions, so a failed write does not stop the fit from being returned.
				String dir  = CGHUtil.getProperty("CGHDataDirectory") + "temp/SystemsBio/CN_seq/";
		        String dist = dir + "distributionFit.txt";
				String fit  = dir + "PeaksFit.txt";
				GaussParams []p = (GaussParams[]) params;
				this.diagnose(dir, dist, fit, p, x, y);
				break;
			default: throw new javax.help.UnsupportedOperationException();
		}
		return params;
	}
	/**
	 * Runs on a smoothed y; the caller's hints are read only on the CGH path without peak finding,
	 * since getInitialEstimates takes its positions from found peaks alone.
	 */
	public GaussParams[] fitGaussians
	(
		float[] x, 
		float[] y, 
		List<Float> hints, 
		FitType fitType, 
		boolean findPeaks, 
		int numPeaks, 
		boolean useResiduals 
	) throws Exception 
	{
		GaussParams[] params = null;
		CombinedPeaks peaks = null;
		
		y = FinderUtils.smoothData(y);
		if (findPeaks)
		{
			// This local threshold, estimated from the smoothed data, shadows the noise field for
			// the main peak search.
			float noise = FinderUtils.noise(y);
			PeakFinder pf = new PeakFinder(x, y, false, noise, numPeaks);
			peaks = pf.Find(maxIter);          
			float[] initialCNs = new float[peaks.numPeaks()];
			for (int i = 0; i < initialCNs.length; i++)
				initialCNs[i] = 2.0f;
			// Every found peak gets copy number 2.0, and peaks are ordered by base position before
			// estimates are built from them.
			peaks.setCN(initialCNs);
		    peaks.sortPeaksBybase();
		}
		// When peak finding is off and the type is CGH, the hints become the component positions
		// directly; every other case goes through getInitialEstimates with the found peaks, which
		// may be null.
		GaussParams[] initParams = (!findPeaks && fitType == FitType.CGH)
			? getIntialCGH(x, y, numPeaks, hints, FinderUtils.calcMedian(FinderUtils.diff(x, 1)))
			: this.getInitialEstimates(x, y, peaks, fitType, numPeaks);
		params = doSteepestDescent(x, y, initParams);
		
		List tempGauss =  new ArrayList();
		// Extends the fit with side components only for FitType.OTHER with useResiduals set;
		// otherwise the descent result is returned as is.
		if (fitType == FitType.OTHER && useResiduals)	
		{
			// Left region is every point whose x lies below the mean of the first fitted
			// component.
			float initialMeanF = params[0].getMean();
			float otherParam = 0.0f; 
		
			//left side
	
			List leftIndF = FinderUtils.findIndices(x, initialMeanF, FinderUtils.CompareCondition.Lesser);
			List leftxF = FinderUtils.getValueAtIndices(x, leftIndF);
			List leftyF = FinderUtils.getValueAtIndices(y, leftIndF);
			leftxF = FinderUtils.scalarSubtract(leftxF, new Float(otherParam));
			
			float[] tempxLSide = CGHUtil.arrayListToFloatArray(leftxF);
			float[] tempyLSide =  CGHUtil.arrayListToFloatArray(leftyF); 
			
			List propFitReplLSide = new ArrayList();
			float[] propFitReplLSideF = new float[propFitReplLSide.size()];
	
			// Residual is y minus the summed value of all fitted components at each left-side x.
			propFitReplLSideF = getResiduals(tempyLSide,getGaussianFits(tempxLSide , params)) ;
			
			// Negating makes places where the fitted sum exceeds the data positive, so the peak
			// search below looks for overshoot.
			float[] tempResLSide = FinderUtils.scalarMultiply(propFitReplLSideF, -1.0f);
			
			float total = FinderUtils.sum(tempResLSide);
			float ysum = FinderUtils.sum(tempyLSide);
			// frac later replaces the coefficient of every left component; negated residuals
			// summing to -3 against y summing to 12 give frac 0.25.
			float frac = Math.abs(total/ysum);
			
			// Uses the noise field, not a threshold estimated from this residual.
			CombinedPeaks PeaksLSide = 
			new PeakFinder(tempxLSide, tempResLSide, false, noise, numPeaks).Find(maxIter);
			
			float[] temp2LSide = new float[PeaksLSide.numPeaks()];
			for (int i = 0; i < temp2LSide.length; i++)
				temp2LSide[i] = 2.0f;
			PeaksLSide.setCN(temp2LSide);
		    PeaksLSide.sortPeaksBybase();
		
			// Requests one component; for FitType.OTHER the count actually used comes from the
			// number of found peak bases.
			GaussParams[] initParamsLSide =  this.getInitialEstimates(tempxLSide, tempResLSide, PeaksLSide, fitType, 1);
			GaussParams[] GaussParamsLowerF = doSteepestDescent(tempxLSide, tempResLSide, initParamsLSide);
			
			//right side
			
			List propFitRepl = new ArrayList();
			float[] propFitReplF = new float[propFitRepl.size()];
			
			// Right region is every point above the mean of the last fitted component; here the
			// residual is not negated, so the search looks for data exceeding the fit.
			List indF = FinderUtils.findIndices(x, params[params.length-1].getMean(), FinderUtils.CompareCondition.Greater);
			List tempxF = FinderUtils.getValueAtIndices(x, indF);
			List tempyF = FinderUtils.getValueAtIndices(y, indF);
	
			float[] tempxFF = CGHUtil.arrayListToFloatArray(tempxF);
			float[] tempyFF =  CGHUtil.arrayListToFloatArray(tempyF); 
			
			propFitReplF = getResiduals(tempyFF,getGaussianFits(tempxFF , params)) ;
		
			float residualSum2Params = FinderUtils.sum(propFitReplF);
			float residualSum2Ys = FinderUtils.sum(tempyFF);
			// Unlike frac, frac2 keeps its sign.
			float frac2 = residualSum2Params/residualSum2Ys;
	
			CombinedPeaks PeaksRSide = 
				new PeakFinder(tempxFF, propFitReplF, false, noise, numPeaks).Find(maxIter);
			float[] temp2RSide = new float[PeaksRSide.numPeaks()];
			for (int i = 0; i < temp2RSide.length; i++)
				temp2RSide[i] = 2.0f;
			PeaksRSide.setCN(temp2RSide);
		    PeaksRSide.sortPeaksBybase();
		GaussParams[] initParamsRSide = this.getInitialEstimates(tempxFF, propFitReplF, PeaksRSide, fitType, 1);
		    GaussParams[] GaussParamsUpperF =  doSteepestDescent(tempxFF, propFitReplF, initParamsRSide);
		
			// Each left component keeps the mean and sigma from its descent, but its coefficient
			// is replaced by frac.
			for (int i = 0; i < GaussParamsLowerF.length; i++){
				GaussParams m =GaussParamsLowerF[i];
				float sigma = m.getSigma();
				m.setSigma(sigma);
				m.setCoeff(frac);
			    GaussParamsLowerF[i] = m;
			    tempGauss.add(m);
		
			}
			// tempGauss is ordered as left components, then the main fit, then right components.
			for (int i = 0;  i < params.length; i++){
			    params[i] = params[i];
			    tempGauss.add(params[i]);
			}
			for (int i = 0;  i < GaussParamsUpperF.length; i++){
				GaussParams m =GaussParamsUpperF[i];
				float sigma = m.getSigma();
				m.setSigma(sigma);
				m.setCoeff(frac2);
			    GaussParamsUpperF[i] = m;
				tempGauss.add(GaussParamsUpperF[i]);}
	
			// makeCopy builds new GaussParams objects, so the returned array shares no objects
			// with the intermediate arrays.
			params =  makeCopy(tempGauss);
		}
	
	return params;
	}	
	/**
	 * Runs steepest descent from initParams, then tries to separate close pairs of peaks. The fit
	 * it returns keeps the same number of components as initParams, unless the descent drops sets
	 * with NaN, infinite or zero values.
	 */
	public GaussParams[] doSteepestDescent
	(
		float[] x, 
		float[] y,
		GaussParams[] initParams
	) throws Exception
	{
		// Means are fitted along with sigmas and coefficients.
		SteepestDescent sd = new SteepestDescent(maxIter, stepsizes);
		sd.setfitMean(true);
		// Starting point kept for restarting retries and as the fallback result when the fit turns
		// out too weak.
		GaussParams[] initParamsCached = SteepestDescent.makeCopy(initParams);		
		GaussParams[] params = sd.descent(x, y, initParams);
		int convIter = sd.getConvIter();
		
		float[] oldsteps = sd.getSteps(); 
		int tryCount = 0;
		// Reruns from the cached start while convergence took under 100 iterations and the first
		// step size lies between 1e-4 and 1; the counter stops it after 51 reruns.
		while (convIter < 100 &&  oldsteps[0] > 1e-4 && oldsteps[0] < 1)
		{
			FinderUtils.scalarMultiply(oldsteps, 0.1f);
			convIter = sd.getConvIter();
			oldsteps = sd.getSteps();
			params = sd.descent(x, y, initParamsCached);
			convIter = sd.getConvIter();
			if (++tryCount > 50) break;
		}
		//find out if any of the coefficients are big enough
		boolean usingEstimates = true;
		// If no component has a coefficient above 0.1, the descent result is rejected and the
		// cached start returned: coefficients 0.05 and 0.08 give back the initial estimates.
		for (int i = 0; i < params.length; i++)
		{
			GaussParams param = params[i];
			
			if (param.getCoeff() > 0.1)
			{			
				usingEstimates = false;
			}
			params[i] = param;
		}
		if (usingEstimates) 
		{ 
			params = initParamsCached;
			System.out.println("used hints estimate");
			return params;
		}
		
		
		//Compare distances between adjacent centers
		List testPeaks = new ArrayList();
		// Flags index i when neighbours i-1 and i are close with uneven weights. Means 1.0 and 1.5
		// with sigmas 0.1 each are 0.5 apart: that fails 2×0.2=0.4 but passes 3×0.2=0.6, so
		// coefficients 0.9 and 0.05 (0.9 > 10×0.05) flag the pair.
		for (int i = 1; i < params.length; i++)
		{
			float mean = params[i].getMean();
			float sigma = params[i].getSigma();
			float coeff = params[i].getCoeff();
			float lowCoeff = coeff, hiCoeff = coeff;
			float meanPrev = params[i-1].getMean();
			float sigmaPrev = params[i-1].getSigma();
			float coeffPrev = params[i-1].getCoeff();
			float lowCoeffPrev = coeffPrev, hiCoeffPrev = coeffPrev;
			if (Math.abs(mean - meanPrev) < 2.0 * (sigma + sigmaPrev)  
					&& Math.max(hiCoeff, hiCoeffPrev) > 5.0 * Math.min(lowCoeff, lowCoeffPrev)
				||
				Math.abs(mean - meanPrev) < 3.0 * (sigma + sigmaPrev)  
					&& Math.max(hiCoeff, hiCoeffPrev) > 10.0 * Math.min(lowCoeff, lowCoeffPrev))
				testPeaks.add(i);
		}
		
		//refine the close pairs
		GaussParams[] tempParams2 = new GaussParams[params.length];
		// Copies references only, so entries no refit replaces are the same objects as in params.
		System.arraycopy(params, 0, tempParams2, 0, tempParams2.length);
		for (int k = 0; k < testPeaks.size(); k++)
		{
			// Every pair reads from params, never tempParams2, so a refit for one pair does not
			// feed the next, and a later accepted refit overwrites overlapping entries.
			int i = (Integer) testPeaks.get(k);
			// Each pair used here is (i-1, i), so every flagged i has a partner before it.
			GaussParams param1 = params[i-1];
			GaussParams param2 = params[i];
	    	//Find midpoint beteen two mean values of the pair being tested
	    	float xMid = 0.5f * (param1.getMean() + param2.getMean());
			// endInd is the last index before the first x at or above xMid, clamped into the
			// array: x = 0,1,2,3 with xMid 1.5 gives 2 - 1 = 1.
			int endInd = FinderUtils.findIndexFirst(x, xMid, FinderUtils.CompareCondition.GreaterEqualTo) - 1;
			if (endInd < 0) endInd = 0;
			if (endInd > y.length-1) endInd = y.length-1;
			
			//refit the part of x right of the midpoint after taking the lower peaks out of y
			//doing SD only when the magnitude of the lower peak is bigger
			if (param1.getCoeff() > param2.getCoeff())
			{
				// Right refit uses the points after endInd with every component before i
				// subtracted, so only components i onward remain to explain them.
				int numPts = y.length - endInd - 1;
				if (numPts < 0 )numPts = 0;
				float[] yTest = new float[numPts];
				float[] xTest = new float[numPts];
				System.arraycopy(y, endInd+1, yTest, 0, yTest.length);
				System.arraycopy(x, endInd+1, xTest, 0, xTest.length);
				for (int j = 0; j < i; j++)
				{
					float coeff = params[j].getCoeff();
					float mean = params[j].getMean();
					float sigma = params[j].getSigma();
					for (int l = 0; l < xTest.length; l++)
					{
						float yY = coeff * (float) Gaussian.normpdf(xTest[l], mean, sigma);
						yTest[l] -= yY;
					}
				}
					//refit only when the first point is not the maximum
					boolean forceReplace = true;
					// If the first remaining point is the maximum, the residual falls away from
					// the midpoint and no refit is attempted.
					if (yTest[0] != FinderUtils.max(yTest)) 
					{
						forceReplace = false;

					}
					if (!forceReplace)
					{
						// Fresh GaussParams built from components i onward seed the refit, so the
						// descent cannot alter params.
						GaussParams[] initParamsTemp = new GaussParams[params.length - i];
						for (int l = 0; l < initParamsTemp.length; l++)
							initParamsTemp[l] = new GaussParams(params[l+i].getMean(), params[l+i].getSigma(), params[l+i].getCoeff())
								;
						Steep sd2 = new Steep(maxIter, stepsizes);
						GaussParams[] p2 = sd2.descent(xTest, yTest, initParamsTemp);
						// The refit is accepted only if its first mean lies right of xMid; it then
						// replaces entries i onward in tempParams2.
						if (p2[0].getMean() > xMid)
							for (int n = 0; n < p2.length; n++)	
							{
								float coeff2 = p2[n].getCoeff();
								p2[n].setCoeff(coeff2);
								tempParams2[n + i] = p2[n];
							}
					}
			}
			
			//refit the part of x left of the midpoint after taking the upper peaks out of y
			//doing SD only when the magnitude of the upper peak is bigger
			if (param1.getCoeff() < param2.getCoeff())
			{
				// Left refit uses the first endInd points with components i onward subtracted;
				// with endInd zero there is nothing to fit and the step is skipped.
				int numPts = endInd;
				if (numPts != 0)
				{
				float[] yTest = new float[numPts];
				float[] xTest = new float[numPts];
				System.arraycopy(y, 0, yTest, 0, yTest.length);
				System.arraycopy(x, 0, xTest, 0, xTest.length);
				for (int j = i; j < params.length; j++)
				{
					float coeff = params[j].getCoeff();
					float mean = params[j].getMean();
					float sigma = params[j].getSigma();
					for (int l = 0; l < xTest.length; l++)
					{
						float yY = coeff * (float) Gaussian.normpdf(xTest[l], mean, sigma);
						yTest[l] -= yY;
					}
					
				}
					//refit only when the last point is not the maximum
					boolean forceReplace = true;
					// If the last point is the maximum, the residual rises toward the midpoint and
					// no refit is attempted.
					if (yTest[yTest.length - 1] != FinderUtils.max(yTest)) 
					{
						forceReplace = false;
					}
					if (!forceReplace)
					{
						// Unlike the right side, the seed array holds the same objects as
						// params[0..i-1].
						GaussParams[] initParamsTemp = new GaussParams[i];
						for (int l = 0; l < initParamsTemp.length; l++)
							initParamsTemp[l] = params[l];
						Steep sd2 = new Steep(maxIter, stepsizes);
						GaussParams[] p2 = sd2.descent(xTest, yTest, initParamsTemp);
						// Accepted only if the last refitted mean lies left of xMid; it then
						// replaces entries 0 to i-1 in tempParams2.
						if (p2[p2.length - 1].getMean() < xMid)
							for (int n = 0; n < p2.length; n++)
							{
								tempParams2[n] = p2[n];
							}
					}
				}
			}
		}
		for (int i = 0; i < tempParams2.length; i++)
		{
			float sigma = tempParams2[i].getSigma();
			if (sigma != 0)
			{

				float coeff = tempParams2[i].getCoeff();
				tempParams2[i].setCoeff(coeff); 
				tempParams2[i].setSigma(sigma);
			}
		}
		return tempParams2;
	}
 	
	/**
	 * Hints are rebuilt from the found peak bases, so with no peaks the list is empty. The CGH
	 * branch yields null unless the hint count equals numPeaks. OTHER targets the number of found
	 * bases, ignoring numPeaks, and any unlisted type takes the SNP path.
	 */
	private GaussParams[] getInitialEstimates
	(
		float[] x, 
		float[] y, 
		CombinedPeaks peaks, 
		FitType fitType, 
		int numPeaks
	) throws Exception {
		GaussParams[] initParams = null;
		float xMedianDiff = FinderUtils.calcMedian(FinderUtils.diff(x, 1));
		List hints = new ArrayList();
		//the positions of the found peaks serve as hints
		if (peaks != null && peaks.numPeaks() != 0)
		{
			for (int i = 0; i < peaks.getBase().size(); i++)
				hints.add(peaks.getBase().get(i));
		}

		
		switch(fitType)
		{
			case SNP: 	
				initParams = getIntialSNP(x, y, numPeaks, hints, xMedianDiff);
    			break;
			case CGH: 
				if (hints.size() == numPeaks)
					initParams = getIntialCGH(x, y, numPeaks, hints, xMedianDiff);
      	  		break;
			case OTHER: 
				initParams = getIntialOther(x, y, hints.size(), hints, peaks, xMedianDiff);
				break;
			default: 	
				initParams = getIntialSNP(x, y, numPeaks, hints, xMedianDiff);
		}
		return initParams;
	}
	
	// Initial estimates
	private GaussParams[] getIntialSNP
	(
		float[] x, 
		float[] y, 
		int numPeaks, 
		List<Float> hints,
		float xMedianDiff
	) throws Exception
	{
		// Peak threshold is the IQR-based spread of first differences of y, each divided by 4 and
		// by the inverse error function at 0.5.
		float[] d = FinderUtils.scalarDivide(FinderUtils.diff(y, 1), 4.0f);
		float mu = (float) ErrorFunction.errorFunctionInverse(0.5);
		d = FinderUtils.scalarDivide(d, mu);
		float noise1 = FinderUtils.calcIQR(d, 25.0f);
		// Searches up to 16 peaks with 200 iterations, independently of any peaks found earlier.
		CombinedPeaks m_peaks = new PeakFinder(x, y,  true, noise1, 4 * 4).Find(200); 	
		// An equal count still goes through MergePeaks, whose loops are then skipped, so widths
		// and heights get the same unit conversion and normalization.
		if (m_peaks.numPeaks() >= numPeaks)
			m_peaks = MergePeaks(m_peaks, x, y, numPeaks, xMedianDiff);
		else if (m_peaks.numPeaks() < numPeaks)
			m_peaks = AddPeaks(m_peaks, x, y, numPeaks, xMedianDiff);
		int numPeaksFound = FinderUtils.getValueAtIndices(x, m_peaks.getIndices()).size();
		GaussParams[] initParams = null;
		// Each index must have a matching width and height; otherwise an exception stops the fit.
		if (m_peaks.getWidth().size() == numPeaksFound && m_peaks.getHeights().size() == numPeaksFound)
		{
			initParams = new GaussParams[numPeaksFound];
			for (int i = 0; i < numPeaksFound; i++)
			{
				float peakX = m_peaks.getBase().get(i);
				float peakW = m_peaks.getWidth().get(i);
				float peakH = m_peaks.getHeights().get(i);
				initParams[i] = new GaussParams(peakX, peakW, peakH);
			}
		}
		else throw new Exception("unequal sizes of params");
		return initParams;
	}
	
	// Initial estimates
	private GaussParams[] getIntialOther
	(
		float[] x, 
		float[] y, 
		int numPeaks, 
		List<Float> hints,
		CombinedPeaks m_peaks,
		float xMedianDiff
	) throws Exception
	{
		// With no peaks it falls back to the SNP search; otherwise it reuses the given peaks and
		// only merges or adds toward numPeaks.
		if (m_peaks == null || m_peaks.numPeaks() == 0) return getIntialSNP(x, y, numPeaks, hints, xMedianDiff);
		
		if (m_peaks.numPeaks() >= numPeaks)
			m_peaks = MergePeaks(m_peaks, x, y, numPeaks, xMedianDiff);
		else if (m_peaks.numPeaks() < numPeaks)
			m_peaks = AddPeaks(m_peaks, x, y, numPeaks, xMedianDiff);
		int numPeaksFound = FinderUtils.getValueAtIndices(x, m_peaks.getIndices()).size();
		GaussParams[] initParams = null;
		if (m_peaks.getWidth().size() == numPeaksFound && m_peaks.getHeights().size() == numPeaksFound)
		{
			initParams = new GaussParams[numPeaksFound];
			for (int i = 0; i < numPeaksFound; i++)
			{
				float peakX = m_peaks.getBase().get(i);
				float peakW = m_peaks.getWidth().get(i);
				float peakH = m_peaks.getHeights().get(i);
				initParams[i] = new GaussParams(peakX, peakW, peakH);
			}
		}
		else throw new Exception("unequal sizes of params");
		return initParams;
	}
	
	/**
	 * Collections.sort reorders the caller's list in place, so on the fit path the hints list
	 * passed to fit ends up sorted.
	 */
	private GaussParams[] getIntialCGH
	(
		float[] x, 
		float[] y, 
		int numPeaks, 
		List<Float> base,
		float xMedianDiff
	) throws Exception 
	{
		Collections.sort(base);
		List width = new ArrayList();
		List heights = new ArrayList();
		for (int i = 0; i < base.size(); i++)
		{
			width.add(new Float(base.get(i)));
			heights.add(1.0f);	
		}
		for (int i = 0; i < base.size(); i++)
		{
			int startInd = 0, endInd = 0;
			// Height is y at the first x at or above the hint, so every hint needs at least one
			// such x.
			heights.set(i, y[FinderUtils.findIndices(x, base.get(i), FinderUtils.CompareCondition.GreaterEqualTo).get(0).intValue()]);
			boolean found = false;
			float xx = base.get(i);
			// The first peak's left edge is the last point left of the hint where y drops below
			// half the height, or index 0 if there is none.
			if (i == 0)
			{	
				List candidates1 = FinderUtils.findIndices(y, x, 0.5f * (Float) heights.get(i), FinderUtils.CompareCondition.Lesser, xx, FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
				if (candidates1 == null 	|| candidates1.size() == 0)		
				{
					candidates1 = new ArrayList();
					candidates1.add(0);
				}
				else found = true;
				startInd = ((Integer) candidates1.get(candidates1.size()-1)).intValue(); 
			}
			else
			{
				// Other peaks search only between the midpoint to the previous hint and the hint;
				// if no point there is below half height, the first index right of the midpoint is
				// used.
				float xm = 0.5f * (base.get(i-1) + base.get(i)); 
				List candidates1 = FinderUtils.findIndices(x, x, xx, FinderUtils.CompareCondition.Lesser, xm, FinderUtils.CompareCondition.Greater, FinderUtils.JoinCondition.AND);
				if (candidates1 != null && candidates1.size() != 0)
				{
					candidates1 = FinderUtils.findIndices(y, 0.5f * (Float) heights.get(i), candidates1, FinderUtils.CompareCondition.Lesser);
					if (candidates1 != null && candidates1.size() != 0)
					{
						startInd = ((Integer) candidates1.get(candidates1.size()-1)).intValue(); 	
						found = true;
					}
				}
				if (!found)	
					startInd = FinderUtils.findIndices(x, xm, FinderUtils.CompareCondition.Greater).get(0).intValue();
			}
			found = false;
			// The last peak's right edge is the first point right of the hint below half height,
			// or the last index if none.
			if (i == base.size() - 1)
			{	
				List candidates1 = FinderUtils.findIndices(y, x, 0.5f * (Float) heights.get(i), FinderUtils.CompareCondition.Lesser, xx, FinderUtils.CompareCondition.Greater, FinderUtils.JoinCondition.AND);
				if (candidates1 == null 	|| candidates1.size() == 0)		
				{
					candidates1 = new ArrayList();
					candidates1.add(x.length-1);
				}
				endInd = ((Integer)candidates1.get(0)).intValue(); 
			}
			else
			{
				float xm = 0.5f * (base.get(i) + base.get(i+1)); 
				List candidates1 = FinderUtils.findIndices(x, x, xx, FinderUtils.CompareCondition.Greater, xm, FinderUtils.CompareCondition.Lesser, FinderUtils.JoinCondition.AND);
				if (candidates1 != null && candidates1.size() != 0)
				{
					candidates1 = FinderUtils.findIndices(y, 0.5f * (Float) heights.get(i), candidates1, FinderUtils.CompareCondition.Lesser);
					if (candidates1 != null && candidates1.size() != 0)
					{
						endInd = ((Integer) candidates1.get(0)).intValue(); 	
						found = true;
					}
				}
				if (!found)	
					endInd = FinderUtils.findIndices(x, xm, FinderUtils.CompareCondition.Greater).get(0).intValue();
			}
			// Width scales the half-height span by the median spacing: startInd 10, endInd 19 and
			// spacing 0.05 give 10 × 0.05 / 2.32 ≈ 0.216.
			float wid = (endInd - startInd +1.0f) * xMedianDiff / 2.32f;
			width.set(i, wid);
		}
		// Heights are normalized to sum to 1: raw heights 2 and 6 become 0.25 and 0.75.
		heights = FinderUtils.scalarDivide(heights, FinderUtils.sum(heights));
		List tempCopy = new ArrayList();
		tempCopy.add(base);
		tempCopy.add(heights);
		tempCopy.add(width);
		GaussParams[] initParams = null;
		int numPeaksFound = base.size();
		
		if (heights.size() == numPeaksFound && width.size() == numPeaksFound)
		{
			initParams = new GaussParams[numPeaksFound];
			for (int i = 0; i < numPeaksFound; i++)
			{
				float peakX = base.get(i);
				float peakW = (Float) width.get(i);
				float peakH = (Float) heights.get(i);				
				initParams[i] = new GaussParams(peakX, peakW, peakH);
			}
		}
		else throw new Exception("unequal sizes of params");
		return initParams;
	}
	
	
	// end of initial estimates
//	 write file for distribution and peaks
	public void diagnose(String dir, String dist, String fit, GaussParams[] params, float[] x, float[] y)
	{
		  	// Writes the data, each component's curve, a combined curve and a gnuplot script into
		  	// dir; any exception is printed and not passed on.
		  	try{
		        String tab =  "\t";
		        String gnuplotFile = dir + "plotFit.gnu";
		        String[] fit2 = new String[params.length];
		        FileWriter[]   w2 = new FileWriter[params.length];

		        for (int i = 0; i < fit2.length; i++)
		        {
		            fit2[i] = dir + "GaussianFit_" + i;
		            w2[i] = new FileWriter(fit2[i]);
		        }

		        boolean needDraw = true;
		        
		        FileWriter w0 = new FileWriter(dist);
		        FileWriter contribution = new FileWriter(fit);
		        FileWriter fw2 = new FileWriter(gnuplotFile);
		        
		        for (int i = 0; i < x.length; i++)
		            w0.write(Float.toString(x[i]) + tab + Float.toString(y[i]) + "\n");
		        
		        float minX = (float) FinderUtils.min(x);
		        float maxX = FinderUtils.max(x);
		        float len = maxX - minX;
		        int id = 1000;
		        float[] myX = new float[id], sum = new float[id];
		        // Samples 1000 points from min x in steps of 0.001 of the range, so x from 1 to 3
		        // uses step 0.002 and ends at 2.998.
		        float step = 0.001f * len;
		        
	            myX[0] = minX;
	            for (int k = 1; k < myX.length; k++) 
	            	myX[k] = myX[k-1] + step;
			        
	            for (int k = 0; k < myX.length; k++)
	            {
		            for (int i = 0; i < w2.length; i++)
		            {
		            	float coeff = params[i].getCoeff();
		            	float mean = params[i].getMean();
		            	float sigma = params[i].getSigma();
		            	float curr = (float) (coeff * Gaussian.normpdf(myX[k], mean, sigma));
		            	String s2 = Float.toString(myX[k]) + tab + Float.toString(curr) + "\n";
		                // The per-component line is built before this sign change, so each
		                // GaussianFit file holds the positive curve while the combined curve
		                // subtracts the first component.
		                if (i == 0) curr =  -1*curr;
		            	sum[k] += curr;
			            w2[i].write(s2);
		            }
	            	contribution.write(Float.toString(myX[k]) + tab + Float.toString(sum[k]) + "\n");		            
	            }            	            

		                fw2.write(" cd '" + dir + "'" + "\n") ;
		                fw2.write("set style data points"+"\n");
		                fw2.write("set term windows"+"\n");
		                fw2.write("unset xtics"+"\n");
		                fw2.write("set xtics rotate by -45"+"\n");
		                fw2.write("set ytics"+"\n");
		                fw2.write("set grid y"+"\n");
		                fw2.write("set auto y"+"\n");
		                fw2.write(" set bmargin 10"+"\n");
		                fw2.write("set style fill pattern 1 border -1"+"\n");
		                fw2.write("set title"+ "\"" + "distribution"+ "\n");
		                fw2.write(" plot\\"+"\n");
		                if (needDraw)
		                {
		                	String plot2use = "'" + dist.toString().trim() + "'" + "using 1:2" + "," + "'" + fit.toString().trim() + "'" + "using 1:2 w p 7";
		                	for (int i = 0; i < w2.length; i++)
		                		plot2use += "," + "'" + fit2[i].toString().trim() + "'" + "using 1:2 w p " + (i+3);
		                	fw2.write(plot2use + "\n");
					        fw2.write("  pause mouse key" + "\n");
					        fw2.write(" if (MOUSE_KEY != 9) reread" + "\n");
		                }
		                fw2.write("pause -1 Quit"+"\n");
		        
		         
		        fw2.close();
		        w0.close();
		        contribution.close();
		        for (int i = 0; i < w2.length; i++)
		        	w2[i].close();
	            // The script is launched only when DEBUG_INFO.WRITE is true, using the configured
	            // executable with "gnuplot" replaced by "wgnuplot".
	            if ( SNPConfig.getProperty("DEBUG_INFO.WRITE", false) )
	            {
	              Runtime rt = Runtime.getRuntime();
	              String gnuexec = SNPConfig.getProperty("DEBUG_INFO.GNU_EXE", "gnuplot.exe").replaceAll("gnuplot", "wgnuplot");
	              String runstring = gnuexec+" "+"\""+gnuplotFile+"\"";
	              rt.exec(runstring);
	            }

        
                }
                catch(Exception e){
                    e.printStackTrace();
                }

		
	}
	
	//Utilities
	
	private CombinedPeaks MergePeaks
	(
		CombinedPeaks previousPeaks, 
		float[] x, 
		float[] y, 
		int finalNumPeaks, 
		float xMedianDiff
	) throws Exception
	{
		// Widths are compared with index gaps here, so they are counted in points until the
		// conversion at the end.
		List indexes = previousPeaks.getIndices();
		List heights = previousPeaks.getHeights();
		List widths  = previousPeaks.getWidth();
		List base    = previousPeaks.getBase();
		// first round merging adjacent peaks at bottom level
		while (indexes.size() > finalNumPeaks)
		{
			List indecesToKeep   = new ArrayList();
			List indecesToDrop   = new ArrayList();
			for (int i = 0; i < indexes.size() - 1; i++)
			{
				int len = ((Integer)indexes.get(i+1)).intValue() - ((Integer)indexes.get(i)).intValue();
				float[] middleIndexToLookAt = new float[len];
				System.arraycopy(y, (Integer) indexes.get(i), middleIndexToLookAt, 0, middleIndexToLookAt.length);
				float minVal = (float) FinderUtils.min(middleIndexToLookAt);
				float h1 = (Float) heights.get(i);
				float h2 = (Float) heights.get(i+1);
				float ratio = minVal/Math.max(h1, h2);
				// Two neighbours merge when the lowest y between them is above half the taller
				// height and their index gap is under the left width. Indices 10 and 14, heights
				// 0.8 and 0.6, minimum 0.5 give ratio 0.625; with width 6 and 4 the gap 4 passes,
				// index 10 moves to 12 and its width becomes floor(5)+4 = 9.
				if (ratio > 0.5f && len < (Float) widths.get(i)){
					if ((Float) heights.get(i) > (Float) heights.get(i+1))
					{
						indecesToDrop.add(new Integer(i+1));
						indecesToKeep.add(new Integer(i));
						indexes.set(i, (int) Math.floor(0.5f * ((Integer) indexes.get(i) + (Integer) indexes.get(i+1))));
						widths.set(i, (float) Math.floor(0.5f * ((Float) widths.get(i) + (Float) widths.get(i+1))) + len);
					}
					else
					{
						indecesToDrop.add(new Integer(i));
						indecesToKeep.add(new Integer(i+1));
						indexes.set(i+1, (int) Math.floor(0.5f * ((Integer) indexes.get(i) + (Integer) indexes.get(i+1))));
						widths.set(i+1, (float) Math.floor(0.5f * ((Float) widths.get(i) + (Float) widths.get(i+1))) + len);
					}
				}
				else indecesToKeep.add(i);
			}
			// Only the keep list selects survivors; the drop list serves to stop the loop once a
			// pass merges nothing.
			List indecesToDropU = FinderUtils.unique(indecesToDrop);
			List indecesToKeepU = FinderUtils.unique(indecesToKeep);
			if (indecesToDropU.isEmpty()) break;
			if (indecesToKeepU.size() > 0)
			{
				indexes = FinderUtils.getValueAtIndices(indexes, indecesToKeepU);
				heights = FinderUtils.getValueAtIndices(heights, indecesToKeepU);
				widths  = FinderUtils.getValueAtIndices(widths,  indecesToKeepU);
				base    = FinderUtils.getValueAtIndices(base,    indecesToKeepU);

			}
			else break;
		}
		//second round drop lower peaks
		if (indexes.size() > finalNumPeaks)
		{
			// If merging cannot reach the target, the finalNumPeaks tallest peaks are kept, ranked
			// by sorting the negated heights.
			List tempInd = FinderUtils.sortIndices(FinderUtils.scalarMultiply(heights, -1.0f));
			List sub1 = tempInd.subList(0, finalNumPeaks);
			sub1 = FinderUtils.unique(sub1);
			if (sub1.size() > 0)
			{
				indexes = FinderUtils.getValueAtIndices(indexes, sub1);
				heights = FinderUtils.getValueAtIndices(heights, sub1);
				widths  = FinderUtils.getValueAtIndices(widths, sub1);
				base    = FinderUtils.getValueAtIndices(base, sub1);
            }
			
		}
		// Widths go from points to x units and heights are normalized to sum 1: 9 points at
		// spacing 0.05 become 9 × 0.05 / 2.32 ≈ 0.194.
		float pointToWidthConverter = xMedianDiff/2.32f;
		float heightsSum = FinderUtils.sum(heights);
		widths = FinderUtils.scalarMultiply(widths, pointToWidthConverter);
		heights = FinderUtils.scalarDivide(heights, heightsSum);
		Peaks peaks = new Peaks(indexes, heights, base, widths);
		return new CombinedPeaks(peaks);
	}
	
	private CombinedPeaks AddPeaks
	(
		CombinedPeaks previousPeaks, 
		float[] x, 
		float[] y, 
		int finalNumPeaks, 
		float xMedianDiff
	) throws Exception
	{
		// Default width for added peaks, in points: spacing 0.05 gives round(8.0) = 8.
		float upperLimitWidthDiscrete = (float) Math.round(0.4 / xMedianDiff);
		List indexes = previousPeaks.getIndices();
		List heights = previousPeaks.getHeights();
		List widths  = previousPeaks.getWidth();
		List base    = previousPeaks.getBase();

		if (indexes == null || indexes.size() == 0)	indexes = new ArrayList();
		//find the highest spike in the data
		if (indexes.size() < 1)
		{
			// With no peaks, the first occurrence of the largest y seeds the list.
			float amount = FinderUtils.max(y);
			indexes = new ArrayList();
			indexes.add(FinderUtils.findIndices(y, amount, FinderUtils.CompareCondition.Equal).get(0));
			base = FinderUtils.getValueAtIndices(x, indexes);
			heights = new ArrayList();
			widths = new ArrayList();
			heights.add(amount);
			widths.add(upperLimitWidthDiscrete);
		}
		int iter = 0;
		// Each pass counts toward the limit even when it adds nothing, so the loop runs at most
		// finalNumPeaks times.
		while (indexes.size() < finalNumPeaks && iter < finalNumPeaks)
		{
			List regionAmount = new ArrayList();
			// Region sums: before the first peak, between each consecutive pair, and from the last
			// peak to the end. Peaks at 20 and 60 in 100 points give regions [0,20), [20,60) and
			// [60,100).
			for (int i = 0; i < indexes.size() + 1; i++)
				regionAmount.add(new Float(0));
			List tempY = new ArrayList();
			// find height before the first peak in CN track
			for (int i = 0; i < (Integer) indexes.get(0); i++)
				tempY.add(y[i]);
			regionAmount.set(0, FinderUtils.sum(tempY));
			// find segmental height between consecutive peaks
			for (int i = 1; i < indexes.size(); i++)
			{
				int len = Math.abs(((Integer)indexes.get(i)).intValue() - ((Integer)indexes.get(i-1)).intValue());
				float[] middleIndexToLookAt = new float[len];
				System.arraycopy(y, Math.min(((Integer) indexes.get(i-1)),((Integer) indexes.get(i))), middleIndexToLookAt, 0, len);
				regionAmount.set(i, FinderUtils.sum(middleIndexToLookAt));
			}
			// find the gap from the rightmost index all the way to the right edge
			List tempX = new ArrayList();
			tempY = new ArrayList();
			for (int i = (Integer) indexes.get(indexes.size()-1); i < y.length; i++)
			{
				tempX.add(x[i]);
				tempY.add(y[i]);
			}
			regionAmount.set(indexes.size(), FinderUtils.sum(tempY));
			//find max amount between peaks
			List maxIndL = FinderUtils.findIndices(regionAmount, Float.valueOf(FinderUtils.max(regionAmount)).floatValue(), FinderUtils.CompareCondition.Equal);
			int tempIndex = 0;
			int newSFStartInd = 0; 
			int newSFEndInd = 0;
			tempY = new ArrayList();
			// The region with the largest sum (first on ties) is searched. The leading region ends
			// one width left of the first peak: peak 20 with width 8 gives range 0..12.
			if (((Integer) maxIndL.get(0)).intValue() == 0)
			{
				newSFStartInd = tempIndex;
				newSFEndInd = (int) (((Integer) indexes.get(tempIndex)) - (Float)widths.get(tempIndex));
			}
			else if (((Integer) maxIndL.get(0)).intValue() >= indexes.size())
			{
				newSFStartInd = ((Integer) indexes.get(((Integer) maxIndL.get(0)).intValue() - 1));
				newSFEndInd = y.length - 1;
			}
			else 
			{
				tempIndex = Math.min(((Integer) maxIndL.get(0)).intValue()-1, indexes.size() - 1);
				int rightEdge = Math.min(((Integer) indexes.get(Math.min(((Integer) maxIndL.get(0)).intValue(), indexes.size() - 1))).intValue(), indexes.size() - 1);
				newSFStartInd = ((Integer) indexes.get(tempIndex));
				newSFEndInd = ((Integer) indexes.get(((Integer) maxIndL.get(0)).intValue()));
			}
			// check Ends. The subSF must be non-empty
			int len = Math.max(newSFEndInd - newSFStartInd + 1, 0);
			if (newSFStartInd == newSFEndInd)
			{
				len = Math.abs(((Integer)indexes.get(0)).intValue() - ((Integer)indexes.get(indexes.size()-1)).intValue());
				newSFStartInd = Math.min(((Integer) indexes.get(0)).intValue(), ((Integer) indexes.get(indexes.size()-1)).intValue());
			}

			float[] middleIndexToLookAtY = new float[len];
			float[] middleIndexToLookAtX = new float[len];
			System.arraycopy(y, newSFStartInd, middleIndexToLookAtY, 0, len);
			System.arraycopy(x, newSFStartInd, middleIndexToLookAtX, 0, len);
			tempY = CGHUtil.floatArrayToArrayList(middleIndexToLookAtY);
			tempX = CGHUtil.floatArrayToArrayList(middleIndexToLookAtX);
			//if fragment is not empty
			if (tempY != null && tempY.size() != 0)
			{
				// The highest point of the range becomes a new peak unless already present,
				// inserted at the position that keeps indices ascending.
				int peakInd = FinderUtils.indexOfMax(tempY);
				if (!indexes.contains(peakInd + newSFStartInd))
				{
					int pos = 0;
					while ((pos < indexes.size()) && ((Integer) indexes.get(pos) < peakInd + newSFStartInd))
					{
						pos++;
					}
					indexes.add(pos, peakInd + newSFStartInd);
					widths.add(pos, upperLimitWidthDiscrete);
					heights.add(pos, tempY.get(peakInd));
					base.add(pos, tempX.get(peakInd));
				}
				iter++;
			}
			else 	iter++;
		}
		// Same conversion of widths to x units and height normalization as in MergePeaks.
		float pointToWidthConverter = xMedianDiff/2.32f;

		float heightsSum = FinderUtils.sum(heights);
		widths = FinderUtils.scalarMultiply(widths, pointToWidthConverter);
		heights = FinderUtils.scalarDivide(heights, heightsSum);
		Peaks peaks = new Peaks(indexes, heights, base, widths);
		return new CombinedPeaks(peaks);
	}
	
	/**
	 * Returns one array per component, each holding coefficient times the normal density at every
	 * x.
	 */
	private ArrayList<float[]> getGaussianFits(float[] x, GaussParams[] params) throws Exception
		{
		ArrayList<float[]> out = new ArrayList<float[]>();
		for (int i = 0; i < params.length; i++)
		{
			float[] y = new float[x.length];
			float coeff = params[i].getCoeff(), mean = params[i].getMean(), sigma = params[i].getSigma();
			for (int j = 0; j < x.length; j++)
				y[j] = (float) (coeff * Gaussian.normpdf(x[j], mean, sigma));
			out.add(y);
		}
		
		return out;
	}
	
	/**
	 * Every component array must be at least as long as y, since each is read at every index of y.
	 */
	private float[] getResiduals(float[] y, List<float[]> yDerived)
	{
		float[] out = new float[y.length];
		for (int i = 0; i < y.length; i++)
		{	
			float derivedSum = 0.0f;
			// if yDerived is empty, out equals y
			for (int j = 0; j < yDerived.size(); j++)
				derivedSum += yDerived.get(j)[i]; 
			out[i] = y[i] - derivedSum;
		}

	return out;
	}
	
	/**
	 * Creates a new GaussParams per element with the same mean, sigma and coefficient, keeping
	 * list order.
	 */
	public static GaussParams[] makeCopy(List<GaussParams> list) 
	{
		GaussParams[] params = new GaussParams[list.size()];
		for (int i = 0; i < params.length; i++)
		{
			params[i] = new GaussParams(list.get(i).getMean(), list.get(i).getSigma(), list.get(i).getCoeff());
		}
		return params;
	}
	
	/**
	 * Reads a two-column tab-separated file into x and y, then fits with FitType.OTHER, peak
	 * finding, one peak, residuals and normalization; errors are printed.
	 */
	public static void main(String[] args) 
	{
		
	        try {
	            String tab =  "\t";
	            BufferedReader br = new BufferedReader(new FileReader("F://SystemsBio//CN_seq//dist.txt"));
	            String line = br.readLine();
	            String[] n;
	            List x = new ArrayList(), y = new ArrayList();
	            while ( line != null )
	            {
	            	n = line.split(tab);
	            	x.add(Float.parseFloat(n[0]));
	            	y.add(Float.parseFloat(n[1]));
	            	line = br.readLine();
	             }
	            br.close();
	            float[] xx = CGHUtil.arrayListToFloatArray(x);
	            float[] yy = CGHUtil.arrayListToFloatArray(y);
	          
	            FitDistribution fd = new FitDistribution(1000);
	            List hints = new ArrayList();
	            boolean findPeaks = true;
	            FitType fitType = FitType.OTHER;
	            FunctionType funcType = FunctionType.Gaussian;
	            DistributionParams[] p = fd.fit(xx, yy, hints, fitType, funcType, findPeaks, 1, true, true);
	        }
	        catch(Exception e){
	        	e.printStackTrace();
	        }
	        
	    
	}

}
