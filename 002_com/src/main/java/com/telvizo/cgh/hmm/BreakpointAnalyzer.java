package com.telvizo.cgh.hmm;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.math.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Breakpoint analyzer: detects breakpoints in the p/q arm log ratios and
 * derives aberrant intervals from the resulting segments.
 * 
 */
public class BreakpointAnalyzer extends ADMAnalyzer {
	private static transient Logger objLogger = Logger.getLogger(BreakpointAnalyzer.class.getName());
	private ArrayList<ProbePositions> originalIndices;
	private ArrayList<AberrantInterval>[] alIntervals,refinedIntervals;
	private boolean stabilise;
	/**
	 * Signal intensity threshold: used when deciding whether to stabilise high
	 * and low variability
	 */
	public static double NSV_TH = 50;
	public float threshold_interval = (float) 2.0;
	public float segThreshold = (float) (1E-4);
	/**
	 * Marker for unused entries
	 */
	public static int INVALID = -1;
	/**
	 * Breakpoint analysis result per given input
	 */
	public ArrayList<Hashtable<String, ArrayList<int[]>>> results = new ArrayList<Hashtable<String, ArrayList<int[]>>>();
	protected ArrayList<Hashtable<String, float[]>> means = new ArrayList<Hashtable<String, float[]>>();

	/**
	 * private algorithm parameters for the algorithm
	 */
	private BPParams params = null;
	private boolean errorPresent = false;
	private float dlr = 0;
	private float MeanForSample = 0;

	/**
	 * Default C'tor
	 */
	public BreakpointAnalyzer() {
		this.params = new BPParams();
		this.stabilise = params.getStabiliseFlag();
		results = new ArrayList<Hashtable<String, ArrayList<int[]>>>();
	}

	/**
	 * C'tor
	 * 
	 * @param params
	 *            algorithm params
	 */
	public BreakpointAnalyzer(BPParams params) {
		this.params = params;
		this.stabilise = this.params.getStabiliseFlag();
		results = new ArrayList<Hashtable<String, ArrayList<int[]>>>();
	}

