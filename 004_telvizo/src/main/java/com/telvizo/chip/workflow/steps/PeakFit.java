/*
 * Base of peak fitting over a window of chromosome locations: subclasses pick a location in
 * FitPeak and then call FitPeakHeight. FitPeakHeight dispatches on the height-method string to
 * either a two-stage geometric search over log-likelihood or a shape-weighted least-squares fit to
 * the residues. Either path returns a ChromosomePeak scored as the best log-likelihood minus a
 * zero-height log-likelihood. The two-argument constructor leaves the windows and the height
 * method null, so FitPeakHeight needs an object built with the five-argument constructor.
 */
package com.telvizo.chip.workflow.steps;

import java.util.ArrayList;

public class PeakFit
{
	/**
	 * The coarse height search starts at the minimum height and multiplies by 1.3 until it passes
	 * 200.
	 */
	protected static double MAX_PEAK_HEIGHT = 200;
	protected static double PEAK_HEIGHT_RESOLUTION = 1.3;

	protected String iHeightFitMethod;
	protected ChromosomeLocationInfoSet iWindow;
	protected ChromosomeLocationInfoSet iHeightWindow;
	protected PeakShape iPeakShape;
	protected double iPeakShapeResolution;
	
	public PeakFit(ChromosomeLocationInfoSet lWin,
				   ChromosomeLocationInfoSet lHeightWin,
				   String lHeightMethod,
				   PeakShape lPeakShape,
				   double lPeakShapeResolution)
	{
		iWindow = lWin;
		iHeightWindow = lHeightWin;
		iHeightFitMethod = lHeightMethod;
		iPeakShape = lPeakShape;
		iPeakShapeResolution = lPeakShapeResolution;
	}

	public PeakFit(PeakShape lPeakShape,
			 		double lPeakShapeResolution)
	{
		iPeakShape = lPeakShape;
		iPeakShapeResolution = lPeakShapeResolution;
	}
	
	/**
	 * This base version prints a message and ends the process; subclasses override it.
	 */
	public ChromosomePeak FitPeak(ChromosomePeakSet lPeakSet, double lMinPeak, int lLocation)
	{
		System.out.println("FitPeak cannot call baseline implementation");
		System.exit(-1);
		return null;
	}
	protected ChromosomePeak FitPeakHeight(PeakLikelihood lLikelihood,
			 							   int lLocation, 
			 							   double lCrossCorrelation,
			 							   ChromosomeLocationInfoSet lWindow,
			 							   ChromosomePeakSet lPeakSet, 
			 							   double lMinHeight)
	{
		// Compared by equals against PeakFitter constants; any other string gives null.
		if (iHeightFitMethod.equals(PeakFitter.HEIGHT_FITTING_LOG_LIKELIHOOD))
			return FitPeakHeightLogLikelihood(lLikelihood, lLocation, lCrossCorrelation, lWindow, lPeakSet, lMinHeight);
		else if (iHeightFitMethod.equals(PeakFitter.HEIGHT_FITTING_WEIGHTED_AVERAGE))
			return FitPeakHeightWeightedAverage(lLikelihood, lLocation, lCrossCorrelation, lWindow, lPeakSet, lMinHeight);
		return null;
	}
	
