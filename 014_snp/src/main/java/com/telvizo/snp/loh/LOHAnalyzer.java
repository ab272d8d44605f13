/*
 * Finds breakpoints in one chromosome's probe signal with a multi-scale detector, then turns
 * breakpoints into scored intervals and refines LOH intervals. getBreakPoints builds a scaled
 * window-difference signal at widths 2^h (convolve), picks its signed local extrema (identify),
 * keeps those above a false-discovery threshold (FDRThreshold, hardThreshold) and merges them
 * across scales (unify). Index lists passed between these steps end at the first INVALID (-1)
 * entry rather than at the array end. getIntervals and calcIntervals score the spans between
 * breakpoints with calcScore, while the fenced helpers work on a slice offset by leftmostIndex and
 * share the dlr, MeanForSample and threshold_interval fields. getBreakPoints resets the per-sample
 * lists and copies thresholds from params, so getIntervals(arrayId, chrom), getAllIntervals and
 * removeNaNs depend on it having run first.
 */
package com.telvizo.snp.loh;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.math.MathUtils;
import com.telvizo.snp.copynumber.peakfinder.FinderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class LOHAnalyzer {
	private static transient Logger objLogger = Logger.getLogger(LOHAnalyzer.class.getName());
	
	/**
	 * Replaced with a new empty list for each sample at the start of getBreakPoints.
	 */
	private ArrayList<int[]> sampleSegs; //the segments of each sample
	private ArrayList<float[]> sampleSegMeans; //the mean values for each sample's segments
	private ArrayList<Integer> sampleSegStarts; //the start positions of each sample's segments
	/**
	 * Filled by removeNaNs with the probe positions kept for each chromosome; getBreakPoints must
	 * have created the list first.
	 */
	private ArrayList<ProbePositions> originalIndices;
	/**
	 * One list per sample, read by getIntervals(arrayId, chrom) and getAllIntervals; it stays null
	 * until getBreakPoints runs.
	 */
	private ArrayList<AberrantInterval>[] alIntervals;
	
	/**
	 * Created empty alongside alIntervals, one list per sample.
	 */
	private ArrayList<AberrantInterval>[] refntervals;
	/**
	 * Taken from params.getStabiliseFlag(), but getBreakPoints sets it to false before its level
	 * loop, so the non-stabilised branches run there.
	 */
	private boolean varflag ;
	
	/**
	 * Static, so getBreakPoints copying params.sigThreshold into it changes the value seen by
	 * every LOHAnalyzer instance.
	 */
	public static double NSV_TH = 50 ;
	/**
	 * Multiplier of |dlr| that sets the significance bar in getResidual and RefineIntervalsFenced;
	 * overwritten from params on each getBreakPoints call.
	 */
	public  float threshold_interval = 2 ;
	public  float segThreshold = (float) 0.0001 ;
		
	/**
	 * Terminator for the index arrays built by identify, hardThreshold and unify; readers stop at
	 * the first entry equal to it.
	 */
	public static int INVALID = -1;
	public ArrayList<Hashtable<String, ArrayList<int[]>>> results= new ArrayList<Hashtable<String, ArrayList<int[]>>>();	
	protected ArrayList<Hashtable<String, float[]>> means = new ArrayList<Hashtable<String, float[]>>();
	private String[] arrays;
	
	private LOHBPParams params = null;
	/**
	 * When false, removeNaNs leaves the plog2ratios output empty; getBreakPoints resets it to
	 * false for each input of two or more probes.
	 */
	private boolean errorPresent = false;
	/**
	 * Scale used to normalise interval scores (sum of deviations divided by dlr times the square
	 * root of the probe count).
	 */
	private float dlr = 0.0f;
	/**
	 * Baseline subtracted from each value before it is summed into an interval score.
	 */
	private float MeanForSample = 0.0f;
	
	/**
	 * Uses a default LOHBPParams; thresholds are read from it again on every getBreakPoints call.
	 */
	public LOHAnalyzer() {		
		params = new LOHBPParams();	
		this.varflag = params.getStabiliseFlag();
		results = new ArrayList<Hashtable<String, ArrayList<int[]>>>();	
	}
	
	public LOHAnalyzer(LOHBPParams params) {				
		this.params = params ;		
		this.varflag = this.params.getStabiliseFlag();
		results = new ArrayList<Hashtable<String, ArrayList<int[]>>>();	
	}
	
	/**
	 * Processes one sample: the outer loop runs once and sampleNames holds only sampleName, so the
	 * result is the breakpoint list for chr1Data alone. Breakpoints from every processed level go
	 * into breakPoints, and whatever was collected before a failure is still returned.
	 */
	public int[] getBreakPoints(String sampleName,float[] chr1Data,float dlr,AberrationResult result) throws AnalysisException {
		int numSamples = 1;
		int sampleIndex = 1;
		boolean wtsFlag = params.getWtsFlag(); 
		this.varflag = params.getStabiliseFlag();
		this.NSV_TH = params.sigThreshold;
		this.threshold_interval = params.threshold;
		this.segThreshold = params.segthreshold;
		double[] chrData = null;
				
		int startLevel = params.getStartLevel();
		int endLevel = params.getEndLevel();
		int L = 5; //Max Levels
		float fdrQ = params.fdrQ;
		// False discovery rate passed to FDRThreshold at every level.
		float fdrAlpha = 0.01f;
		alIntervals = new ArrayList[numSamples];
		refntervals = new ArrayList[numSamples];
		
		ArrayList breakPoints = new ArrayList();


		
		objLogger.info("analyze() Start");
		
		try {
			for (sampleIndex = 0; sampleIndex < numSamples; sampleIndex++) {
				Hashtable sampleRDEmean = new Hashtable();
				Hashtable sampledata = new Hashtable();
				originalIndices = new ArrayList<ProbePositions>();
				sampleSegs = new ArrayList<int[]>();
				sampleSegMeans = new ArrayList<float[]>();
				sampleSegStarts = new ArrayList<Integer>();
				alIntervals[sampleIndex] = new ArrayList<AberrantInterval>();
				refntervals[sampleIndex] = new ArrayList<AberrantInterval>();
				ArrayList resultantNoNaN = new ArrayList();
				double[] chrData1 = null;
				String[] sampleNames = new String[]{sampleName};
				for (int i = 0; i < sampleNames.length; i++) {
					
					// Spins until the pending-cancel flag clears, then checks whether cancellation
					// was confirmed; a confirmed cancel returns an empty array without processing.
					boolean doCancelProgressBar = CGHUtil.isDoCancelProgressBar();
					while (doCancelProgressBar) {
						doCancelProgressBar = CGHUtil.isDoCancelProgressBar();
					}
					if (CGHUtil.isCancelProgressBar()) {
						objLogger.debug("Cancel LOHAnalyzer analyze");
						return new int[0];
					}

					ArrayList chrData1WithNaN = new ArrayList();
					
					// Inputs with fewer than two probes produce no breakpoints, and the method
					// returns an empty array.
					if (chr1Data.length >= 2) {
						errorPresent = false;
						// A missing design info throws here, and the throwable is swallowed below,
						// giving an empty result.
						int[][] index = result.getDesignInfo().getStartPos();
						
						float[] chr1DataNoNan = new float[chr1Data.length];
						float[] probePos = new float[chr1Data.length] ;
						
						// Forced off here, so sigma is derived from the finest-scale signal and
						// FDRThreshold receives that sigma directly.
						varflag = false;
						
						float[][] arrData = new float[1][];
						arrData[0] = new float[chr1Data.length];
						arrData[0] = chr1Data;
						int[] originalIndices = index[i];

						int chri = 0;
						float[] RD= null;
											
						for (int jj = 0; jj < arrData.length; jj++) {
							chr1Data = arrData[jj];
							float[] plog2ratios = new float[chr1Data.length];

							if (chr1Data == null || chr1Data.length == 0) {
								sampleRDEmean.put(sampleNames[i], resultantNoNaN);
								chrData1WithNaN.add(new float[chr1Data.length]);
							} else if (chr1Data.length < 2) {
								sampleRDEmean.put(sampleNames[i], resultantNoNaN);
								chrData1WithNaN.add(new float[chr1Data.length]);
							} else {

								ArrayList layersCombinedIndices = new ArrayList();
								int levelLength = chr1Data.length;
								// Finest-scale signal: with width 1, convolve yields
								// (x[i]-x[i-1])/sqrt(2) for i >= 1, so x = [1, 1, 4] gives [0, 0,
								// 2.12].
								double[] RDpdwt = this.convolve(chr1Data, null, levelLength, 1);
								double sigma = 0;
								double medianRecon = 0;
								int[] IWTpoutput = new int[levelLength];
								//Creating pulses
								if (varflag){
									int pulseLength = 2;
									double pulsePG = 1 / pulseLength;

									double[] RDppulse = pulse(null, levelLength, pulseLength, pulsePG);

									ArrayList lowpulse = new ArrayList();
									ArrayList highpulse = new ArrayList();
									for (int i3 = 0; i3 < RDppulse.length; i3++) {
										if (RDppulse[i3] >= 0.5) {
											IWTpoutput[i3] = 1;
											highpulse.add(new Float(Math
													.abs(IWTpoutput[i3])));
										} else {
											lowpulse.add(new Float(Math
													.abs(IWTpoutput[i3])));
										}
									}
									if (lowpulse.size() > 0) {
										sigma = (MathUtil.calcMedian(lowpulse));
									} else {
										sigma = 0;
									}
									if (highpulse.size() > 0) {
										medianRecon = (MathUtil.calcMedian(highpulse));
									} else {
										medianRecon = 0;
									}

									if (Double.isInfinite(sigma)
											|| Double.isNaN(sigma)) {
										sigma = 0;
									}
									if (Double.isInfinite(medianRecon)
											|| Double.isNaN(medianRecon)) {
										medianRecon = 0;
									}
								} else {
									// Sigma is the median absolute finest-scale value, a robust
									// noise level; a non-finite median falls back to 0.
									ArrayList RDPlist = new ArrayList<Float>();
									for (int i3 = 0; i3 < RDpdwt.length; i3++) {
										RDPlist.add(new Float(Math
												.abs((float) RDpdwt[i3])));
									}
									sigma = MathUtil.calcMedian(RDPlist);
									if (Double.isInfinite(sigma)
											|| Double.isNaN(sigma)) {
										sigma = 0;
									}
								}
								int categ = 1;
								int INVALID_TMP = -1;
								// Every slot is INVALID, so the list is empty at first and unify
								// simply copies the first level's indices into it.
								int[] combinedIndices = new int[levelLength];
								for (int i3 = 0; i3 < combinedIndices.length; i3++) {
									combinedIndices[i3] = INVALID_TMP;
								}
								//Determine starting and ending levels for noise estimation
								int endLev = params
										.getEndLevel();
								// Lowers the top level until the window 2^endLev fits the data;
								// e.g. 20 probes with end level 6 go 64, 32 and stop at 16, so
								// levels startLevel through 3 are processed because the loop bound
								// is exclusive.
								int levelLength1 = (int) Math.pow(2, endLev);
								while (levelLength1 > levelLength
										&& endLev > startLevel) {
									endLev--;
									levelLength1 = (int) Math.pow(2, endLev);
								}
								for (int h = startLevel; h < endLev; h++) {

									double[] level = new double[levelLength];
									int[] optimIndices = new int[levelLength];


									// Window width for this level: h = 3 gives a window of 8
									// probes on each side.
									categ = (int) Math.pow(2, h);
									// When wtsFlag is set, level and optimIndices keep their
									// zero-filled defaults for this level.
									if (!wtsFlag) {
										level = convolve(chr1Data, null,
												levelLength, categ);
										// INVALID-terminated positions of positive local maxima
										// and negative local minima of this level's signal.
										optimIndices = identify(level,levelLength);
									}

									// Each kept position is shifted by one before it is used to
									// sample level for the threshold estimate.
									ArrayList keepOptiLoc = new ArrayList();
									for (int i3 = 0; i3 < optimIndices.length; i3++) {
										if (optimIndices[i3] != -1) {
											keepOptiLoc
													.add(optimIndices[i3] + 1);
										}
									}
									Integer[] indices = (Integer[]) keepOptiLoc
											.toArray(new Integer[0]);
									// Stays all zeros unless varflag is set, in which case it
									// holds the per-probe divisor.
									double[] pulseLevel = new double[level.length];
									double sigmaNew = 0;
									double[] levelOpti = getArrayAtIndices(
											level, indices);
									double[] pulseLevelOpti = getArrayAtIndices(
											pulseLevel, indices);

									double currentFDRThresh;
									if (varflag) {
										int pLFringLength = 4; //priorLevel size to keep RD(i,j)
										int pdwCategory = pLFringLength
												* categ;
										double PGCategory = 1 / pdwCategory;
										double[] RDppulseg = pulse(null,
												levelLength, pdwCategory,
												PGCategory);

										for (int i3 = 0; i3 < RDppulseg.length; i3++) {
											if (RDppulseg[i3] >= 0.5) {
												pulseLevel[i3] = medianRecon;
											} else {
												pulseLevel[i3] = sigma;
											}
											level[i3] = level[i3]
													/ pulseLevel[i3];
										}
										if (levelOpti == null
												|| pulseLevelOpti == null) {
											throw new CGHException();
										}
										if (levelOpti.length != pulseLevelOpti.length) {
											throw new CGHException();
										}
										double meanofData = MathUtils
												.arithmicMean(levelOpti, true);
										double stdofData = MathUtils.calcStd(
												levelOpti, true);
										for (int i3 = 0; i3 < levelOpti.length; i3++) {
											if (pulseLevelOpti[i3] != 0.0) {
												levelOpti[i3] = (levelOpti[i3] - meanofData)
														/ pulseLevelOpti[i3];
											}
										}
										// Threshold from the mean-centred, divided extrema, using
										// their standard deviation as the noise level.
										currentFDRThresh = FDRThreshold(
												levelOpti, fdrAlpha, stdofData);
									} else {
										// Threshold from the extrema's magnitudes, using the
										// finest-scale median as the noise level.
										currentFDRThresh = FDRThreshold(
												levelOpti, fdrAlpha, sigma);
									}

									// Merge radius halves the window: h = 3 gives 4 probes, and h
									// = 0 truncates 0.5 to 0.
									int pixelMerge = (int) Math.pow(2, h - 1);
									// Keeps only extrema whose |level| reaches the threshold; the
									// result aliases optimIndices, which is rewritten in place.
									int[] combinedSignal = hardThreshold(level,
											optimIndices, currentFDRThresh);
									// Indices already found at earlier, finer levels win: a new
									// index within pixelMerge of one of them is dropped.
									combinedIndices = unify(combinedIndices,
											combinedSignal, pixelMerge,
											levelLength);
								}


								// Collects the entries of the final merged list that are not
								// INVALID; these are the sample's breakpoints.
								ArrayList combinedNIdx = new ArrayList();
								ArrayList temp = new ArrayList();
								for (int i3 = 0; i3 < combinedIndices.length; i3++) {
									if (combinedIndices[i3] != -1) {
										combinedNIdx.add(combinedIndices[i3]);
									}
								}

								Integer[] kpstartlocidx = (Integer[]) combinedNIdx
										.toArray(new Integer[0]);

								breakPoints.addAll(CGHUtil.intArrayToArrayList(kpstartlocidx));
							}
						}
					} else {
						sampleRDEmean.put(sampleNames[i], resultantNoNaN);
						chrData1WithNaN.add(new float[chr1Data.length]);
					}
				}
			}
		} catch (Throwable e2) {
		}

		return CGHUtil.arrayListToIntArray((ArrayList<Integer>) breakPoints);
	}

	/**
	 * Walks breakpoints in order, each span running from the previous breakpoint (or 0) to the
	 * current one, and stops at the first breakpoint >= index. A span is kept when calcScore
	 * exceeds lod_threshold, with val the rounded difference of chr1Data at the span's end and
	 * start: 12.4 and 5.0 give 7.
	 */
	public List<Interval> getIntervals(int[] breakPoints, int index, float weight,
			float[] chr1Data,float[] plog2ratios, float lod_threshold, int chr) {
		List<Interval> ivs = new ArrayList<Interval>();
		float score;
		int start = 0;
		// Null or empty breakpoints give an empty list.
		if(breakPoints == null || breakPoints.length == 0)
			return ivs;

		int breakPoint = breakPoints[0];
		int startIndex = start;
		int endIndex = breakPoint;

        // Rows left unset stay all zeros, so the second loop skips them through the start == end
        // test.
        float[][] intervalScores = new float[index][3]; 
        for(int kk=0; kk<breakPoints.length; kk++){
        	breakPoint = breakPoints[kk];
            endIndex = breakPoint - start;
            
            if(breakPoint >= index)
                break;
            
            // The copy only supplies the span length; probes equals breakPoint - start.
            float[] rsus = new float[endIndex];
            System.arraycopy(plog2ratios, start, rsus, 0, rsus.length);
            
            int probes = rsus.length;
            int val = Math.round(chr1Data[breakPoint]-chr1Data[start]);

            score = calcScore(val, probes, weight);

            // Only spans scoring above lod_threshold get their start, end and score recorded at
            // the breakpoint's position kk.
            if (score > lod_threshold) {
                intervalScores[kk] = new float[3];
                intervalScores[kk][0] = start;
                intervalScores[kk][1] = breakPoint;
                intervalScores[kk][2] = score;
            }
        
            start = breakPoint;
        }
        
        score = 0.0f;
        for(int kk=0; kk<intervalScores.length; kk++){
            // Skips zero-length spans and rows with a non-positive score.
            if(intervalScores[kk][1] == intervalScores[kk][0] || intervalScores[kk][2] <= 0.0f)
                continue;
            
            ivs.add(new Interval(chr,(int)intervalScores[kk][0], (int)intervalScores[kk][1], intervalScores[kk][2]));
            
        }
		
		return ivs;
	}
	
	
	/**
	 * Like getIntervals, but val is the number of entries in chr1Data[start, breakPoint) that
	 * findIndices reports as equal to 0.0f. The breakpoints array must be non-null and non-empty
	 * because element 0 is read before the loop.
	 */
	public List<Interval> calcIntervals(int[] breakPoints, int index, 
			float weight,float[] chr1Data, float lod_threshold,int chr) {
		List<Interval> ivs = new ArrayList<Interval>();
		float score;
		int start = 0;

		int breakPoint = breakPoints[0];
		int startIndex = start;
		int endIndex = breakPoint;

		for(int kk=0; kk<breakPoints.length; kk++){
        	
			breakPoint = breakPoints[kk];
            endIndex = breakPoint - start;
            
            if(breakPoint >= index)
                break;
            
            float[] rsus = new float[endIndex];
            System.arraycopy(chr1Data, start, rsus, 0, rsus.length);      

            // Counts the zero-valued probes in the span and scores that count against the span
            // length with the given weight.
            score = calcScore(FinderUtils.findIndices(rsus, 0.0f, FinderUtils.CompareCondition.Equal).size(),
            		rsus.length, weight);

            // Intervals go into the list in breakpoint order as they pass, with no second pass.
            if (score > lod_threshold) {
            	startIndex = start;
                ivs.add(new Interval(chr,startIndex,breakPoint, score));
                
                
            }
            // The next span begins at this breakpoint, so consecutive spans share their boundary
            // index.
            start = breakPoint;
            startIndex = start;
        }

		return ivs;
	}

	
	/**
	 * Calculate score. 
	 * 
	 * @param length
	 *            length of the altered region.
	 * @return the calculated score.
	 */
	private float calcScore(int val, int length, float weight) {

		// Probability of val successes in length trials at rate weight, as computed by
		// FinderUtils.binomial.
		double pval = FinderUtils.binomial(val, length, weight);
		
		// A non-positive or non-finite probability is replaced by 1, which yields a score of 0.
		if (pval <= 0 || Double.isNaN(pval) || Double.isInfinite(pval)) {
			pval = 1;
		} 

		// Score is -log10(p): p = 0.001 gives 3, and smaller probabilities give larger scores.
		float score = -1 * (float)Math.log10(pval);

		if(Float.isInfinite(score) || Float.isNaN(score))
			score =0.0f;

		return score;
	
	}

	
	
	public ArrayList<Hashtable<String, ArrayList<int[]>>> getResults() {
		return results;
	}
	
	public ArrayList<Hashtable<String, float[]>> getResultMeans() {
		return means;
	}

	/**
	 * Moving sum over a window of pdwt samples scaled by pg, with indices reflected at both ends.
	 * output[0] sums the first (pdwt+1)/2 and pdwt/2 samples, and each later value adds one
	 * entering sample and removes one leaving sample. When pdwt exceeds len, db is zero-padded to
	 * pdwt.
	 */
	public double[] pulse(double[] db, int len, int pdwt, double pg) throws CGHException {
		
		double[] output = new double[len];
		if (pdwt > len) {
			double[] newdb = new double[pdwt];
			System.arraycopy(db, 0, newdb, 0, len);
			Arrays.fill(newdb, len, pdwt, 0);
			db = newdb;
		}
		output[0] = 0;
		for (int i = 0; i < (pdwt + 1) / 2; i++) {
			output[0] += db[i];
		}
		for (int i = 0; i < pdwt / 2; i++) {
			output[0] += db[i];
		}
		output[0] *= pg;

		int i2 = 1;
		// Each step updates the previous sum by adding db[adder] and subtracting db[base], with
		// both indices reflected back into range.
		for (int i = pdwt / 2; i < len + pdwt / 2 - 1; i++) {
			int base = i - pdwt;
			if (base < 0)
				base = -base - 1;
			int adder = i;
			if (adder >= len)
				adder = len - 1 - (adder - len);
			output[i2] = output[i2 - 1] + (db[adder] - db[base]) * pg;
			i2++;
		}

		return output;
	}

	/**
	 * Without strtLoc, computes (sum of the right window - sum of the left window)/sqrt(2*pdwt)
	 * incrementally, reflecting indices past either end. With strtLoc, combines weighted running
	 * sums instead. output[0] is 0 in both modes. When pdwt > len, the input is copied unchanged.
	 */
	public double[] convolve(float[] level, double[] strtLoc, int len,
			int pdwt) throws CGHException {
		double dbhi = 0.0D;
		double dblo = 0.0D;
		double degi = 0.0D;
		double degi2 = 0.0D;
		double dbhi2 = 0.0D;
		double hgh = 0.0D;
		double dgh = 0.0D;
		double[] output = new double[level.length];
		if (pdwt > len) {
			for (int i = 0; i < level.length; i++)
				output[i] = level[i];

			return output;
		}
		output[0] = 0;
		if (strtLoc != null) {
			degi = 0;
			degi2 = 0;
			dbhi = 0;
			dbhi2 = 0;
			dgh = 0;
			hgh = 0;
			for (int i = 0; i < pdwt; i++) {
				degi += strtLoc[i];
				degi2 += strtLoc[i] * strtLoc[i];
				dbhi += strtLoc[i] * level[i];
			}
			dbhi2 = degi;
			dblo = degi2;
			hgh = -dbhi;
		}
		// Each step adds the sample entering the right window (addhi) and the one entering the
		// left window (addlo), and removes level[i-1] twice as it moves from the right window to
		// the left.
		for (int i = 1; i < len; i++) {
			int addhi = i + pdwt - 1;
			// Indices past the end mirror back: with len 10, addhi 11 becomes 7.
			if (addhi >= len)
				addhi = len - 1 - (addhi - len);
			int addlo = i - pdwt - 1;
			// Negative indices mirror: -1 becomes 0 and -3 becomes 2.
			if (addlo < 0)
				addlo = -addlo - 1;
			if (strtLoc != null) {
				hgh += level[addlo] * strtLoc[addlo] - level[i - 1]
						* strtLoc[i - 1];
				dbhi += level[addhi] * strtLoc[addhi] - level[i - 1]
						* strtLoc[i - 1];
				dbhi2 += strtLoc[i - 1] - strtLoc[addlo];
				degi += strtLoc[addhi] - strtLoc[i - 1];
				dblo += strtLoc[i - 1] * strtLoc[i - 1] - strtLoc[addlo]
						* strtLoc[addlo];
				degi2 += strtLoc[addhi] * strtLoc[addhi] - strtLoc[i - 1]
						* strtLoc[i - 1];
				output[i] = (hgh / dbhi2 + dbhi / degi) * Math.sqrt(pdwt / 2);
			} else {
				output[i] = output[i - 1] + level[addhi] + level[addlo]
						- 2 * level[i - 1];
			}
		}
		// Normalises only the unweighted mode; output[0] remains 0.
		if (strtLoc == null) {
			double factor = Math.sqrt(2 * pdwt);
			for (int i = 1; i < len; i++) {
				output[i] = output[i] / factor;
			}
		}

		return output;
	}

	/**
	 * Returns 0 for fewer than two values. Otherwise it sorts the magnitudes in descending order,
	 * takes MathUtils.dnorm of each at mean 0 with the given sigma, and compares the value at rank
	 * i with q*i/n. The threshold is the magnitude at the last rank that passes.
	 */
	public  double FDRThreshold(double[] data, double q, double sigma) {


		int lenData = data.length;
		if (lenData < 2) {
			return 0;
		}
		double[] index = new double[lenData];
		double[] dataNeg = new double[lenData];
		double[] dataOpti = new double[lenData];

		for(int i=0;i<lenData;i++) {
			// Rank fraction i/n; rank 0 gives 0, so the first magnitude can pass only if its dnorm
			// value is negative.
			index[i] = i/(double)lenData;
			dataNeg[i] = -1*Math.abs(data[i]);
		}
		// Sorting the negated magnitudes ascending and negating them back orders the magnitudes
		// from largest to smallest.
		Arrays.sort(dataNeg);

		dataOpti = MathUtils.scalarMultiply(dataNeg, -1.0d);
		double mu = 0.0d;
		double[] pval = MathUtils.dnorm(dataOpti, mu, sigma);

		ArrayList optiLoc = new ArrayList();
		for(int i2=0;i2<index.length;i2++) {
			// With q = 0.01 and 100 values, rank 50 must have a dnorm value below 0.005 to pass.
			if(pval[i2]<(index[i2]*q)) {
				optiLoc.add(i2);
			}
		}
		double thresh;
		if(optiLoc.size()==0) {
			// With no passing rank, the threshold sits just above the second-largest magnitude, so
			// hardThreshold can keep at most the largest one.
			thresh = dataOpti[1]+1.0e-016;          
		} else {
			Integer[] optiLocA = (Integer[]) optiLoc.toArray(new Integer[0]);
			int a = optiLocA[optiLocA.length-1];
			thresh=dataOpti[a];
		}
		return(thresh);
	}
	/**
	 * Gets the subset of the whole microarray data for only those whose indices are provided  
	 * @param ar  -microarray data
	 * @param index - the indices of the data whose data to be obtained.
	 * @return - the subset data
	 */
	private double[] getArrayAtIndices(double[] ar, Integer[] index) {
		ArrayList<Double> al = new ArrayList<Double>();
		for (int i=0; i < index.length; i++) {
			// Indices at or past the array end are skipped rather than failing, so the result can
			// be shorter than index.
			if(index[i] < ar.length) {
				al.add(new Double(ar[index[i]]));
			} 
		}
		// Returns null when no index falls inside the array; the varflag branch of getBreakPoints
		// throws on that null.
		if (al.size() == 0) {
			return null;
		}
		double[] newAr = new double[al.size()];
		for (int i=0; i < newAr.length; i++) {
			newAr[i] = al.get(i).doubleValue();
		}
		return newAr;
	}


	/**
	 * Filters an INVALID-terminated index list down to those entries whose |samp| is at least
	 * thresh, keeping their order. Output is the same array as idInArray, so survivors are
	 * compacted to the front and a new INVALID is written after them. The input must contain an
	 * INVALID entry.
	 */
	public int[] hardThreshold(double[] samp, int[] idInArray, double thresh) {

		int count  = 0;
		int[] output = new int[idInArray.length] ;
		output = idInArray;
		// Writes never pass the read position (count <= i), so compacting in place does not
		// overwrite unread entries.
		for(int i=0;idInArray[i]!=INVALID;i++) {
			if(samp[idInArray[i]]>=thresh || samp[idInArray[i]]<=-thresh) {
				output[count] =idInArray[i];
				count++;
			}
		}
		output[count]=INVALID;
		return output;
	}


	/**
	 * Merges two ascending INVALID-terminated index lists into a new one. Each idxObj entry
	 * absorbs idxSamp entries within pixelMerge of it, and all other entries from both lists are
	 * kept in order. Example: idxObj [10], idxSamp [3, 9, 20] and pixelMerge 2 give [3, 10, 20],
	 * because 9 lies within 8..12.
	 */
	public int[] unify(int[] idxObj, int[] idxSamp, int pixelMerge, int len) {
		int idxObjLoc=0;
		int idCount=0;
		ArrayList output = new ArrayList();
		for(int i=0;idxObj[i]!=INVALID;i++) {
			// idxObjLoc carries over between outer iterations, so idxSamp is scanned once in
			// total; the loop stops at the first entry beyond the current object's merge window.
			for(idxObjLoc=idxObjLoc;idxSamp[idxObjLoc]!=INVALID && idxSamp[idxObjLoc]<=idxObj[i]+pixelMerge;idxObjLoc++){
				// Entries below the window are emitted; entries inside it are consumed without
				// output.
				if(idxSamp[idxObjLoc]<idxObj[i]-pixelMerge) {
					output.add(idCount,new Integer(idxSamp[idxObjLoc]));
					idCount++;
				}
			}
			output.add(idCount,new Integer(idxObj[i]));
			idCount++;
		}
		// idxSamp entries beyond the last object's window are appended unchanged.
		for(idxObjLoc=idxObjLoc;idxSamp[idxObjLoc]!=INVALID;idxObjLoc++) {
			output.add(idCount,new Integer(idxSamp[idxObjLoc]));
			idCount++;
		}
		output.add(idCount,new Integer(INVALID));
		int[] combinedIndex = new int[output.size()];
		for(int i=0;i<combinedIndex.length;i++) {
			combinedIndex[i] = ((Integer)(output.get(i))).intValue();
		}
		return combinedIndex;
	}


	/**
	 * Scans interior points 1..len-2 and records each positive local maximum and each negative
	 * local minimum, then ends the list with INVALID. Zero values are never recorded. A flat top
	 * or bottom is recorded once, at its first index, only when the plateau is entered from one
	 * side and left on the other.
	 */
	public int[] identify(double[] data, int len) {

		int cnt = 0;
		int pmi = INVALID;
		int nmi = INVALID;
		int[] stLoc = new int[len];
		for (int i = 1; i < len - 1; i++) {
			if (data[i] > 0) {
				if (data[i] > data[i - 1] && data[i] > data[i + 1]) {
					stLoc[cnt] = i;
					cnt++;
				} else if (data[i] > data[i - 1] && data[i] == data[i + 1]) {
					pmi = i;
				} else if (data[i] == data[i - 1] && data[i] > data[i + 1]) {
					if (pmi != INVALID) {
						stLoc[cnt] = pmi;
						cnt++;
						pmi = INVALID;
					}
				} else if (data[i] == data[i - 1] && data[i] < data[i + 1]) {
					pmi = INVALID;
				}
			} else if (data[i] < 0) {
				if (data[i] < data[i - 1] && data[i] < data[i + 1]) {
					stLoc[cnt] = i;
					cnt++;
				} else if (data[i] < data[i - 1] && data[i] == data[i + 1]) {
					nmi = i;
				} else if (data[i] == data[i - 1] && data[i] < data[i + 1]) {
					if (nmi != INVALID) {
						stLoc[cnt] = nmi;
						cnt++;
						nmi = INVALID;
					}
				} else if (data[i] == data[i - 1] && data[i] > data[i + 1]) {
					nmi = INVALID;
				}
			}
		}
		stLoc[cnt] = INVALID;
		return stLoc;

	}

	/**
	 * Replaces runs between consecutive breakpoints in idx with their mean, using calcMean over
	 * [from, to). idx must be non-empty. Example: idx [3, 7] on 10 values fills 3..5 with the mean
	 * of those values and 7..9 with the mean of 7..9. Values before the first breakpoint are
	 * copied unchanged.
	 */
	public float[] segment(float[] level, Integer[] idx) {

		int segn = idx.length + 1;
		int[] from = new int[segn];
		int[] to = new int[segn];

		from[0] = 1;
		to[0] = idx[0] - 1; // i - 1
		float[] newSig = level.clone();
		for (int i = 1; i < segn; i++) {
			from[i] = idx[i - 1];
			if (i < idx.length) {
				to[i] = idx[i] - 1;
			} else {
				to[i] = level.length;
			}

			float newSegMean = calcMean(level, from[i], to[i]);
			for (int j = from[i]; j < to[i]; j++) {
				newSig[j] = newSegMean;
			}
		}

		return newSig;
	}

	/**
	 * Filters this sample's intervals by chromosome. Any exception, including one raised before
	 * getBreakPoints has created alIntervals, is logged, and the matches collected up to that
	 * point are returned.
	 */
	public AberrantInterval[] getIntervals(int arrayId, int chrom) {
		
		ArrayList<AberrantInterval> ivs = new ArrayList<AberrantInterval>();
		
		try {
			for (AberrantInterval iv : this.alIntervals[arrayId]) {
				if (iv.chr == chrom) {
					ivs.add(iv);
				}
			}
		}catch (Exception e) {
			objLogger.error("Exception Occured in getIntervals(samp, chr) method",e);
		}
		return ivs
				.toArray(new AberrantInterval[0]);
	}
	
	/**
	 * Same as getIntervals(arrayId, chrom) without the chromosome filter, and with the same
	 * logging on failure.
	 */
	public AberrantInterval[] getAllIntervals(int arrayId) {
				
		ArrayList<AberrantInterval> ivs = new ArrayList<AberrantInterval>();
		
		try {
			for (AberrantInterval iv : this.alIntervals[arrayId]) {
				ivs.add(iv);				
			}
		}catch (Exception e) {
			objLogger.error("Exception Occured in getIntervals(samp, chr) method",e);
		}
		return ivs
				.toArray(new AberrantInterval[0]);
	}


	public String getLongName() {	
		return  "::BreakPointAnalyzer::";
	}


	public String getName() {
		return "BreakPointAnalyzer";
	}

	/**
	 * Keeps positions j where chr1Data, rsuValues and plog2ratios_new are all finite, so the
	 * surviving values stay aligned across arrays. It also records index[j] for each kept position
	 * in originalIndices. Returns four arrays in the order chr1Data, plog2ratios, rsuValues,
	 * plog2ratios_new. The other arrays must be at least as long as chr1Data.
	 */
	public ArrayList<float[]> removeNaNs(float[] chr1Data,float[] plog2ratios,float[] rsuValues,float[] plog2ratios_new,int[] index,int chr) {
		ArrayList<float[]> arLists = new ArrayList<float[]>();
		try {
			ArrayList chr1DataWithoutNaNs = new ArrayList();
			ArrayList plog2ratiosWithoutNaNs = new ArrayList();
			ArrayList rsuValuesWithoutNaNs = new ArrayList();
			ArrayList plog2ratios_newWithoutNaNs = new ArrayList();
			ArrayList chrProbePos = new ArrayList();
			for (int j = 0; j < chr1Data.length; j++) {
				// errorPresent is only ever set to true here, never cleared.
				if (errorPresent) {
					if (Float.isNaN(plog2ratios[j]) == false
							&& Float.isInfinite(plog2ratios[j]) == false) {
						errorPresent = true;
					}

				}
				if (Float.isNaN(chr1Data[j]) == false
						&& Float.isInfinite(chr1Data[j]) == false
						&& Float.isNaN(rsuValues[j]) == false
						&& Float.isInfinite(rsuValues[j]) == false
						&& Float.isNaN(plog2ratios_new[j]) == false
						&& Float.isInfinite(plog2ratios_new[j]) == false
						) {
					chr1DataWithoutNaNs.add(new Float(chr1Data[j]));
					// plog2ratios is filtered only when errorPresent is set; otherwise the second
					// returned array is empty.
					if (errorPresent) {
						plog2ratiosWithoutNaNs
								.add(new Float(plog2ratios[j]));
					}
					rsuValuesWithoutNaNs.add(new Float(rsuValues[j]));
					plog2ratios_newWithoutNaNs.add(new Float(plog2ratios_new[j]));
					chrProbePos.add(new Integer(index[j]));
				}
			}
			Float[] f1 = new Float[chr1DataWithoutNaNs.size()];
			Float[] f2 = new Float[plog2ratiosWithoutNaNs.size()];
			Float[] f3 = new Float[rsuValuesWithoutNaNs.size()];
			Float[] f4 = new Float[plog2ratios_newWithoutNaNs.size()];
			Float[] plog1 = (Float[]) chr1DataWithoutNaNs.toArray(f1);
			Float[] plog2 = (Float[]) plog2ratiosWithoutNaNs.toArray(f2);
			Float[] plog3 = (Float[]) rsuValuesWithoutNaNs.toArray(f3);
			Float[] plog4 = (Float[]) plog2ratios_newWithoutNaNs.toArray(f4);
			float[] chr1Data2 = new float[chr1DataWithoutNaNs.size()];
			float[] plog2ratios2 = new float[plog2ratiosWithoutNaNs.size()];
			float[] rsuValues2 = new float[rsuValuesWithoutNaNs.size()];
			float[] plog2ratios_new2 = new float[plog2ratios_newWithoutNaNs.size()];
			int[] chrProbePos1 = new int[chrProbePos.size()];
			for (int i = 0; i < chr1Data2.length; i++) {
				chr1Data2[i] = plog1[i].floatValue();
				if (errorPresent) {
					plog2ratios2[i] = plog2[i].floatValue();
				}
				rsuValues2[i] = plog3[i].floatValue();
				plog2ratios_new2[i] = plog4[i].floatValue();
				chrProbePos1[i] = ((Integer) chrProbePos.get(i)).intValue();
			}
			// Requires originalIndices to exist; if it does not, the exception is logged and the
			// returned list may be empty.
			originalIndices.add(new ProbePositions(chrProbePos1, chr));
			arLists.add(chr1Data2);
			arLists.add(plog2ratios2);
			arLists.add(rsuValues2);
			arLists.add(plog2ratios_new2);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)",e);
		}
		return arLists;
	}


	public LOHBPParams getParams() {
		return params;
	}

	public void setParams(LOHBPParams params) {
		this.params = params;
	}


	/**
	 * Pairs the kept probe positions of one chromosome with its number; the array is stored by
	 * reference.
	 */
	public static class ProbePositions implements Serializable {
		int[] originalIndices;
		int chr;

		public ProbePositions(int[] arr, int chr) {
			this.originalIndices = arr;
			this.chr = chr;
		}
	}
	/**
	 * Builds segment bounds on a slice whose first element sits at absolute index leftmostIndex;
	 * startsInOrigData holds offsets within the slice. Without starts, each probe i becomes the
	 * segment [i, i+1] shifted by leftmostIndex. With starts, segments run between consecutive
	 * starts, plus a final segment ending at the slice end, and each segment's values are replaced
	 * by its mean. Returns [start indices, end indices, segment values].
	 */
	public ArrayList segmentStEndFenced(float[] segData,Integer[] startsInOrigData, int leftmostIndex){
		ArrayList al = new ArrayList();
		ArrayList startLocAl = new ArrayList();
		ArrayList endLocAl = new ArrayList();
		ArrayList tmpSegData = new ArrayList();

		int[] startLocations = new int[segData.length];
		int[] endLocations = new int[segData.length];



		float[] newSig = segData.clone();
		for(int segDataId =0; segDataId< newSig.length;segDataId++){
			tmpSegData.add(new Float(segData[segDataId]));
		}

		if (startsInOrigData == null || startsInOrigData.length == 0) {

			for (int i = 0; i < startLocations.length -1; i++) {
				startLocations[i] = i + leftmostIndex;
				endLocations[i+1] = i + leftmostIndex + 1;
				startLocAl.add(new Integer(i + leftmostIndex));
				endLocAl.add(new Integer(i + leftmostIndex + 1));
			}
		} else {
			int segn = startsInOrigData.length + 1;
			int[] from = new int[segn];
			int[] to = new int[segn];

			// The first segment runs from 1 + leftmostIndex to just before the first start; its
			// values are not replaced with a mean.
			from[0] = 1 + leftmostIndex;
			to[0] = leftmostIndex + startsInOrigData[0] - 1; // i - 1
			startLocAl.add(new Integer(1 + leftmostIndex));
			endLocAl.add(new Integer(leftmostIndex + startsInOrigData[0] - 1));
			for (int i = 1; i < segn; i++) {
				from[i] = startsInOrigData[i - 1] + leftmostIndex;
				startLocAl.add(new Integer(from[i]));
				if (i < startsInOrigData.length) {
					to[i] = startsInOrigData[i] + leftmostIndex;
					endLocAl.add(new Integer(to[i]));
				} else {
					to[i] = segData.length - 1 + leftmostIndex;
					endLocAl.add(new Integer(to[i]));
				}


				float newSegMean = 0.0f;
				// A zero-length segment gets mean 0 instead of the single value that calcMean
				// returns.
				if(from[i] != to[i])
					newSegMean = calcMean(segData, from[i]-leftmostIndex, to[i]-leftmostIndex);

				// Fill indices are converted back to slice-local positions by subtracting
				// leftmostIndex.
				for (int j = from[i]-leftmostIndex; j < to[i]-leftmostIndex; j++) {
					newSig[j] = newSegMean;
					tmpSegData.set(j,newSegMean);
				}
			}
		}



		// Appends a closing segment when the last recorded end falls short of the slice's last
		// absolute index.
		if(((Integer)endLocAl.get(endLocAl.size()-1)).intValue()<segData.length-1+leftmostIndex) {
			int from=((Integer)endLocAl.get(endLocAl.size()-1)).intValue();
			startLocAl.add(new Integer(from));
			endLocAl.add(new Integer(segData.length-1+leftmostIndex));
			Float newSegMean = calcMean(segData, from-leftmostIndex, segData.length);
			for(int j =endLocAl.size()-1;j<segData.length;j++) {
				tmpSegData.set(j, newSegMean);
			}
		}

		int[] intTemp = new int[startLocAl.size()];
		int[] intTemp1 = new int[endLocAl.size()];
		float[] floatTemp = new float[tmpSegData.size()];
		for(int i=0;i<intTemp.length;i++) {
			intTemp[i] = ((Integer)startLocAl.get(i)).intValue();
			intTemp1[i] = ((Integer)endLocAl.get(i)).intValue();
		}

		for(int j=0;j<floatTemp.length;j++) {
			floatTemp[j] = ((Float)tmpSegData.get(j)).floatValue();
		}

		al.add(intTemp);
		al.add(intTemp1);
		al.add(floatTemp);
		return al;

	}

	/**
	 * Returns the nonzero absolute element differences over array1's length; array2 must be at
	 * least that long.
	 */
	private ArrayList<Float> FindDiff(float[] array1,float[] array2){
		int len = array1.length;
		ArrayList<Float> diff= new ArrayList<Float>();
		for (int i = 0; i < len; i++) {
			if(Math.abs(array1[i]-array2[i])>0)
				diff.add(Math.abs(array1[i]-array2[i]));

		}
		return diff;
	}

	/**
	 * Appends residual intervals found past the last nonzero-mean interval to the caller's list
	 * (mutating it), then merges each run of consecutive intervals that share direction and
	 * chromosome and are adjacent by index (gap <= 1) or closer than LOHInterval.INTERVAL_MARGIN
	 * in position. Merged means are weighted by probe count: 0.4 over 10 probes and 0.1 over 30
	 * give (4 + 3)/40 = 0.175.
	 */
	private ArrayList<LOHInterval> MergeIntervalsFenced(float[] data,
			ArrayList<LOHInterval> intervals,int leftmostIndex,int chr){
		ArrayList<LOHInterval> mergedIntervals = new ArrayList<LOHInterval>();
		int endPosOfLastInterval=leftmostIndex;
		for(LOHInterval interval:intervals){
			// Only intervals with a nonzero mean extend the covered end; zero-mean ones do not
			// stop getResidual from rescanning their span.
			if(interval.endInd>endPosOfLastInterval && Math.abs(interval.mean)>0)
				endPosOfLastInterval=interval.endInd;
		}
		if(endPosOfLastInterval<data.length+leftmostIndex) {
			ArrayList<LOHInterval> residualIntervals = getResidual(data, leftmostIndex,
					endPosOfLastInterval, data.length-1,chr);
			if(residualIntervals.size()>0)
				intervals.addAll(residualIntervals);
		}

		for(int i=0;i<intervals.size();i++){
			LOHInterval interval = intervals.get(i);
			LOHInterval mergedIv = new LOHInterval();
			mergedIv.begInd = interval.begInd;
			mergedIv.begPos = interval.begPos;
			mergedIv.chr = interval.chr;
			mergedIv.dir = interval.dir;
			mergedIv.mean = interval.mean;
			mergedIv.endInd = interval.endInd;
			mergedIv.endPos = interval.endPos;
			mergedIv.numOfNonNaNProbes = interval.numOfNonNaNProbes;
			int additionalNumOfIntervals =0;
			if(i==intervals.size()-1)	//the last interval has nothing left to merge with
				mergedIntervals.add(mergedIv);
			for(int j=i+1;j<intervals.size();j++){
				LOHInterval nextInterval = intervals.get(j);
				if(nextInterval.dir==mergedIv.dir && mergedIv.chr== nextInterval.chr &&
						(nextInterval.begInd-mergedIv.endInd<=1||nextInterval.begPos-mergedIv.endPos< LOHInterval.INTERVAL_MARGIN)){
					mergedIv.endInd = nextInterval.endInd;
					mergedIv.endPos = nextInterval.endPos;
					mergedIv.mean = (mergedIv.mean*mergedIv.numOfNonNaNProbes+nextInterval.mean*nextInterval.numOfNonNaNProbes)/
							(mergedIv.numOfNonNaNProbes+nextInterval.numOfNonNaNProbes);

					mergedIv.numOfNonNaNProbes += nextInterval.numOfNonNaNProbes;

					additionalNumOfIntervals++;
				}else{
					// Before the merged interval is stored, its indices are clamped to the slice's
					// last absolute index.
					if((mergedIv.begInd>=data.length+leftmostIndex))
						mergedIv.begInd = data.length-1+leftmostIndex;
					if((mergedIv.endInd>=data.length+leftmostIndex))
						mergedIv.endInd = data.length-1+leftmostIndex;
					mergedIntervals.add(mergedIv);
					// Skips the intervals absorbed into this one so that each is merged only once.
					i+=additionalNumOfIntervals;

					break;
				}

			}
		}
		return mergedIntervals;
	}

	/**
	 * Merges the intervals, writes each one's mean over [begInd, endInd) into outData and
	 * meansOfCorrectedDlrValues, rescores it, and keeps intervals that are significant by score or
	 * mean. Returns [kept intervals, outData], but an empty or null diff returns the input list
	 * itself, so callers receive one of two shapes.
	 */
	private ArrayList RefineIntervalsFenced(float[] data,
			ArrayList<LOHInterval> intervals,ArrayList<Float> diff,float[] meansOfCorrectedDlrValues,int leftmostIndex,int chr){
		ArrayList answerList = new ArrayList();
		ArrayList<LOHInterval> belowSNVIntervals = new ArrayList<LOHInterval>();
		if(diff==null || diff.size()==0)
			return intervals;
		float sigma = MathUtil.calcMedian(diff)/0.6745f;
		ArrayList<LOHInterval> mergedIntervals = MergeIntervalsFenced(data,
				intervals,leftmostIndex,chr);
		float[] outData = new float[data.length];
		for(int i=0;i<mergedIntervals.size();i++){
			LOHInterval interval = mergedIntervals.get(i);
			int numOfZeroData=0;
			// The end is capped two below the slice's last absolute index.
			int endInd = Math.min((interval.endInd),data.length+leftmostIndex-2);
			int begInd = (interval.begInd);
			// Intervals with no probes or zero length are zeroed in both output arrays and
			// dropped.
			if(interval.numOfNonNaNProbes<1 || interval.begInd==interval.endInd){ //just a one probe interval - hence this is ignored
				interval.mean=0;
				for(int j=begInd;j<endInd;j++){
					outData[j]=interval.mean;
					meansOfCorrectedDlrValues[j]=interval.mean;
				}
				continue;
			}

			float tempDiv = interval.mean;
			float plogr=0;
			try {
				int iterCount=0;
				for(int j=begInd;j<endInd;j++){
					if(j>data.length-1) break;

					// Score is the summed deviation from MeanForSample divided by dlr times the
					// square root of the probe count.
					plogr = plogr+data[j]-this.MeanForSample;
					iterCount++;
					outData[j]=interval.mean;
					meansOfCorrectedDlrValues[j]=interval.mean;
				}
				plogr = plogr/(dlr*(float)Math.sqrt(interval.numOfNonNaNProbes));

			} catch (Exception e) {e.printStackTrace();}
			// The computed score replaces the stored one only when that score still equals the
			// mean.
			if(interval.mean == interval.score) interval.score = plogr;
			// Direction follows the sign of the pre-merge mean, with magnitudes at or below 1e-6
			// treated as 0.
			if(tempDiv>0.000001)
				interval.dir = 1;
			else if(Math.abs(tempDiv)>0.000001)
				interval.dir = -1;
			else
				interval.dir = 0;

			// An interval is dropped only when both its |score| is under threshold_interval*|dlr|
			// and its |mean| is under |dlr|; e.g. with threshold_interval 2 and dlr 0.3, score 0.5
			// and mean 0.2 are dropped.
			if (Math.abs(interval.score) < threshold_interval*Math.abs(dlr) && Math.abs(interval.mean) < Math.abs(dlr)) continue;
			belowSNVIntervals.add(interval);

		}

		answerList.add(belowSNVIntervals);
		answerList.add(outData);
		return answerList;
	}

	public ArrayList<Hashtable<String, float[]>> getMeans() {
		return means;
	}

	/**
	 * Appends one sample's means table; getResultMeans and getMeans return this same list.
	 */
	public void addToMeans(Hashtable<String, float[]> meansOfSample) {
		this.means.add(meansOfSample);
	}

	public void clearMeans() {
		this.means.clear();
	}




	/**
	 * Mean of the finite values in samp[from, min(samp.length, to)). cnt starts at 1, so dividing
	 * by cnt - 1 uses the true count: [1, NaN, 3] over 0..3 gives 4/2 = 2.
	 */
	public float calcMean(float[] samp, int from, int to) {

		float m = 0;
		int cnt = 1;
		int l = Math.min(samp.length, to);
		// An empty range returns the single value at from.
		if(from==l) return samp[from];
		for (int i = from; i < l; i++) {
			if (!Float.isNaN(samp[i]) && !Float.isInfinite(samp[i])) {
				m += samp[i];
				cnt++;
			}
		}

		m = m/(cnt-1);
		// A range with no finite values divides 0 by 0, and the resulting NaN is mapped to 0.
		if (Float.isNaN(m) || Float.isInfinite(m)) {
			m = 0;
		}
		return m;
	}


	/**
	 * Scans d from slice position start - leftmostIndex toward end, growing a run from each
	 * position while the normalised score stays above threshold_interval*|dlr| and keeps moving in
	 * the run's direction. Positive seeds grow upward (dir 1) and others downward (dir -1). Runs
	 * of more than one probe become intervals with absolute indices. Example: threshold_interval 2
	 * and dlr 0.3 give a bar of 0.6.
	 */
	private ArrayList<LOHInterval> getResidual(float[] d,int leftmostIndex,int start, int end,int chr){
		ArrayList<LOHInterval> ivs = new ArrayList<LOHInterval>();

		int pos = start-leftmostIndex;

		while(pos < end-1){

			if(d[pos] > 0){
				float avg = d[pos]-MeanForSample;
				float score = avg;
				// The seed is consumed before extension, so a run that never extends still
				// advances pos by one and the scan always progresses.
				pos++;
				int count =1;
				float prev = score;
				// extend while the normalized score stays significant and keeps rising
				while(Math.abs(score) > threshold_interval*Math.abs(dlr) && pos + count < end && score >= prev){
					prev = score;
					avg += d[pos + count]-this.MeanForSample;
					score = (float)(avg/(dlr*Math.sqrt(count)));
					count++;
				}

				if (count > 1) {

					LOHInterval iv = new LOHInterval();
					iv.begInd = pos + leftmostIndex;
					int endInd = Math.min(pos + (count - 1) + leftmostIndex,d.length-1+leftmostIndex);
					iv.endInd = endInd;
					iv.numOfNonNaNProbes = count;
					// Stores the last score that passed the test; the downward branch leaves score
					// unset.
					iv.score = prev;
					iv.dir = 1;
					iv.mean = calcMean(d, pos, Math.min(endInd-leftmostIndex,d.length-1));
					iv.chr=chr;

					ivs.add(iv);
				}
				// Skips past the probes absorbed by this run so they cannot start another run.
				pos = pos + (count - 1);

			}else{

				float avg = d[pos]-this.MeanForSample;
				float score = avg;
				pos++;
				int count = 1;
				float prev = score;

				// extend while the normalized score stays significant and keeps falling
				while(Math.abs(score) > threshold_interval*Math.abs(dlr) && pos + count < end && score <= prev){
					prev = score;
					avg += d[pos + count]-this.MeanForSample;
					score = (float)(avg/(dlr*Math.sqrt(count)));
					count++;
				}

				if (count > 1) {

					LOHInterval iv = new LOHInterval();
					iv.begInd = pos + leftmostIndex;

					int endInd = Math.min(pos + (count - 1) + leftmostIndex,d.length-1+leftmostIndex);
					iv.endInd = endInd;
					iv.numOfNonNaNProbes = count;
					iv.dir = -1;
					iv.mean = calcMean(d, pos, Math.min(endInd-leftmostIndex,d.length-1));
					iv.chr=chr;
					ivs.add(iv);
				}
				pos = pos + (count - 1);
			}

		}
		return ivs;
	}

	

	
}