	/**
	 * The main method: runs the breakpoint analysis for every sample.
	 */
	@Override
	public boolean analyze() throws AnalysisException {
		if (_data == null) {
			throw new AnalysisException("CGH data not provided");
		}
		int numOfSamples = _data.getNumOfSamples();
		int chrCount = _data.getNumOfChromosomes();
		boolean wtsFlag = this.params.getWtsFlag();

		stabilise = this.params.getStabiliseFlag();
		// sigThreshold is written into the static NSV_TH, so every instance of this class sees the
		// last value set.
		NSV_TH = this.params.sigThreshold;
		this.threshold_interval = this.params.threshold;
		this.segThreshold = this.params.segthreshold;

		double[] wts = null;
		int sLevel = this.params.getStartLevel();
		this.params.getEndLevel();
		float fdrQ = this.params.fdrQ;

		alIntervals = new ArrayList[numOfSamples];
		refinedIntervals = new ArrayList[numOfSamples];
		objLogger.info("analyze() Start");
		try {
			for (int samp = 0; samp < numOfSamples; samp++) {
				Hashtable<String, ArrayList<int[]>> pqArmRes = new Hashtable<String, ArrayList<int[]>>();
				Hashtable<String, float[]> pqArmMeans = new Hashtable<String, float[]>();
				originalIndices = new ArrayList<ProbePositions>();

				alIntervals[samp] = new ArrayList<AberrantInterval>();
				refinedIntervals[samp] = new ArrayList<AberrantInterval>();
				// The DLRS for all samples are recomputed on every iteration, and only this
				// sample's value is kept.
				float[] DLRS = _data.calcDLRS();
				float[] sampData = _data.getDataLogRatioAllChrs(samp);
				this.MeanForSample = calcMean(sampData, 0, sampData.length);
				this.dlr = DLRS[samp];

				String[] chrNames = ((ADTypeAberrationResult) _data)
						.getMicroArray().getDesign().getChrNames();
				ArrayList<int[]> chrRes = new ArrayList<int[]>();
				// low signal flags per probe
				double[] NSV = null;
				int chr = 0;

				RecordNormalization recordNormalization = CytoUtil
						.getRecordNormalizationForMicroArray();
				for (chr = 0; chr < chrNames.length; chr++) {
					String chrname = chrNames[chr];
					ArrayList<Object> segMeans = new ArrayList<Object>();
					float[] chr1Data = ((ADTypeAberrationResult) _data)
							.getMicroArray().getLogRatios(chrname,
									recordNormalization);
					// Must have at least 2 measurements to calculate
					// convolution.
					if (chr1Data.length >= 2) {
						float[] errorData = ((ADTypeAberrationResult) _data)
								.getMicroArray().getLogRatioError(
										recordNormalization.isReplicateOn());

						if (errorData == null || errorData.length == 0) {
							// errorPresent starts false and nothing in this class sets it to true.
							// The per-arm error arrays are therefore never used.
							this.errorPresent = false;
						}

						int[][] startPos = ((ADTypeAberrationResult) _data)
								.getDesignInfo().getStartPos();
						float[] chr1DataRed = new float[chr1Data.length];
						float[] chr1DataGreen = new float[chr1Data.length];
						try {
							float[] chr1DataRedTmp = ((ADTypeAberrationResult) _data)
									.getMicroArray().getRedSignalValue(chrname,
											recordNormalization);
							float[] chr1DataGreenTmp = ((ADTypeAberrationResult) _data)
									.getMicroArray().getGreenSignalValue(
											chrname, recordNormalization);

							chr1DataRed = chr1DataRedTmp;
							chr1DataGreen = chr1DataGreenTmp;
							if (chr1DataRed == null || chr1DataGreen == null
									|| chr1DataRed.length == 0
									|| chr1DataGreen.length == 0
									|| chr1DataRed.length != chr1DataGreen.length) {
								// Stabilisation stays off for the rest of this run once a
								// chromosome lacks usable signal arrays. It is reset only at the
								// next analyze call.
								this.stabilise = false;
							}
							NSV = new double[chr1DataRed.length];
							if (stabilise) {

								for (int i = 0; i < NSV.length; i++) {

									NSV[i] = Math.min(chr1DataRed[i],
											chr1DataGreen[i]);
									// A probe is flagged 1 when its weaker channel is below
									// NSV_TH. For example, red 40 and green 900 against 50 gives
									// 1.
									if (NSV[i] < NSV_TH) {
										NSV[i] = 1;
									} else {
										NSV[i] = 0;
									}
								}
							}
						} catch (Exception ee) {
							System.out.println(ee.getMessage());
							objLogger.debug(ee.getMessage());
							stabilise = false;
						}

						float[][] pqArmChr1Data = ((ADTypeAberrationResult) _data)
								.getPQArmLogRatio(chrname);

						float[][] pqArmChr1DataError = ((ADTypeAberrationResult) _data)
								.getPQArmLogRatioError(chrname);

						int[] pqArmOffSet = ((ADTypeAberrationResult) _data)
								.getPQArmOffSet(chrname);

						int[] startPos_tmp = startPos[chr];

						int[] probePositions = _data.getProbePositions(chr);

						ArrayList<float[]> arlist = removeNaNs(chr1Data,
								errorData, chr1DataRed, chr1DataGreen,
								startPos_tmp, chr);
						int lengthOfArms = 0;
						for (int i = 0; i < pqArmChr1Data.length; i++) {
							float[] pqArmData = pqArmChr1Data[i];

							float[] newPQArmData = new float[pqArmData.length];
							// pqArmData is dereferenced two lines above, so a null arm throws
							// before this check. Arms with fewer than two probes contribute an
							// empty means array.
							if (pqArmData == null || pqArmData.length == 0) {
								pqArmRes.put(chrname, chrRes);
								segMeans.add(new float[pqArmData.length]);
							} else if (pqArmData.length < 2) {
								pqArmRes.put(chrname, chrRes);
								segMeans.add(new float[pqArmData.length]);
							} else {
								if (errorData == null || errorData.length == 0) {
									this.errorPresent = false;
								}
								if (errorPresent) {
									errorData = pqArmChr1DataError[i];
								}
								ArrayList<AberrantInterval> mergedList = new ArrayList<AberrantInterval>();
								int[] startPosArm = new int[pqArmChr1Data[i].length];
								for (int jjj = pqArmOffSet[i], st = 0; jjj < pqArmOffSet[i]
										+ pqArmChr1Data[i].length
										&& jjj < startPos_tmp.length; jjj++, st++) {
									startPosArm[st] = startPos_tmp[jjj];
								}
								int ddd = pqArmData.length;
								// At each stage, calcualte the differences in
								// the dataset.
								double[] y = convolve(pqArmData, wts, ddd, 1);

								double a_median = 0.0;
								double b_median = 0.0;
								int[] Tag = new int[ddd];
								if (stabilise) {
									int c = 2;
									// define pulse
									double[] r = pulse(Arrays.copyOfRange(NSV, pqArmOffSet[i], pqArmOffSet[i] + ddd), ddd, c, 1.0 / c);

									ArrayList<Float> a_al = new ArrayList<Float>();
									ArrayList<Float> b_al = new ArrayList<Float>();

									for (int k = 0; k < r.length; k++) {
										if (r[k] >= 0.5) {
											Tag[k] = 1;
											b_al.add((float) Math.abs(y[k]));
										} else {
											a_al.add((float) Math.abs(y[k]));
										}
									}
									if (a_al.size() > 0) {
										a_median = MathUtil.calcMedian(a_al);
									} else {
										a_median = 0.0;
									}
									if (b_al.size() > 0) {
										b_median = MathUtil.calcMedian(b_al);
									} else {
										b_median = 0.0;
									}
									if (Double.isInfinite(a_median)
											|| Double.isNaN(a_median)) {
										a_median = 0.0;
									}
									if (Double.isInfinite(b_median)
											|| Double.isNaN(b_median)) {
										b_median = 0.0;
									}
								} else {
									ArrayList<Float> al = new ArrayList<Float>();

									for (int k = 0; k < y.length; k++) {
										float diff = (float) Math.abs(y[k]);
										al.add(diff);
									}
									a_median = MathUtil.calcMedian(al);
									if (Double.isInfinite(a_median)
											|| Double.isNaN(a_median)) {
										a_median = 0.0;
									}
								}

								// At each stage, calculate the threshold
								// function

								int count = 1;
								int[] b = new int[ddd];

								for (int k = 0; k < b.length; k++) {
									b[k] = -1;
								}

								int m = this.params.getEndLevel();
								// The end level is lowered until 2^m is no more than the arm
								// length, but it is never lowered below sLevel.
								int lm = (int) Math.pow(2, m);
								// lm is 2^m. Lower the level m until 2^m
								// no longer exceeds the array size.
								while (lm > ddd && m > sLevel) {
									--m;
									lm = (int) Math.pow(2, m);
								}
								// The loop runs for levels sLevel..m-1. At level j the convolution
								// width is 2^j.
								for (int j = sLevel; j < m; j++) {

									double[] z = new double[ddd];
									int[] u = new int[ddd];
									int dif = (int) Math.pow(2, j);
									// When wtsFlag is set, z stays at its zero-filled
									// default and u starts with the INVALID terminator for
									// hardThreshold.
									if (wtsFlag) {
										u[0] = INVALID;
									} else {
										z = convolve(pqArmData, null, ddd, dif);
										u = identify(z, ddd);
									}
									// Find the u for each level using the FDR
									// Threshold.

									ArrayList<Integer> x_al = new ArrayList<Integer>();
									for (int k = 0; k < u.length; k++) {
										if (u[k] != -1) {
											// Indices are used as they are, 0-based, to pick z
											// and segErrorTemp values.
											// getArrayAtIndices drops any index equal to or beyond
											// the array length.
											x_al.add(u[k]);
										}
									}

									Integer[] x = x_al
											.toArray(new Integer[] {});

									double[] segErrorTemp = new double[z.length];
									// Get the subset of observations of z and
									// segError using the set u,
									double[] z_subset = getArrayAtIndices(z, x);
									// segErrorTemp is still all zeros at this point, because it is
									// filled only inside the stabilise branch below. The subset
									// therefore holds zeros, and the division by
									// segErrorTemp_Subset further down is skipped for every
									// element.
									double[] segErrorTemp_Subset = getArrayAtIndices(
											segErrorTemp, x);
									double lambda = 0;
									if (stabilise) {
										int c = 4 * dif;
										// With height 1.0 / c, r[k] is the share of low-signal probes
										// in the window; where it is at least 0.5, b_median is used.
										double[] r = pulse(Arrays.copyOfRange(NSV, pqArmOffSet[i], pqArmOffSet[i] + ddd), ddd, c, 1.0 / c);
										for (int k = 0; k < r.length; k++) {
											if (r[k] >= 0.5) {
												segErrorTemp[k] = b_median;
											} else {
												segErrorTemp[k] = a_median;
											}
											// This divides z in place. If the chosen median is
											// 0.0, the result is infinite or NaN. z_subset was
											// copied out of z before this loop, so it does not see
											// the division.
											z[k] = z[k] / segErrorTemp[k];
										}
										if (z_subset == null
												|| segErrorTemp_Subset == null) {
											throw new CGHException();
										}
										if (z_subset.length != segErrorTemp_Subset.length) {
											throw new CGHException();
										}
										double calcmean = MathUtils
												.arithmicMean(z_subset, true);
										double calcstdev = MathUtils.calcStd(
												z_subset, true);
										for (int k = 0; k < z_subset.length; k++) {
											if (segErrorTemp_Subset[k] != 0) {
												z_subset[k] = (z_subset[k] - calcmean)
														/ segErrorTemp_Subset[k];
											}

										}
										lambda = this.FDRThreshold(z_subset,
												fdrQ, calcstdev);
									} else {
										lambda = this.FDRThreshold(z_subset,
												fdrQ, a_median);
									}
									// Select only the u's for which the folder
									// values are > lambda.
									int dl = (int) Math.pow(2, j - 1);
									// The level-j survivors are merged into the running breakpoint
									// set. Candidates from b that lie within 2^(j-1) of a survivor
									// are dropped in favour of the survivor. Both arrays must end
									// with INVALID.
									b = unify(b, hardThreshold(z, u, lambda),
											dl, ddd);
								}
								// At the finest level, the breakpoints are
								// those values in the set b.
								ArrayList<Integer> bkpt_al = new ArrayList<Integer>();
								ArrayList<Float> err_all = new ArrayList<Float>();
								for (int k = 0; k < b.length; k++) {
									if (b[k] != -1) {
										bkpt_al.add(b[k]);
									}
								}
								Integer[] breakpoints = bkpt_al
										.toArray(new Integer[] {});
								// An arm with no breakpoints at any level adds nothing to chrRes,
								// segMeans or refinedIntervals.
								if (breakpoints == null
										|| breakpoints.length == 0) {
									continue;
								}
								// segment the vector piecewise
								float[] seg_y = new float[pqArmData.length];
								ArrayList<Object> ret = new ArrayList<Object>();
								if (wtsFlag) {
								} else {
									// First get the start and end indices of
									// the segments...
									ret = segmentStEndFenced(pqArmData,
											breakpoints, pqArmOffSet[i]);
								}

								float[] smoothed = (float[]) ret.get(2);
								if (pqArmData.length != smoothed.length) {
									System.out.println("differing lengths");
									objLogger.debug("differing lengths");
								} else {
									err_all.addAll(FindDiff(
											pqArmData, smoothed));
								}

								int[] begInd = (int[]) ret.get(0);
								int[] endInd = (int[]) ret.get(1);
								// positions where the smoothed values change
								Integer[] wznz2 = MathUtils.whichnotzero(
										MathUtils.diff(MathUtils.cint(smoothed,
												0.0F), 1), segThreshold);

								int[] begIdx = new int[pqArmData.length];
								int[] endIdx = new int[pqArmData.length];
								int[] len = new int[pqArmData.length];
								float[] means = new float[pqArmData.length];
								if (wznz2.length == 0) {
									// With no change points, the first segment is the first two
									// probes of the arm, as chromosome indices.
									endIdx[0] = pqArmOffSet[i] + 1;
									begIdx[0] = pqArmOffSet[i];
								} else if (wznz2.length == 1) {
									endIdx[0] = pqArmOffSet[i] + wznz2[0];
									begIdx[0] = pqArmOffSet[i] + wznz2[0];
								} else {
									endIdx[0] = pqArmOffSet[i] + wznz2[1] - 1;
									begIdx[0] = pqArmOffSet[i] + wznz2[0];
								}

								means[0] = calcMean(pqArmData,
										begIdx[0] - pqArmOffSet[i], endIdx[0] - pqArmOffSet[i]);
								len[0] = endIdx[0] - begIdx[0] + 1;
								int initStart = pqArmOffSet[i];
								int initStartWithOffset = pqArmOffSet[i] + 1;
								// originalIndices is indexed by chr. Exactly one entry is added
								// per earlier chromosome in this sample.
								// Chromosomes with fewer than 2 probes add an empty entry.
								int initBegInd = this.originalIndices
										.get(chr).originalIndices[begIdx[0]];
								int initEndInd = this.originalIndices
										.get(chr).originalIndices[endIdx[0]];
								int wznz2Len = wznz2.length;
								for (int k = 1; k < wznz2.length; k++) {

									if (this.originalIndices
											.get(chr).originalIndices != null
											&& this.originalIndices
													.get(chr).originalIndices.length >= initStart
											&& wznz2.length > k - 1
											&& len.length > wznz2[k - 1] && this.originalIndices
											.size() > begIdx[wznz2[k - 1]]) {
										int tmpBegInd = this.originalIndices
												.get(chr).originalIndices[begIdx[wznz2[k - 1]]];
										int tmpEndInd = this.originalIndices
												.get(chr).originalIndices[endIdx[wznz2[k - 1]]];
										AberrantInterval mergedInterval = new AberrantInterval();
										mergedInterval.chr = chr;
										mergedInterval.mean = means[k - 1];

										// Means within plus or minus 1e-7 count as direction 0.
										if (mergedInterval.mean > 0.00000010) {
											mergedInterval.dir = 1;
										} else if (mergedInterval.mean < -0.00000010) {
											mergedInterval.dir = -1;
										} else {
											mergedInterval.dir = 0;
										}
										mergedInterval.begInd = begIdx[wznz2[k - 1]];
										mergedInterval.endInd = endIdx[wznz2[k - 1]];

										// Both indices are clamped to the last probe of this arm,
										// which is pqArmOffSet[i] + length - 1.
										if (mergedInterval.begInd >= pqArmData.length
												+ pqArmOffSet[i]) {
											mergedInterval.begInd = pqArmData.length
													+ pqArmOffSet[i] - 1;
										}
										if (mergedInterval.endInd >= pqArmData.length
												+ pqArmOffSet[i]) {
											mergedInterval.endInd = pqArmData.length
													+ pqArmOffSet[i] - 1;
										}
										mergedInterval.translateInd2Pos(_data);
										mergedInterval.numOfNonNaNProbes = mergedInterval.endInd
												- mergedInterval.begInd + 1;
										mergedInterval.score = mergedInterval.mean;
										mergedList.add(mergedInterval);
										if (wznz2.length > k - 1
												&& len.length > wznz2[k - 1]) {
											initStart += len[wznz2[k - 1]];
											initStartWithOffset += len[wznz2[k - 1]];
											if (wznz2Len == 0
													|| k >= wznz2Len
													|| wznz2[k] >= begInd.length - 1
													|| wznz2[k] >= endInd.length - 1) {
												break;
											}

											begIdx[wznz2[k]] = wznz2[k];
											endIdx[wznz2[k]] = wznz2[k + 1];
											if (begIdx[wznz2[k]] == endIdx[wznz2[k]]) {
												means[k] = calcMean(
														pqArmData,
														begIdx[wznz2[k]],
														endIdx[wznz2[k]]);
											} else {
												means[k] = calcMean(
														pqArmData,
														begIdx[wznz2[k]],
														endIdx[wznz2[k]]);
												len[k] = endIdx[wznz2[k]]
														- begIdx[wznz2[k]]
														+ 1;

											}
										}
									}
								}

								ArrayList<Object> ret1 = RefineIntervalsFenced(
										pqArmData, mergedList, err_all,
										smoothed, pqArmOffSet[i], probePositions,
										chr);
								ArrayList<AberrantInterval> refinedChrIntervals = (ArrayList<AberrantInterval>) ret1
										.get(0);
								float[] tmpChrMeans = (float[]) ret1.get(1);

								int size = refinedIntervals[samp].size();

								refinedIntervals[samp].addAll(refinedChrIntervals);
								size = refinedIntervals[samp].size() - size;

								chrRes.add(begIdx);
								chrRes.add(endIdx);
								chrRes.add(len);

								segMeans.add(tmpChrMeans);
								lengthOfArms += tmpChrMeans.length;
							}
						}
						pqArmRes.put(chrname, chrRes);
						float[] meanArray = new float[lengthOfArms];
						int offSetMean = 0;
						for (int k = 0; k < segMeans.size(); k++) {
							float[] ttt = (float[]) segMeans.get(k);
							for (int jj = 0; jj < ttt.length; jj++) {
								meanArray[offSetMean + jj] = ttt[jj];
							}
							// Consecutive arm mean arrays overlap by one slot: each new arm starts
							// on the last value written by the previous one.
							offSetMean += ttt.length - 1;
							if (offSetMean < 0) {
								offSetMean = 0;
							}
							if (offSetMean >= lengthOfArms) {
								break;
							}
						}
						pqArmMeans.put(chrname, meanArray);
					} else {
						pqArmRes.put(chrname, chrRes);
						segMeans.add(new float[chr1Data.length]);
						this.originalIndices.add(new ProbePositions(new int[0], chr));

					}
				}
				results.add(pqArmRes);
				means.add(pqArmMeans);
				this.alIntervals[samp].addAll(this.refinedIntervals[samp]);
			}
		} catch (Throwable e) {
			objLogger.fatal(new CGHException(1000, e));
			objLogger.fatal("analyze() method returning false");
			e.printStackTrace();
			return false;
		}
		objLogger.debug("analyze() method returning true");
		return true;
	}