	private ChromosomePeak FitPeakHeightLogLikelihood(PeakLikelihood lLikelihood,
			 							   int lLocation, 
			 							   double lCrossCorrelation,
			 							   ChromosomeLocationInfoSet lWindow,
			 							   ChromosomePeakSet lPeakSet, 
			 							   double lMinHeight)
	{
		double lBestLogLikelihood = -java.lang.Double.MAX_VALUE;
		double lBestHeight = -1;
		
		// The window covers lLocation ± FindDistance(0). The computed indices are turned back into
		// the positions of the first and last probes inside it.
		double lDistance = iPeakShape.FindDistance(0);
		int iStartLoc = lWindow.GetLocation(lWindow.GetNextLocationIndex((int) (lLocation - lDistance))).GetLocation();
		int iStopLoc = lWindow.GetLocation(lWindow.GetNextLocationIndex((int) (lLocation + lDistance)) - 1).GetLocation();
		
		// If the covered probes lie only on one side and the shape height at the nearest one is
		// under 0.5, the height is fixed at 0 and no search runs.
		if ((iStartLoc > lLocation && iPeakShape.FindHeight(iStartLoc - lLocation) < .5) || (iStopLoc < lLocation && iPeakShape.FindHeight(lLocation - iStopLoc) < .5))
		{
			lBestHeight = 0;
			lBestLogLikelihood = lLikelihood.LogLikelihood(lLocation, 0);
		}
		else
		{
			// Coarse grid: lMinHeight 1 tries 1, 1.3, 1.69, and so on up to the last value not
			// above 200. lMinHeight must be positive for the factor to advance.
			for(double lHeight = lMinHeight; lHeight <= MAX_PEAK_HEIGHT; lHeight *= PEAK_HEIGHT_RESOLUTION)
			{
				double lLogLikelihood = lLikelihood.LogLikelihood(lLocation, lHeight);
				
				if (lLogLikelihood > lBestLogLikelihood)
				{
					lBestLogLikelihood = lLogLikelihood;
					lBestHeight = lHeight;
				}
			}
			
			// The refinement spans one coarse step below and one above the best coarse height.
			double lHeightStart = lBestHeight/PEAK_HEIGHT_RESOLUTION;
			double lHeightEnd = lBestHeight*PEAK_HEIGHT_RESOLUTION;
			
			// 1.3^(2/5), about 1.11, so the 1.3^2 span is walked in about five finer steps.
			double lHeightResolution = Math.exp((2.0/5.0)*Math.log(PEAK_HEIGHT_RESOLUTION)); 
			
			for(double lHeight = lHeightStart; lHeight <= lHeightEnd; lHeight *= lHeightResolution)
			{
				double lLogLikelihood = lLikelihood.LogLikelihood(lLocation, lHeight);
				
				if (lLogLikelihood > lBestLogLikelihood)
				{
					lBestLogLikelihood = lLogLikelihood;
					lBestHeight = lHeight;
				}
			}
		}
		
		
		
		// The zero-height reference is taken at the window's start location, not at lLocation.
		double lNullLogLikelihood = lLikelihood.LogLikelihood(lWindow.GetStartLocation(), 0);
		return new ChromosomePeak(lBestLogLikelihood - lNullLogLikelihood, lBestHeight, lLocation, lCrossCorrelation, null);

		
	}

	/**
	 * Height = Σ residue·shape / Σ shape², the least-squares scale that fits the shape to the
	 * residues over probes within FindDistance(0).
	 */
	private ChromosomePeak FitPeakHeightWeightedAverage(PeakLikelihood lLikelihood,
			 							   int lLocation, 
			 							   double lCrossCorrelation,
			 							   ChromosomeLocationInfoSet lWindow,
			 							   ChromosomePeakSet lPeakSet, 
			 							   double lMinHeight)
	{
		double lDistance = iPeakShape.FindDistance(0);

		int iStartLocI = lWindow.GetNextLocationIndex((int) (lLocation - lDistance));
		int iStopLocI = lWindow.GetNextLocationIndex((int) (lLocation + lDistance));
		
		double lNumerator = 0;
		double lDenominator = 0;
		double lMaxPeakHeight = 0;
		// Each entry holds the probe location as an Integer, its value, and the shape height
		// there.
		ArrayList<Object[]> lResidueValues = new ArrayList<Object[]>();
		int iCount = 0;
		for(int i = iStartLocI; i < iStopLocI; i++)
		{
			ChromosomeLocationInfo lInfo = lWindow.GetLocation(i);
			double lHeight = iPeakShape.FindHeight(lLocation - lInfo.GetLocation());
			if (lHeight > lMaxPeakHeight) lMaxPeakHeight = lHeight;
			lResidueValues.add(new Object[] {Integer.valueOf(lInfo.GetLocation()), ((Double) lInfo.GetValue()).doubleValue(), Double.valueOf(lHeight)});
			
			double lWeight = lHeight;
			lNumerator += lLikelihood.GetResidue(i)*lWeight;
			lDenominator += lHeight*lWeight; 
		}

		double lPeakHeight;
		// If no probe sees a shape height above 0.5, the height is 0; this also avoids dividing a
		// zero sum when the range has no probes.
		if (lMaxPeakHeight > .5)
			lPeakHeight = lNumerator/lDenominator;
		else
			lPeakHeight = 0;
		
		// Unlike the log-likelihood path, both likelihoods are evaluated at lLocation.
		double lNullLikelihood = lLikelihood.LogLikelihood(lLocation, 0);
		double lMaxLikelihood = lLikelihood.LogLikelihood(lLocation, lPeakHeight);

		return new ChromosomePeak(lMaxLikelihood - lNullLikelihood, lPeakHeight, lLocation,lCrossCorrelation,lResidueValues);
	}

}
