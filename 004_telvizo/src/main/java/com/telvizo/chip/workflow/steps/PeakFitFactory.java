/*
 * Stores the fitting settings and builds one PeakFit per window, choosing the subclass from the
 * peak-method string. The location search may run on an oversampled copy of the window, while the
 * height fit always uses the original.
 */
package com.telvizo.chip.workflow.steps;

public class PeakFitFactory 
{
	protected String iPeakFitMethod;
	protected String iHeightFitMethod;
	protected PeakShape iPeakShape;
	protected int iPeakBasepairResolution;
	protected boolean iOverSampleData;
	protected int iSamplingResolution;
	
	public PeakFitFactory(String lPeakFitMethod,
						  String lHeightFitMethod,
						  PeakShape lPeakShape,
						  int lPeakBasepairResolution,
						  boolean lOverSampleData,
						  int lSamplingResolution)
	{
		iPeakFitMethod = lPeakFitMethod;
		iHeightFitMethod = lHeightFitMethod;
		iPeakShape = lPeakShape;
		iPeakBasepairResolution = lPeakBasepairResolution;
		iOverSampleData = lOverSampleData;
		iSamplingResolution = lSamplingResolution;
	}

	public PeakFit CreatePeakFitMethod(ChromosomeLocationInfoSet lWin)
	{
		PeakFit lPeakFitMethod = null;
		ChromosomeLocationInfoSet iWin = null;
		// When oversampling, the search window is PrintOverSample's result for the shape and
		// sampling resolution; lWin stays the height window.
		iWin = (iOverSampleData)? lWin.PrintOverSample(iPeakShape, iSamplingResolution, null) : lWin;
		
		// Any other method string prints a message and ends the process with System.exit(0).
		if (iPeakFitMethod.equals(PeakFitter.PEAK_FITTING_CROSS_CORRELATION))
			lPeakFitMethod = new PeakFitCrossCorrelation(iWin, lWin, iHeightFitMethod, iPeakShape, iPeakBasepairResolution);
		else if (iPeakFitMethod.equals(PeakFitter.PEAK_FITTING_PEARSON_CORRELATION))
			lPeakFitMethod = new PeakFitPearsonCorrelation(iWin, lWin, iHeightFitMethod, iPeakShape, iPeakBasepairResolution);
		else
		{
			System.out.println("PeakFitFacrory::CreatePeakFitMethod does not recognize fitting method " + iPeakFitMethod);
			System.exit(0);
		}
		
		return lPeakFitMethod;
		
	}
	
}