	/**
	 * 
	 * @return the breakpoint analysis results
	 */
	public ArrayList<Hashtable<String, ArrayList<int[]>>> getResults() {
		return this.results;
	}

	/**
	 * 
	 * @return mean values for the breakpoint analyzer input
	 */
	public ArrayList<Hashtable<String, float[]>> getResultMeans() {
		return this.means;
	}

	/**
	 * Pulse function. Used to determine segmentation
	 * 
	 * @param x
	 *            is the input sequence of observations
	 * @param ddd
	 *            the number of observations
	 * @param L
	 *            is the width of the pulse measured in number of observations.
	 * @param h
	 *            is the jump height of the pulse.
	 * @return the pulse values
	 * @throws CGHException
	 */
	public double[] pulse(double[] x, int ddd, int L, double h)
			throws CGHException {
		double[] p = new double[ddd];
		if (L > ddd) {
			double[] padded = new double[L];
			System.arraycopy(x, 0, padded, 0, ddd);
			Arrays.fill(padded, ddd, L, 0.0);
			x = padded;
		}
		p[0] = 0;
		for (int i = 0; i < ((L + 1) / 2); i++) {
			p[0] = p[0] + x[i];
		}
		for (int i = 0; i < (L / 2); i++) {
			p[0] = p[0] + x[i];
		}
		p[0] = h * p[0];
		int index = 1;
		// Each step slides the window one place: it adds the sample entering on the right and
		// drops the one leaving on the left, with indices past either end reflected back into the
		// array. The result always has exactly ddd values.
		for (int i = L / 2; i < ddd + (L / 2) - 1; i++) {
			int xmc_index = i - L;

			if (xmc_index < 0) {
				xmc_index = -xmc_index - 1;

			}

			int xpc_index = i;

			if (xpc_index >= ddd) {
				xpc_index = (ddd - 1) - (xpc_index - ddd);

			}

			p[index] = p[index - 1] + h * (x[xpc_index] - x[xmc_index]);
			index += 1;
		}
		return p;
	}

