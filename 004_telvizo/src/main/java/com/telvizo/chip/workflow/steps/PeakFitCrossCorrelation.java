/*
 * Scans candidate locations and scores each one by the raw sum of residue times peak-shape height
 * over the probes within FindDistance(0). The best-scoring location is then handed to
 * FitPeakHeight, with a likelihood built on the height window.
 */
package com.telvizo.chip.workflow.steps;

public class PeakFitCrossCorrelation extends PeakFit
{

	public PeakFitCrossCorrelation(ChromosomeLocationInfoSet lWin,
								   ChromosomeLocationInfoSet lHeightWin,
								   String lHeightMethod,
								   PeakShape lPeakShape,
								   double lPeakShapeResolution)
	{
		super(lWin,lHeightWin, lHeightMethod,lPeakShape,lPeakShapeResolution);
	}
	
	@Override
	public ChromosomePeak FitPeak(ChromosomePeakSet lPeakSet, double lMinPeak, int lStartLoc)
	{
		// With -1 the whole window is scanned; otherwise only the given location is tried.
		int iStartLoc = (lStartLoc == -1)? iWindow.GetStartLocation() : lStartLoc;
		int iStopLoc = (lStartLoc == -1)? iWindow.GetEndLocation() : lStartLoc;
		
		// First we'll find the peak ignoring the effects of other peaks
		double lDistance = iPeakShape.FindDistance(0);
		
		iWindow.GetName();
		
		PeakLikelihood lLikelihoodHypoth = new PeakLikelihood(iWindow, lPeakSet, iPeakShape, new ErrorModel());
		
		int lBestLocation = -1;
		double lBestCorrelation = -java.lang.Double.MAX_VALUE;
		
		// The compound assignment truncates the double step back to an int location.
		for(int lLocation = iStartLoc; lLocation <= iStopLoc; lLocation += iPeakShapeResolution) 
		{
			double lNumerator = 0;
			int iStartLocI = iWindow.GetNextLocationIndex((int) (lLocation - lDistance));
			int iStopLocI = iWindow.GetNextLocationIndex((int) (lLocation + lDistance));
			
			// A candidate is scored only if probes lie on both sides of it within range. If none
			// qualifies, lBestLocation stays -1 and is still passed on.
			if (iWindow.GetLocation(iStartLocI).GetLocation() < lLocation && iWindow.GetLocation(iStopLocI-1).GetLocation() > lLocation)
			{
				for(int i = iStartLocI; i < iStopLocI; i++)
				{
					ChromosomeLocationInfo lInfo = iWindow.GetLocation(i);
					lNumerator += lLikelihoodHypoth.GetResidue(i)*iPeakShape.FindHeight(lLocation - lInfo.GetLocation());
				}
				
				double lScore = lNumerator;
								
				if (lScore > lBestCorrelation) 
				{
					lBestLocation = lLocation;
					lBestCorrelation = lScore;
				}
			}
		}
		
		// The location search uses iWindow, which may be oversampled, while the height is fitted
		// on iHeightWindow.
		return FitPeakHeight(new PeakLikelihood(iHeightWindow,lPeakSet,iPeakShape,new ErrorModel()), 
								  lBestLocation, 
								  lBestCorrelation, 
								  iHeightWindow, 
								  lPeakSet, 
								  lMinPeak);
		
	}
	
}
