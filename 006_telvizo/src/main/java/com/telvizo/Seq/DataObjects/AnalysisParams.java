package com.telvizo.Seq.DataObjects;

/**
 * Stores parameters specified by the user for analysis.
 */
public class AnalysisParams
{
	/** number of bins */
	public int numBins = 30;
	/** interval width */
	public int precision = 1;
	/** maximum length */
	public int maxLength = 500;
	/** minimum peak threshold */
	public float minPeak = 0.0F;
	/** read distribution */
	public ReadDistribution dist = new ReadDistribution();
	/** only run Lander-Waterman analysis if selected */
	public boolean doLanderWaterMann = false;
	/** file name for the Lander-Waterman analysis */
	public String LWFileName = null;

	/**
	 * Constructs AnalysisParams object.
	 * 
	 * @param bins
	 *            number of bins
	 * @param inter
	 *            user-specified interval length
	 * @param bounds
	 *            user-specified maximum length
	 * @param min
	 *            minimum peak threshold
	 * @param ds
	 *            read distribution
	 * @param lw
	 *            only run Lander-Waterman analysis if selected
	 * @param fN
	 *            file name for the Lander-Waterman analysis
	 */
	public AnalysisParams(int bins, int inter, int bounds, float min, ReadDistribution ds, boolean lw, String fN)
	{
		// Values are stored as given, with no range checks.
		numBins = bins;
		precision = inter;
		maxLength = bounds;
		minPeak = min;
		// Replaces the default distribution, so a null argument leaves dist null.
		dist = ds;

		doLanderWaterMann = lw;
		LWFileName = fN;
	}
}