	/**
	 * Convolution computed recursively
	 * 
	 * @param A
	 *            the first array
	 * @param B
	 *            the second array
	 * @param ddd
	 *            the number of values to process
	 * @param k
	 *            the convolution width
	 * @return the convolution array
	 * @throws CGHException
	 */
	public double[] convolve(float[] A, double[] B, int ddd, int k)
			throws CGHException {
		int q;
		int Rpq;
		double sA = 0, sB = 0, stA = 0, stB = 0, c_R = 0, c_L = 0;
		double[] y = new double[A.length];
		// A width greater than the data length returns the input unchanged, without the sqrt(2k)
		// normalisation.
		if (k > ddd) {
			// We still have to return an answer...
			// If the size chosen is larger than the whole array than the
			// convolution should return the array itself..
			for (int p = 0; p < A.length; p++) {
				y[p] = A[p];
			}
			return y;
		}
		y[0] = 0;
		if (B != null) {
			sA = 0;
			sB = 0;
			c_R = 0.0;
			for (int p = 0; p < k; p++) {
				sA = sA + B[p];
				sB = sB + (B[p] * B[p]);
				c_R = c_R + (B[p] * A[p]);
			}
			stA = sA;
			stB = sB;
			c_L = -c_R;
		}

		for (int p = 1; p < ddd; p++) {
			// q is the right edge of the window and Rpq is the left edge. Both are mirrored at the
			// array ends. For example, with ddd = 5, q = 6 maps to 2, and Rpq = -2 maps to 1.
			q = p + k - 1;
			if (q >= ddd) {
				q = ddd - 1 - (q - ddd);
			}

			Rpq = p - k - 1;
			if (Rpq < 0) {
				Rpq = -Rpq - 1;
			}

			if (B != null) {
				// c_L and c_R hold the running weighted sums to the left and
				// right of p; stA and sA the corresponding weight sums.
				c_L += A[Rpq] * B[Rpq] - A[p - 1] * B[p - 1];
				c_R += A[q] * B[q] - A[p - 1] * B[p - 1];
				stA += B[p - 1] - B[Rpq];
				sA += B[q] - B[p - 1];
				stB += B[p - 1] * B[p - 1] - B[Rpq] * B[Rpq];
				sB += B[q] * B[q] - B[p - 1] * B[p - 1];
				y[p] = (c_L / stA + c_R / sA) * Math.sqrt(k / 2);
			} else {
				// This is a running second-difference update: the right and left edge samples are
				// added and the centre sample is subtracted twice.
				y[p] = y[p - 1] + A[q] + A[Rpq] - 2.0F * A[p - 1];
			}

		}
		if (B == null) {
			// normalize wrt size of k
			double length = Math.sqrt(2 * k);
			for (int p = 1; p < ddd; p++) {
				y[p] = y[p] / length;
			}
		}
		return y;
	}

