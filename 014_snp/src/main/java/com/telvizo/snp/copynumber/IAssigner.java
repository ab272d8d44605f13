/*
 * Declares the operations of a copy-number assigner. It holds CombinedPeaks and fitted
 * GaussParams, accepts ploidy, sex and log-ratio settings, and turns per-probe float arrays or
 * Interval lists into copy-number results. The constants are tuning limits read from SNPConfig,
 * with the second argument as fallback.
 */
package com.telvizo.snp.copynumber;

import com.telvizo.labs.cgh.Interval;
import com.telvizo.snp.copynumber.peakfinder.CombinedPeaks;
import com.telvizo.snp.misc.SNPConfig;

import java.util.List;

public interface IAssigner {
	/**
	 * Interface fields are implicitly final, so each value is read from SNPConfig once, when the
	 * interface is initialized, and cannot change afterwards.
	 */
	public static float MIN_ANEUPLOID_FRAC = SNPConfig.getProperty("CNAssigner.minAneuploidFrac", 0.5f);
	public static float CLONE_LIMIT = SNPConfig.getProperty("CNAssigner.cloneLimit", 0.5f);
	public static float REF_CORRECT = SNPConfig.getProperty("CNAssigner.refCorrect", 0.91f);
	public static int MAX_PEAKFINDER_ITERATIONS = SNPConfig.getProperty("CNAssigner.maxPeakfinderIter", 200);
	public static int MAX_NUM_PEAKS = SNPConfig.getProperty("CNAssigner.maxNumPeaks", 15);
	public static int MAX_ITERATIONS = SNPConfig.getProperty("CNAssigner.maxIteration", 1000000);

	
	
	public boolean arePeaksAssignedCN();
	
	public CombinedPeaks getPeaks();
	
	public void setPloidy(float[] ploidy);

	public GaussParams[] getGaussians() ;
	
	/**
	 * Set the gaussians.
	 */
	public void setGaussians(GaussParams[] g);
	
	public void setPeaks(CombinedPeaks peaks);
	
	/**
	 * Both this and the next method take a per-probe array and return a two-dimensional float
	 * result.
	 */
	public float[][] assignCNforAutosomes(float[] ubaf) throws Exception;
	public float[][] assignCNforPsuedoAutosomals(float[] ubaf)  throws Exception;

	public float[][] assignCNforAberrations(float[] ubaf, float[] correcedRLR)  throws Exception;
	/**
	 * This overload works on Interval lists and needs the sample's gender code; the array overload
	 * above needs corrected log-ratios instead.
	 */
	public List<Interval> assignCNforAberrations(List<Interval> intervals, int gender)  throws Exception;
	public List<Interval> assignCNforRegions(List<Interval> intervals, int gender)  throws Exception;

	public float getCloneFraction() ;
	
	public float[] getPeakCNs() throws Exception;
	
	public float[] getxPeaks()  throws Exception;
	public float[] getyPeaks() throws Exception;

	/**
	 * Redeclaring equals adds no obligation, since every implementing class already inherits it
	 * from Object.
	 */
	public boolean equals(Object obj);

	/**
	 * These are distinct from getxPeaks and getyPeaks above: the names differ in case, and these
	 * do not declare Exception.
	 */
	public abstract float[] getXpeaks() ;

	public abstract float[] getYpeaks() ;

	public boolean getMaleSample();

	public void setMaleSample(boolean b) ;

	public void compute(float[] ubaf, int leftBorder, int rightBorder, float h)  throws Exception;
	
	public float getPeak2correction()  throws Exception;
	
	public float getRefCorrect();

	public float getNetLRSlope();

	public void setDLR(float dlr);

	public void setNumberOfProbesInPeak2(int length);

	public int getNumberOfProbesInPeak2();


}
