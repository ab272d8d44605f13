/*
 * Scans candidate locations like the cross-correlation fitter, but scores each by the Pearson
 * correlation between residues and shape heights over the probes in range. That makes the score
 * independent of scale and bounded by -1 and 1. The best location is then passed to FitPeakHeight
 * on the height window.
 */
package com.telvizo.chip.workflow.steps;

public class PeakFitPearsonCorrelation extends PeakFit
{

	public PeakFitPearsonCorrelation(ChromosomeLocationInfoSet lWin,
			   ChromosomeLocationInfoSet lHeightWin,
			   String lHeightMethod,
			   PeakShape lPeakShape,
			   double lPeakShapeResolution)
{
	super(lWin,lHeightWin, lHeightMethod,lPeakShape, lPeakShapeResolution);
}

	@Override
	public ChromosomePeak FitPeak(ChromosomePeakSet lPeakSet, double lMinPeak, int lStartLocation)
	{
		// -1 scans the whole window; any other value tests that single location.
		int iStartLoc = (lStartLocation == -1)? iWindow.GetStartLocation() : lStartLocation;
		int iStopLoc = (lStartLocation == -1)? iWindow.GetEndLocation() : lStartLocation;
		
		// First we'll find the peak ignoring the effects of other peaks
		double lDistance = iPeakShape.FindDistance(0);
		
		
		PeakLikelihood lLikelihoodHypoth = new PeakLikelihood(iWindow, lPeakSet, iPeakShape, new ErrorModel());
		
		int lBestLocation = -1;
		double lBestCorrelation = -java.lang.Double.MAX_VALUE;
		
		// The step is truncated to int by the compound assignment.
		for(int lLocation = iStartLoc; lLocation <= iStopLoc; lLocation += iPeakShapeResolution) 
		{
			int iStartLocI = iWindow.GetNextLocationIndex((int) (lLocation - lDistance));
			int iStopLocI = iWindow.GetNextLocationIndex((int) (lLocation + lDistance));
			
			// Only locations with probes on both sides are scored; if none qualifies, -1 is passed
			// on as the location.
			if (iWindow.GetLocation(iStartLocI).GetLocation() < lLocation && iWindow.GetLocation(iStopLocI-1).GetLocation() > lLocation)
			{
				for(int i = iStartLocI; i < iStopLocI; i++)
				{
					ChromosomeLocationInfo lInfo = iWindow.GetLocation(i);
					double lResidue = lLikelihoodHypoth.GetResidue(i);
					double lHeight = iPeakShape.FindHeight(lLocation - lInfo.GetLocation());
				}
				
				// Running float sums of r, r², h, h², r·h and the count feed a one-pass
				// correlation formula.
				float lCovariance = 0;
				float lSResidue = 0;
				float lSSResidue = 0;
				float lSHeight = 0;
				float lSSHeight = 0;
				int lN = 0;
				
				for(int i = iStartLocI; i < iStopLocI; i++)
				{
					ChromosomeLocationInfo lInfo = iWindow.GetLocation(i);
					double lResidue = lLikelihoodHypoth.GetResidue(i);
					double lHeight = iPeakShape.FindHeight(lLocation - lInfo.GetLocation());
					
					lSResidue += lResidue; 
					lSHeight += lHeight;
					lSSResidue += lResidue*lResidue; 
					lSSHeight += lHeight*lHeight;
					lCovariance += lResidue*lHeight;
					lN++;
				}
				
				// (Σrh − ΣrΣh/n)/sqrt((Σr² − (Σr)²/n)(Σh² − (Σh)²/n)); residues 1,2,3 with heights
				// 2,4,6 give (28−24)/sqrt(2·8) = 1. Constant residues or heights give 0/0, which
				// is NaN, so that location never beats the best.
				float lCorrelationCoef = (float) ((lCovariance - lSResidue*lSHeight/lN)/
									    	         (Math.sqrt((lSSResidue - lSResidue*lSResidue/lN)*(lSSHeight - lSHeight*lSHeight/lN))));
				
				
				double lScore = lCorrelationCoef;
								
				if (lScore > lBestCorrelation) 
				{
					lBestLocation = lLocation;
					lBestCorrelation = lScore;
				}
			}
		}
		
		return FitPeakHeight(new PeakLikelihood(iHeightWindow,lPeakSet,iPeakShape,new ErrorModel()), 
							 lBestLocation, 
							 lBestCorrelation, 
							 iHeightWindow, 
							 lPeakSet, 
							 lMinPeak);
		
	}

}