	/**
	 * Folder threshold. The FDR threshold is used to find an
	 * observation-specific threshold so as to control the Type I error rate.
	 * 
	 * @param z
	 *            input Folder data
	 * @param q
	 *            the FDR upper bound
	 * @param sigma
	 *            the standard deviation of the normal density
	 * @return threshold
	 */
	public double FDRThreshold(double[] z, double q, double sigma) {
		int ddd = z.length;
		// Fewer than two values give a threshold of 0, which means every candidate passes
		// hardThreshold.
		if (ddd < 2) {
			return 0;
		}
		double[] y = new double[ddd];
		double[] a = new double[ddd];
		double[] zz = new double[ddd];
		for (int i = 0; i < ddd; i++) {
			y[i] = (double) i / ddd;
			zz[i] = (-1.0) * Math.abs(z[i]);
		}
		// The values are sorted by absolute value in descending order: they are negated, sorted
		// ascending, then negated back.
		Arrays.sort(zz);
		zz = MathUtils.scalarMultiply(zz, -1.0);

		double[] def = MathUtils.dnorm(zz, 0.0, sigma);
		a = def;
		ArrayList<Integer> index = new ArrayList<Integer>();
		for (int i = 0; i < y.length; i++) {
			double cutoff = y[i] * q;
			// The threshold becomes the smallest absolute value whose normal density falls below
			// its rank fraction times q. y[0] is 0, so index 0 never qualifies.
			if (a[i] < cutoff) {
				index.add(i);
			}
		}

		double thresh = 0;
		if (index.size() == 0) {
			// When no value qualifies, the second-largest absolute value is used, nudged up by
			// 1e-16.
			thresh = zz[1] + 1e-16;
		} else {
			thresh = zz[index.get(index.size() - 1).intValue()];
		}
		return thresh;
	}

	/**
	 * A method to get the array values at specific indices supplied by an
	 * integer array.
	 * 
	 * @param arr
	 *            the parent array
	 * @param indexArray
	 *            the indices into arr
	 * @return the array values at the indices specified by indexArray
	 */
	private double[] getArrayAtIndices(double[] arr, Integer[] indexArray) {
		int arrInd = 0;
		ArrayList<Double> outArr = new ArrayList<Double>();
		while (arrInd < indexArray.length) {
			if (indexArray[arrInd] < arr.length) {
				outArr.add(arr[indexArray[arrInd]]);
			}

			arrInd++;
		}

		// Returns null, not an empty array, when no index falls inside arr. The stabilise branch
		// turns that into a CGHException.
		if (outArr.size() == 0) {
			return null;
		}
		double[] ret = new double[outArr.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = outArr.get(i);
		}

		return ret;
	}

	/**
	 * Hard thresholding. Chooses the u's for which the folder values are >
	 * lambda.
	 * 
	 * @param z
	 *            the folder data
	 * @param u
	 *            the indices
	 * @param lambda
	 *            the big threshold
	 * @return u[] the output indices
	 */
	public int[] hardThreshold(double[] z, int[] u, double lambda) {
		int[] returns = new int[u.length];

		int i = 0;
		int index = 0;

		returns = u;
		// This scan relies on u containing an INVALID terminator. returns is the same array as u,
		// so the survivors are compacted in place and u itself is changed.
		while (u[i] != INVALID) {

			if (z[u[i]] >= lambda || z[u[i]] <= -lambda) {

				returns[index] = u[i];
				index++;
			}
			i++;
		}

		returns[index] = INVALID;
		return returns;
	}

	/**
	 * Union of thresholded values - unite 2 given arrays into one. e.g.,
	 * unites b to u for the next level of wavelet decomposition supposing two
	 * set of given u and b as (1,5,7,9) and (2,3,20,24) they will get unified
	 * into (1,2,3,5,7,9,20,24)
	 * 
	 * @param u
	 *            the smaller threshold
	 * @param b
	 *            the bigger threshold
	 * @param shift
	 *            fuzzy thresholding, bigger threshold values > than 2^level-1
	 *            to 2^level+1; tweaks the threshold size
	 * @param arraySize
	 *            the array size
	 * @return output array
	 */
	public int[] unify(int[] u, int[] b, int shift, int arraySize) {
		int ab = 0;
		int bb = 0;
		ArrayList<Integer> output = new ArrayList<Integer>();

		int outIndex = 0;
		// Both inputs must be sorted ascending and end with INVALID. A b value within [u - shift,
		// u + shift] of a u value is consumed but not emitted. For example, with shift 1, u = (5,
		// INVALID) and b = (4, 9, INVALID) give (5, 9, INVALID).
		while (u[ab] != INVALID) {
			while (b[bb] != INVALID && b[bb] <= u[ab] + shift) {
				if (b[bb] < u[ab] - shift) {
					output.add(outIndex, b[bb]);
					outIndex++;

				}
				bb++;

			}
			output.add(outIndex, u[ab]);
			outIndex++;
			ab++;
		}
		while (b[bb] != INVALID) {
			output.add(outIndex, b[bb]);
			outIndex++;
			bb++;
		}
		output.add(outIndex, INVALID);

		int[] outArray = new int[output.size()];

		for (int i = 0; i < outArray.length; i++) {
			outArray[i] = output.get(i);
		}

		return outArray;

	}

	/**
	 * A simple peak finder method. Given the result of the convolution step
	 * find the max peaks in the data. Use a window of length 2 to find a peak.
	 * 
	 * param: y A vector length N, resulting from a convolution operation
	 * param: ddd the length of y returns: x A vector length contains locations
	 * of the peaks
	 */
	public int[] identify(double y[], int ddd) {
		int ix = 0;
		int y1 = INVALID;
		int y2 = INVALID;
		int indexx = 1;
		int x[] = new int[ddd];

		// Only interior indices 1..ddd-2 can be peaks. A positive plateau, such as 1, 3, 3, 2, is
		// reported at the first index of the run, here 1. A plateau that rises again afterwards is
		// discarded.
		while (indexx < ddd - 1) {
			if (y[indexx] > 0) {
				if (y[indexx] > y[indexx - 1] && y[indexx] > y[indexx + 1]) {
					x[ix] = indexx;
					ix++;
				} else if (y[indexx] > y[indexx - 1] && y[indexx] == y[indexx
						+ 1]) {
					y1 = indexx; // possible start of a run
				} else if (y[indexx] == y[indexx - 1]
						&& y[indexx] > y[indexx + 1]) {
					if (y1 != INVALID) {
						x[ix] = y1;
						ix++;
						y1 = INVALID;
					}
				} else if (y[indexx] == y[indexx - 1]
						&& y[indexx] < y[indexx + 1]) {
					y1 = INVALID; // reset y1 to mark that it wasn't a run
				}
			} else if (y[indexx] < 0) {
				if (y[indexx] < y[indexx - 1] && y[indexx] < y[indexx + 1]) {
					x[ix] = indexx;
					ix++;
				} else if (y[indexx] < y[indexx - 1] && y[indexx] == y[indexx
						+ 1]) {
					y2 = indexx;
				} else if (y[indexx] == y[indexx - 1]
						&& y[indexx] < y[indexx + 1]) {
					if (y2 != INVALID) {
						x[ix] = y2;
						ix++;
						y2 = INVALID;
					}
				} else if (y[indexx] == y[indexx - 1]
						&& y[indexx] > y[indexx + 1]) {
					y2 = INVALID;
				}
			}
			indexx += 1;
		}
		// The INVALID marker ends the list for hardThreshold and unify. If every interior index
		// were a peak, ix would reach ddd - 2, so the marker always fits.
		x[ix] = INVALID;
		return x;
	}

