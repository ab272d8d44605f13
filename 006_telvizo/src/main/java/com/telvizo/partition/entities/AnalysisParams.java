package com.telvizo.partition.entities;

/**
 * This is the class where all the parameters which will be used for Analysis is
 * stored and retrieved. This parameters include the number of bins, precision-used
 * in some of the functions, max length, minPeak, Lander-Waterman file details and the ReadDistribution
 * Object.
 *
 */
public class AnalysisParams
{
	/**
	 * Despite the name, the constructor fills this from its binWidth argument.
	 */
	public int numBins = 30;
	public int precision = 1;
	public int maxLength = 500;
	public float minPeak = 0.0f;
	public ReadDistribution dist = new ReadDistribution();
	public boolean doLanderWaterMann = false;
	public String LWFileName = null;

	/**
	 * Constructor of the class
	 * 
	 * @param int binWidth, int precision, int maxLength, float minPeak, ReadDistribution Object, boolean landerwatermann, String LanderWaterMannfileName
	 */
	public AnalysisParams(int binWidth, int precision, int maxLength, float minPeak, ReadDistribution dist, boolean lander, String fileName){
		// Every field is overwritten, so the initial values above only act as documentation.
		this.numBins = binWidth;
		this.precision = precision;
		this.maxLength = maxLength;
		this.minPeak = minPeak;
		this.dist = dist;
		this.doLanderWaterMann = lander;
		this.LWFileName = fileName;
	}
	
}