	/**
	 * Given a set of breakpoints found in at any smaller detail level of the
	 * convolution, segment the input array
	 * 
	 * @param z
	 *            the folder input data
	 * @param breakpoints
	 * @return segmented data
	 */
	public float[] segment(float[] z, Integer[] breakpoints) {
		int[] segBegInd = new int[breakpoints.length + 1];
		int[] segEndInd = new int[breakpoints.length + 1];
		segBegInd[0] = 1;
		segEndInd[0] = breakpoints[0] - 1;
		float[] y = z.clone();

		for (int i = 1; i < segBegInd.length; i++) {
			segBegInd[i] = breakpoints[i - 1];
			if (i < breakpoints.length) {
				segEndInd[i] = breakpoints[i] - 1;
			} else {
				segEndInd[i] = z.length;
			}
			float segMean = calcMean(z, segBegInd[i], segEndInd[i]);
			for (int j = segBegInd[i]; j < segEndInd[i]; j++) {
				y[j] = segMean;
			}
		}

		return y;
	}

	@Override
	public Interval[] createStepFunction(int hits, AberrantInterval[] intervals)
			throws BadDesignException {
		return intervals;
	}

	@Override
	public AberrantInterval[] getIntervals(int samp, int chr) {
		ArrayList<AberrantInterval> outlist = new ArrayList<AberrantInterval>();
		try {
			for (AberrantInterval interval : this.alIntervals[samp]) {
				if (interval.chr == chr) {
					outlist.add(interval);
				}
			}
		} catch (Exception e) {
			objLogger
					.error(
							"Exception Occured in getIntervals(samp, chr) method",
							e);
		}
		return outlist.toArray(new AberrantInterval[outlist.size()]);
	}

	public AberrantInterval[] getAllIntervals(int samp) {
		ArrayList<AberrantInterval> outlist = new ArrayList<AberrantInterval>();
		try {
			for (AberrantInterval interval : this.alIntervals[samp]) {
				outlist.add(interval);
			}
		} catch (Exception e) {
			objLogger
					.error(
							"Exception Occured in getIntervals(samp, chr) method",
							e);
		}
		return outlist.toArray(new AberrantInterval[outlist.size()]);
	}

	/**
	 * gives the long name of the algorithm
	 */
	@Override
	public String getLongName() {
		return "::BreakPointAnalyzer::";
	}

	/**
	 * gives the name of the algorithm
	 */
	@Override
	public String getName() {
		return "BreakPointAnalyzer";
	}

	/**
	 * Removes NaNs from the log ratio array
	 * 
	 * @param chr1Data
	 *            log Ratios
	 * @param errorData
	 *            standard errors
	 * @param red
	 *            signal values
	 * @param green
	 *            signal values
	 * @param startPos_tmp
	 *            start positions
	 * @param chr
	 *            chromosome index
	 * @return list of array of data after removing NaNs
	 */
	public ArrayList<float[]> removeNaNs(float[] chr1Data, float[] errorData,
			float[] red, float[] green, int[] startPos_tmp, int chr) {

		ArrayList<float[]> retList = new ArrayList<float[]>();
		try {

			ArrayList<Float> logRatiosList = new ArrayList<Float>();
			ArrayList<Float> errorDataList = new ArrayList<Float>();
			ArrayList<Float> redList = new ArrayList<Float>();
			ArrayList<Float> greenList = new ArrayList<Float>();
			ArrayList<Integer> positionList = new ArrayList<Integer>();

			for (int i = 0; i < chr1Data.length; i++) {
				if (errorPresent) {
					// This branch never sets errorPresent to false, so the flag stays as it was.
					// errorData must cover chr1Data whenever the flag is set.
					if (((Float.isNaN(errorData[i]) || Float
							.isInfinite(errorData[i])))) {
					} else {
						errorPresent = true;
					}
				}
				// A probe is skipped when its log ratio or either channel signal is NaN or
				// infinite. red and green must be at least as long as chr1Data.
				if ((Float.isNaN(chr1Data[i]) || Float.isInfinite(chr1Data[i]))
						|| (Float.isNaN(red[i]) || Float.isInfinite(red[i]))
						|| (Float.isNaN(green[i]) || Float.isInfinite(green[i]))) {
					continue;
				}
				logRatiosList.add(chr1Data[i]);
				if (errorPresent) {
					errorDataList.add(errorData[i]);
				}
				redList.add(red[i]);
				greenList.add(green[i]);
				positionList.add(startPos_tmp[i]);
			}

			Float[] logRatios = new Float[logRatiosList.size()];
			Float[] errors = new Float[errorDataList.size()];
			Float[] redValues = new Float[redList.size()];
			Float[] greenValues = new Float[greenList.size()];

			Float[] chr1Data_tmp = logRatiosList.toArray(logRatios);
			Float[] errorData_tmp = errorDataList.toArray(errors);
			Float[] red_tmp = redList.toArray(redValues);
			Float[] green_tmp = greenList.toArray(greenValues);

			float[] logRatiosDataArr = new float[logRatiosList.size()];
			float[] errorDataArr = new float[errorDataList.size()];
			float[] redDataArr = new float[redList.size()];
			float[] greenDataArr = new float[greenList.size()];
			int[] startPosArr = new int[logRatiosList.size()];

			for (int i = 0; i < logRatiosDataArr.length; i++) {
				logRatiosDataArr[i] = chr1Data_tmp[i];
				if (errorPresent) {
					errorDataArr[i] = errorData_tmp[i];
				}
				redDataArr[i] = red_tmp[i];
				greenDataArr[i] = green_tmp[i];
				startPosArr[i] = positionList.get(i);

			}
			// One ProbePositions entry is added per call, holding the start positions of the
			// probes that were kept. analyze later looks these up by chromosome index.
			this.originalIndices
					.add(new ProbePositions(startPosArr, chr));
			retList.add(logRatiosDataArr);
			retList.add(errorDataArr);
			retList.add(redDataArr);
			retList.add(greenDataArr);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
			if (this.originalIndices != null) {
				this.originalIndices.add(new ProbePositions(startPos_tmp, chr));
			}
		}
		return retList;
	}

	/**
	 * 
	 * @return the algorithm parameters
	 */
	public BPParams getParams() {
		return this.params;
	}

	/**
	 * sets algorithm parameters
	 * 
	 * @param params
	 */
	public void setParams(BPParams params) {
		this.params = params;
	}

	/**
	 * Segment the vector piecewise. Given the breakpoints (the breakpoint is
	 * the start of a segment) first get the start and end indices of the
	 * segments
	 * 
	 * @param x
	 * @param breakpoints
	 * @param shift
	 *            offset of the arm within the chromosome
	 * @return
	 */
	public ArrayList segmentStEndFenced(float[] x, Integer[] breakpoints,
			int shift) {
		// initialize return arraylist
		ArrayList<Object> returns = new ArrayList<Object>();
		ArrayList<Integer> begInd = new ArrayList<Integer>();
		ArrayList<Integer> endInd = new ArrayList<Integer>();
		ArrayList<Float> y_al = new ArrayList<Float>();
		int[] segBegInd = new int[x.length];
		int[] segEndInd = new int[x.length];

		float[] y = x.clone();
		for (int i = 0; i < y.length; i++) {
			y_al.add(x[i]);
		}

		if (breakpoints == null || breakpoints.length == 0) {
			for (int i = 0; i < segBegInd.length - 1; i++) {
				segBegInd[i] = i + shift;
				segEndInd[i + 1] = i + shift + 1;

				begInd.add(i + shift);
				endInd.add(i + shift + 1);
			}
		} else {
			segBegInd = new int[breakpoints.length + 1];
			segEndInd = new int[breakpoints.length + 1];
			segBegInd[0] = 1 + shift;
			// Breakpoints are 1-based. The first segment runs from shift + 1 to shift + breakpoint
			// - 1, so probe 0 of the arm is never part of a segment.
			segEndInd[0] = shift + breakpoints[0] - 1;

			begInd.add(1 + shift);
			endInd.add(shift + breakpoints[0] - 1);

			for (int i = 1; i < segBegInd.length; i++) {
				segBegInd[i] = breakpoints[i - 1] + shift;
				begInd.add(segBegInd[i]);
				if (i < breakpoints.length) {
					segEndInd[i] = breakpoints[i] + shift;
					endInd.add(segEndInd[i]);
				} else {
					segEndInd[i] = x.length - 1 + shift;
					endInd.add(segEndInd[i]);
				}
				float segMean = 0;
				if (segBegInd[i] != segEndInd[i]) {
					segMean = calcMean(x, segBegInd[i] - shift, segEndInd[i]
							- shift);
				}

				// Only the half-open range [begin, end) is set to the segment mean. The end probe
				// keeps its raw value.
				for (int j = segBegInd[i] - shift; j < segEndInd[i] - shift; j++) {
					y[j] = segMean;
					y_al.set(j, segMean);
				}
			}
		}
		// double check on the last value
		if (endInd.get(endInd.size() - 1) < x.length - 1 + shift) {
			int lastElement = endInd.get(endInd.size() - 1);
			begInd.add(lastElement);
			endInd.add(x.length - 1 + shift);
			Float mean = calcMean(x, lastElement - shift, x.length);
			for (int i = lastElement - shift; i < x.length; i++) {
				y_al.set(i, mean);
			}

		}

		// convert to an array list
		int[] x2_array = new int[begInd.size()];
		int[] y_array = new int[endInd.size()];
		float[] y2_array = new float[y_al.size()];

		for (int i = 0; i < x2_array.length; i++) {
			x2_array[i] = begInd.get(i);
			y_array[i] = endInd.get(i);
		}

		for (int i = 0; i < y2_array.length; i++) {
			y2_array[i] = y_al.get(i);
		}

		returns.add(x2_array);
		returns.add(y_array);
		returns.add(y2_array);

		return returns;
	}

	private ArrayList<Float> FindDiff(float[] x, float[] y) {
		ArrayList<Float> T = new ArrayList<Float>();
		for (int i = 0; i < x.length; i++) {
			Float difference = Math.abs(x[i] - y[i]);
			if (difference > 0) {
				T.add(Math.abs(x[i] - y[i]));
			}
		}
		return T;
	}

	private ArrayList<AberrantInterval> MergeIntervalsFenced(float[] ddd,
			ArrayList<AberrantInterval> intervals, int shift,
			int[] probePositions, int chr) {
		ArrayList<AberrantInterval> returnList = new ArrayList<AberrantInterval>();
		int i = 0;
		int lastIntervalEnd = shift;
		for (AberrantInterval interval : intervals) {
			// The furthest end of any interval with a nonzero mean marks where the residual scan
			// begins.
			if (interval.endInd > lastIntervalEnd) {
				if (Math.abs(interval.mean) > 0) {
					lastIntervalEnd = interval.endInd;
				}
			}
		}

		if (lastIntervalEnd < ddd.length + shift) {
			ArrayList<AberrantInterval> missingInterval = this.getResidual(ddd,
					shift, lastIntervalEnd, ddd.length - 1, chr);
			if (missingInterval.size() > 0) {
				intervals.addAll(missingInterval);
			}
		}

		for (; i < intervals.size(); i++) {
			AberrantInterval interval = intervals.get(i);
			AberrantInterval curInterval = new AberrantInterval();
			curInterval.begInd = interval.begInd;
			curInterval.begPos = interval.begPos;
			curInterval.chr = interval.chr;
			curInterval.dir = interval.dir;
			curInterval.mean = interval.mean;
			curInterval.endInd = interval.endInd;
			curInterval.endPos = interval.endPos;
			curInterval.numOfNonNaNProbes = interval.numOfNonNaNProbes;
			curInterval.score = interval.score;
			int merge = 0;
			// The last interval is added here unchanged. A run of merges that reaches the end of
			// the list is added after the loop below.
			if (i == intervals.size() - 1) {
				returnList.add(curInterval);
			}

			int next = i + 1;
			while (next < intervals.size()) {
				AberrantInterval nextInterval = intervals.get(next);
				if (nextInterval.dir == curInterval.dir
						&& curInterval.chr == nextInterval.chr
						&& ((nextInterval.begInd - curInterval.endInd) <= 1 || (nextInterval.begPos
								- curInterval.endPos < Interval.INTERVAL_MARGIN))) {
					// merge
					curInterval.endInd = nextInterval.endInd;
					curInterval.endPos = nextInterval.endPos;
					curInterval.mean = ((curInterval.mean * curInterval.numOfNonNaNProbes) + (nextInterval.mean * nextInterval.numOfNonNaNProbes))
							/ (curInterval.numOfNonNaNProbes + nextInterval.numOfNonNaNProbes);
					curInterval.numOfNonNaNProbes += nextInterval.numOfNonNaNProbes;

					merge++;
					next++;
					continue;
				}
				// do not merge

				if (curInterval.begInd >= ddd.length + shift) {
					curInterval.begInd = ddd.length - 1 + shift;
				}
				if (curInterval.endInd >= ddd.length + shift) {
					curInterval.endInd = ddd.length - 1 + shift;
				}
				try {
					curInterval.translateInd2Pos(_data);
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				returnList.add(curInterval);
				// This will increment i by the number of merges
				i += merge;
				break;
			}
			if (merge > 0 && next == intervals.size()) {
				returnList.add(curInterval);
				i += merge;
			}

		}
		return returnList;
	}

	/**
	 * Finds the left and right boundaries of the aberrations
	 * 
	 * @param ddd
	 *            array data
	 * @param intervals
	 *            the intervals found earlier
	 * @param errors
	 * @param probePositions
	 * @return
	 */
	private ArrayList RefineIntervalsFenced(float[] ddd,
			ArrayList<AberrantInterval> intervals, ArrayList<Float> errors,
			float[] smoothed, int shift, int[] probePositions, int chr) {

		ArrayList<Object> retList = new ArrayList<Object>();
		ArrayList<AberrantInterval> returnList = new ArrayList<AberrantInterval>();
		// With no residual error, the raw interval list is returned with an all-zero means
		// array. analyze casts get(0) to a list of intervals and get(1) to a float array.
		if (errors == null || errors.size() == 0) {
			retList.add(intervals);
			retList.add(new float[ddd.length]);
			return retList;
		}

		// The median absolute error divided by 0.6745 is the usual MAD estimate of a normal sigma.
		float mad = MathUtil.calcMedian(errors) / (float) (0.6745);

		ArrayList<AberrantInterval> mergedIntervals = MergeIntervalsFenced(
				ddd, intervals, shift, probePositions, chr);
		float[] chrMeans = new float[ddd.length];
		extended: for (int i = 0; i < mergedIntervals.size(); i++) {
			AberrantInterval interval = mergedIntervals.get(i);
			// The end of the smoothing fill is capped two below the arm's end index.
			int origEnd = Math.min(interval.endInd, ddd.length + shift - 2) - shift;
			int extBeg = interval.begInd - shift;
			int extLen = 0;
			if (interval.numOfNonNaNProbes < 1 || interval.begInd == interval.endInd) {
				interval.mean = 0;
				for (int j = extBeg; j < origEnd; j++) {
					smoothed[j] = interval.mean;
					chrMeans[j] = interval.mean;
				}
				continue extended;
			}
			float mean = interval.mean;
			float mad1 = 0;
			int count1 = 0;

			try {
				for (int j = extBeg; j < origEnd && j <= ddd.length - 1; j++) {
					mad1 += ddd[j] - this.MeanForSample;
					count1++;
					// fill the smoothed array with the interval mean
					smoothed[j] = interval.mean;
					chrMeans[j] = interval.mean;
				}
				// This is a z-like score: the summed deviation from the sample mean, divided by
				// dlr times sqrt(probe count).
				mad1 /= dlr * (float) Math.sqrt(interval.numOfNonNaNProbes);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The score is replaced only while it still equals the mean, as set in analyze.
			// Intervals from getResidual keep their own score.
			if (interval.mean == interval.score) {
				interval.score = mad1;
			}
			if (mean > 0.000001) {
				interval.dir = 1;
			} else {
				if (Math.abs(mean) > 0.000001) {
					interval.dir = -1;
				} else {
					interval.dir = 0;
				}
			}

			// An interval is dropped only when both its score is below threshold_interval × |dlr|
			// and its mean is below |dlr|.
			if (Math.abs(interval.score) < this.threshold_interval
					* Math.abs(this.dlr)
					&& Math.abs(interval.mean) < Math.abs(this.dlr)) {

			} else {
				returnList.add(interval);
			}
		}

		retList.add(returnList);
		retList.add(chrMeans);

		return retList;
	}

	@Override
	public void setDataLightWeight(ArrayData data) {
		super.setData(data);
	}

	public ArrayList<Hashtable<String, float[]>> getMeans() {
		return this.means;
	}

	public void addToMeans(Hashtable<String, float[]> tmp) {
		this.means.add(tmp);
	}

	public void clearMeans() {
		this.means.clear();
	}

	public static class ProbePositions implements Serializable {
		int[] originalIndices;
		int chr;

		public ProbePositions(int[] indices, int chr) {
			this.originalIndices = indices;
			this.chr = chr;
		}

	}

	private ArrayList<AberrantInterval> getResidual(float[] ddd, int shift,
			int intervalStart, int end, int chr) {
		ArrayList<AberrantInterval> missingInterval = new ArrayList<AberrantInterval>();
		int beginInd = intervalStart - shift;
		int i = beginInd;
		float sum = 0;
		// Runs are grown from each probe while the running score stays beyond threshold_interval ×
		// |dlr| and keeps moving away from zero. Positive and negative starts are handled as
		// mirror images.
		while (i < end - 1) {
			if (ddd[i] > 0) {
				float percentile = ddd[i] - this.MeanForSample;
				sum = percentile;
				i++;
				int len = 1;
				float percentilePreviousValue = sum;
				while (Math.abs(percentile) > (this.threshold_interval * Math
						.abs(this.dlr))
						&& i + len < end && percentile >= percentilePreviousValue) {
					percentilePreviousValue = percentile;
					sum += ddd[i + len] - this.MeanForSample;
					// The running sum is normalised by dlr times sqrt(len). For example, a sum of
					// 0.6 with len 4 and dlr 0.15 gives 2.0.
					percentile = (float) (sum / ((this.dlr * Math.sqrt(len))));
					len++;
				}
				if (len > 1) {
					AberrantInterval interval = new AberrantInterval();
					interval.begInd = i + shift;
					int endIndex = Math.min(i + len - 1 + shift, ddd.length
							- 1 + shift);
					interval.endInd = endIndex;
					interval.numOfNonNaNProbes = len;
					interval.score = percentilePreviousValue;
					interval.dir = 1;
					interval.mean = calcMean(ddd, i, Math.min(endIndex - shift,
							ddd.length - 1));
					interval.chr = chr;
					try {
						interval.translateInd2Pos(_data);
					} catch (BadDesignException e) {
						e.printStackTrace();
					}
					missingInterval.add(interval);
				}
				// Scanning resumes at the last probe of the run, or at the next probe when no run
				// formed.
				i = i + len - 1;
			} else {
				float percentile = ddd[i] - this.MeanForSample;
				sum = percentile;
				i++;
				int len = 1;
				float percentilePreviousValue = sum;
				while (Math.abs(percentile) > this.threshold_interval
						* Math.abs(this.dlr)
						&& i + len < end && percentile <= percentilePreviousValue) {
					percentilePreviousValue = percentile;
					sum += ddd[i + len] - this.MeanForSample;
					percentile = (float) (sum / ((this.dlr * Math.sqrt(len))));
					len++;
				}

				if (len > 1) {
					AberrantInterval interval = new AberrantInterval();
					interval.begInd = i + shift;
					int endIndex = Math.min(i + len - 1 + shift, ddd.length
							- 1 + shift);
					interval.endInd = endIndex;
					interval.numOfNonNaNProbes = len;
					interval.score = percentilePreviousValue;
					interval.dir = -1;
					interval.mean = calcMean(ddd, i, Math.min(endIndex - shift,
							ddd.length - 1));
					interval.chr = chr;
					try {
						interval.translateInd2Pos(_data);
					} catch (BadDesignException e) {
						e.printStackTrace();
					}
					missingInterval.add(interval);
				}
				i = i + len - 1;

			}
		}

		return missingInterval;

	}

	public float calcMean(float[] x, int st, int end) {
		float mean = 0;
		int n = 1;
		// end is exclusive and clamped to x.length. When st equals end, x[st] is returned
		// directly, which requires st < x.length.
		end = Math.min(x.length, end);
		if (st == end) {
			return x[st];
		}
		for (int i = st; i < end; i++) {
			if (Float.isNaN(x[i]) || Float.isInfinite(x[i])) {
				continue;
			}
			mean += x[i];
			n++;

		}
		// n starts at 1, so n - 1 is the number of finite values. If all values are NaN, the
		// result is NaN and becomes 0.
		mean = mean / (n - 1);
		if (Float.isNaN(mean) || Float.isInfinite(mean)) {
			mean = 0;
		}
		return mean;
	}

}
