/*
 * Splits each chromosome arm's log ratios into segments of steady level and turns them into sorted
 * aberrant intervals for one sample. analyze loads the segmentation parameters, sets up the
 * BesagCliffordFinder and the per-sample lists, reads the chromosome names, then calls segment.
 * For each arm, segment strips non-finite values through removeNaNs, which records the surviving
 * probe positions in originalIndices under the chromosome number. It then asks the finder for
 * change points, turns them into start and end indices with segmentStEndFenced and getSegLengths,
 * and averages each segment with calcMean. getIntervals later reads the stored intervals back, so
 * analyze must run before it.
 */
package com.telvizo.cgh.cbs;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.math.MathUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Segments only the first sample per analyze call; the sample argument of the four-argument
 * getIntervals is likewise replaced by sample 0.
 */
public class CBSAnalyzer extends StepGramAnalyzer {

	private static transient Logger objLogger = Logger
			.getLogger(CBSAnalyzer.class.getName());

	/**
	 * Both arrays get one list per sample in analyze; segment fills alIntervals with intervals
	 * ordered by begInd within each chromosome.
	 */
	private ArrayList<AberrantInterval>[] alIntervals, refntervals; // For
																	// each
																	// sample,
																	// intervals
																	// on all
																	// chromosomes
	private String[] arrays;
	private CBSSegParams params;

	/**
	 * Recreated for each sample in analyze and emptied by clear.
	 */
	private ArrayList<int[]> sampleSegs; // indices of the segments

	private ArrayList<double[]> sampleSegMeans; // statistics of the segments

	/**
	 * Indexed by chromosome number; each entry maps an index into the NaN-free arm values back to
	 * its position from the design's start positions.
	 */
	private ArrayList<ProbePositions> originalIndices;

	/**
	 * Configured once per analyze call with the parameters and their boundary, then reset around
	 * each find call in segment.
	 */
	BesagCliffordFinder finder;

	/**
	 * Filled in analyze from the array design; segment looks names up by chromosome index, so it
	 * must be set first.
	 */
	String[] chrnames = null;

	/**
	 * The lists are only created in analyze, so this needs analyze to have run; the next analyze
	 * recreates originalIndices.
	 */
	public void clear() {
		sampleSegMeans.clear();
		sampleSegs.clear();
		originalIndices = null;
	}

	/**
	 * Any failure while obtaining the parameters is logged and yields false; a missing data set is
	 * the only case that throws.
	 */
	public boolean analyze() throws AnalysisException {
		// managing the algorithm params
		try {
			// Parameters placed in the workspace take precedence; the parameter file is read only
			// when none are stored there.
			params = (CBSSegParams) WorkSpace.getInstance().get(CGHWorkspaceKeys.CBS_PARAMS);
			if (params == null)
				params = CBSSegParams.readParams();
		} catch (Exception e) {
			objLogger.error("Exception reading CBSSeg params file.", e);
			return false;
		}
		if (_data == null)
			throw new AnalysisException("CGH data not provided");
		int samples = _data.getNumOfSamples();
		_data.getNumOfChromosomes();
		alIntervals = new ArrayList[samples];
		refntervals = new ArrayList[samples];
		try {
			finder = new BesagCliffordFinder();
			// Must precede segment, which calls find on this instance for every arm.
			finder.setParam(params, params.getBoundary());
			// only the first sample is segmented
			for (int samp = 0; samp < samples; samp++) {
				originalIndices = new ArrayList<ProbePositions>();
				sampleSegs = new ArrayList<int[]>();
				sampleSegMeans = new ArrayList<double[]>();
				alIntervals[samp] = new ArrayList<AberrantInterval>();
				refntervals[samp] = new ArrayList<AberrantInterval>();
				alIntervals[samp] = new ArrayList<AberrantInterval>();
				int chromosomes = _data.getNumOfChromosomes();
				chrnames = ((ADTypeAberrationResult) _data).getMicroArray()
						.getDesign().getChrNames();
				// The loop body returns on its first pass, so the result is that of segment for
				// sample 0, and the final return true is reached only when there are no samples.
				return segment(chromosomes, samp);

			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Get Intervals of the first sample on the chromosome (chr); the sample id
	 * and the score bounds are ignored
	 */
	public AberrantInterval[] getIntervals(int sampId, int chr, float minScore,
			float maxScore) throws AnalysisException {
		return getIntervals(0, chr);
	}

	/**
	 * Scores an interval as sum / sqrt(count) over its finite log ratios, divided by the array's
	 * log-ratio standard deviation. Example: values 0.2, 0.4, NaN, 0.6 give sum 1.2, count 3, mean
	 * 0.4 and 1.2 / 1.732 = 0.693; with a standard deviation of 0.2 the score is 3.46.
	 */
	public float calcIntervalScore(AberrantInterval ival, int sampId)
			throws BadDesignException, AnalysisException {
		ArrayData data = getData();
		if (data == null)
			throw new AnalysisException("CGH data not provided");
		float mean = 0, sum = 0, resultStdev = 0;
		int chr = ival.chr, count = 0;
		if (chr < 0 || chr >= data.getNumOfChromosomes())
			throw new IllegalArgumentException(
					"Illegal chromosome field (for interval" + ival + ").");

		float[] val = null;
		// Called before begInd and endInd are read below; the loop treats both bounds as inclusive
		// indices into this chromosome's log ratios.
		data.pos2Ind(-1, ival);
		val = data.getDataLogRatio(chr, sampId);

		for (int iI = ival.begInd; iI <= ival.endInd; iI++) {
			if (!Float.isNaN(val[iI])) {
				sum += val[iI];
				count++;
			}
		}
		// With no finite value in range, count is 0 and both float divisions give NaN.
		mean = sum / count;
		resultStdev = (float) (sum / (Math.sqrt(count)));
		float stdev = ((ADTypeAberrationResult) data).getMicroArray()
				.getStats(
						WorkSpace.getInstance().getExperimentalCondition())
				.getStat(Statistics.DLR_STD_DEV).floatValue();
		float sta_score = resultStdev / stdev;
		float sta_score1 = Math.abs(sta_score);
		// The p-value comes from the absolute score, while ival.score keeps the sign.
		double result = CGHUtil.calculate_Pvalue(sta_score1);
		ival.mean = mean;
		ival.score = sta_score;
		ival.pval = result;
		return sta_score;
	}

	/**
	 * Failures of any kind inside the chromosome loop are turned into a CGHException, so one bad
	 * chromosome ends the whole call.
	 */
	public boolean segment(int chromoNo, int samp)
			throws CGHException {

		// nmin decides when the finder runs in hybrid mode; kMax sets the value passed to it as
		// dInterval.
		int nmin = params.getNmin();
		double kMax = params.getKmax();

		int breaksCHR1, xObs, count = 0;
		boolean result = true;

		result = true;

		if (result == true) {
			try {
				ArrayList<AberrantInterval> chrIntervals;

				for (int chr = 0; chr < chromoNo; chr++) {
					ArrayList<float[]> calcdata = new ArrayList<float[]>();
					IMicroArray ami = ((ADTypeAberrationResult) _data)
							.getMicroArray();
					RecordNormalization rn = CytoUtil
							.getRecordNormalizationForMicroArray();
					float[] chr1Data = ami.getLogRatios(chrnames[chr], rn);
					// Chromosomes with fewer than two values get no intervals and no
					// originalIndices entry here; removeNaNs pads the list when a later chromosome
					// is processed.
					if (chr1Data.length < 2)
						continue;

					breaksCHR1 = 0;
					// Positions span the whole chromosome, so removeNaNs reads them at arm index
					// plus the arm offset.
					int[][] startPos = ((ADTypeAberrationResult) _data)
							.getDesignInfo().getStartPos(CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn());

					// One value array per arm; offsets[arm] is where that arm starts in
					// chromosome-wide indices.
					float[][] armsValuesCHR1 = ((ADTypeAberrationResult) _data)
							.getPQArmLogRatio(chrnames[chr]);
					int[] offsets = ((ADTypeAberrationResult) _data)
							.getPQArmOffSet(chrnames[chr]);

					int[] chr1start = startPos[chr];
					int[] breaks;

					breaksCHR1 = 0;
					// Ordering by begInd alone means two intervals with the same begInd count as
					// equal, and the TreeSet keeps only the first.
					TreeSet<AberrantInterval> treeSet = new TreeSet<AberrantInterval>(
							new Comparator<AberrantInterval>() {
								public int compare(AberrantInterval arg0,
										AberrantInterval arg1) {
									return arg0.begInd - arg1.begInd;
								}
							});
					// Arms that are null or hold fewer than two values are skipped.
					for (int arm = 0; arm < armsValuesCHR1.length; arm++) {
						float[] armData = armsValuesCHR1[arm];
						float[] armData1;

						if (armData == null || armData.length < 2) {
							continue;
						}
						armData1 = new float[armData.length];

						float[] armDataNoNaNs;
						ArrayList<float[]> armNoNANs = removeNaNs(armData,
								chr1start, chr, offsets[arm]);

						// If every value was non-finite, armData stays the raw array with its
						// NaNs.
						if (armNoNANs != null && armNoNANs.size() > 0) {
							armDataNoNaNs = armNoNANs.get(0);
							// use the NaN-free values when available
							if (armDataNoNaNs != null
									&& armDataNoNaNs.length > 0) {
								armData = armDataNoNaNs;
							}
						}
						chrIntervals = new ArrayList<AberrantInterval>();

						int[] change_points = new int[armData.length];
						// originalIndices is indexed by chromosome number, which only holds while
						// removeNaNs has just added or replaced the entry for this chr; skipped
						// earlier chromosomes are held by empty entries.
						change_points = originalIndices.get(chr).originalIndices;

						// breaks holds segment boundaries in arm indices; {0, n} makes the whole
						// arm one segment.
						int n = armData.length;
						breaks = new int[] { 0, n };
						int opt_breaks = breaks.length;

						ArrayList<Integer> changedPoints = new ArrayList<Integer>();

						float[] bBand, meanChrom1;
						float stdChrom1, devChrom1, bPar;

						// Only the last segment, between the final two boundaries, is examined on
						// each pass. Example with n = 20: a split at 5 gives {0, 5, 20}. If [5,
						// 20) has no change point, 20 is recorded and dropped, leaving {0, 5}. If
						// [0, 5) has none, 5 is recorded, leaving {0}, and the loop ends.
						while ((opt_breaks > 1) && (opt_breaks < n)) {
							int lastBreak, newInd[], _n;
							boolean _pruned = false;

							float[] copy;
							float fStep, fMin, fMax;
							ArrayList results;
							// A segment shorter than two values is not searched and is handled as
							// having no change point.
							if ((breaks[opt_breaks - 1] - breaks[opt_breaks - 2]) >= 2) {
								copy = MathUtils.getSubArray(armData,
										breaks[opt_breaks - 2],
										breaks[opt_breaks - 1]);
								if (copy.length == 0)
									break;
								// The list is read as a float array, a Float and a Double, in that
								// order; the float array and the Double go to the finder.
								results = MathUtils.centerMeanSS(copy);
								bBand = (float[]) results.get(0);
								fStep = ((Float) results.get(1)).floatValue();
								double SSFr = ((Double) results.get(2))
										.doubleValue();

								_n = bBand.length;
								finder.reset();
								double dInterval = 0.0;

								// Example: with kMax 25 and a 100-value segment, hybrid mode gets
								// dInterval 0.25.
								if (nmin < _n) {
									finder.setHybrid(true);
									dInterval = kMax / _n; // number of
															// permutations
															// based on
															// length, used
															// for hybrid
															// only
								} else {
									finder.setHybrid(false);
								}

								// numPoints is cleared before find; afterwards it holds the
								// change-point count, and newInd holds offsets relative to the
								// segment start.
								finder.numPoints = 0;
								newInd = finder.find(_n, bBand, SSFr,
										dInterval, nmin);
								_pruned = true;
								_n = finder.numPoints;
								finder.reset();
							} else {
								_pruned = false;
								newInd = null;
								_n = 0;
								copy = null;
							}

							// The closed segment's end becomes a break point of the arm's final
							// segmentation.
							if (_n == 0) {
								// no change point
								changedPoints.add(new Integer(
										breaks[opt_breaks - 1]));
							}
							// Copied because breaks is reallocated below while the old boundaries
							// are still needed.
							int[] lastBreaks = breaks.clone();
							int[] allChangePoints;
							int newIndex;

							// _n + 1 selects the rebuild: case 1 drops the last boundary, while
							// cases 2 and 3 insert the new boundaries before it.
							switch (_n + 1) {
							case 1:
								// there is no change point
								breaks = new int[opt_breaks - 1];
								newIndex = 0;
								for (int iI = 0; iI < breaks.length; iI++) {
									if (iI != opt_breaks - 1) {
										breaks[newIndex] = lastBreaks[iI];
										newIndex++;
									}

								}
								break;
							// Example: {0, 20} with newInd[0] = 5 becomes {0, 5, 20}.
							case 2:
								// there is one change point
								breaks = new int[opt_breaks + 1];
								newIndex = 0;
								for (int iI = 0; iI < lastBreaks.length - 1; iI++) {
									breaks[newIndex] = lastBreaks[iI];
									newIndex++;
								}
								breaks[newIndex] = lastBreaks[opt_breaks - 2]
										+ newInd[0];

								breaks[newIndex + 1] = lastBreaks[opt_breaks - 1];

								break;

							// Example: {0, 20} with newInd {5, 12} becomes {0, 5, 12, 20}, because
							// each offset is added to the segment start.
							case 3:
								// there are two change points
								breaks = new int[opt_breaks + newInd.length];
								newIndex = 0;
								for (int iI = 0; iI < opt_breaks - 1; iI++) {
									breaks[newIndex] = lastBreaks[iI];
									newIndex++;
								}
								int index = 0;
								for (int iI = 0; iI < newInd.length; iI++) {
									breaks[index + newIndex] = newInd[iI]
											+ lastBreaks[opt_breaks - 2];
									index++;

								}
								breaks[index + newIndex] = lastBreaks[opt_breaks - 1];

								break;
							}

							opt_breaks = breaks.length; // take
														// next
														// segment;

						}
						// change points in reverse order of discovery
						int[] chPoints = null;
						// Ends were recorded from right to left, so reversing gives ascending
						// points, for example {20, 5} becomes {5, 20}.
						if (changedPoints.size() > 0) {
							chPoints = new int[changedPoints.size()];
							int cnt = 0;
							for (int iK = chPoints.length - 1; iK >= 0; iK--) {
								chPoints[cnt] = changedPoints.get(iK);
								cnt++;
							}

						}
						// An arm of exactly two values never enters the loop, since opt_breaks 2
						// is not below n 2, so it yields no interval.
						if (chPoints == null)
							continue;
						int currPos;

						float[] arr = new float[armData.length];
						int[] starts, ends;
						int cnt = 0;
						ArrayList<Integer> newchPoints;
						newchPoints = new ArrayList<Integer>();

						// Example: points {5, 20} on 20 values with offset 100 give starts {100,
						// 105, 120} and ends {104, 119, 119}.
						ArrayList stEndVal = segmentStEndFenced(
								armData, chPoints, offsets[arm]);
						starts = (int[]) stEndVal.get(0);
						ends = (int[]) stEndVal.get(1);
						int[] chr1SegLen = getSegLengths(starts, ends);
						int[] begInds = new int[chr1SegLen.length];
						int[] endInds = new int[chr1SegLen.length];
						// begInds and endInds are chromosome-wide indices into the NaN-free
						// values; subtracting offsets[arm] gives the index into armData and into
						// this chromosome's originalIndices.
						begInds[0] = offsets[arm];
						int[] chr1Weights = new int[begInds.length];
						float[] finalVals = new float[begInds.length];
						if (starts != null && ends != null
								&& starts.length != 0 && ends.length != 0
								&& starts.length == ends.length) {
							if (chr1SegLen.length == 0) {
								endInds[0] = offsets[arm] + 1;
								begInds[0] = offsets[arm];
							} else {
								if (chr1SegLen.length == 1) {
									endInds[0] = offsets[arm]
											+ Math.max(chr1SegLen[0], 0);
									begInds[0] = Math.max(begInds[0], 0);
								} else {
									begInds[0] = offsets[arm];
									endInds[0] = begInds[0]
											+ Math.max(chr1SegLen[0] - 1, 0);
								}
							}

							// Keeps the first segment's bounds within the recorded NaN-free
							// positions.
							if (begInds[0] - offsets[arm] >= originalIndices.get(chr).originalIndices.length)
								begInds[0] = offsets[arm] + originalIndices.get(chr).originalIndices.length - 1;

							if (endInds[0] - offsets[arm] >= originalIndices.get(chr).originalIndices.length)
								endInds[0] = offsets[arm] + originalIndices.get(chr).originalIndices.length - 1;

							// for viewing data of each non NaN section
							finalVals[0] = calcMean(armData, begInds[0] - offsets[arm],
									endInds[0] - offsets[arm] + 1);
							chr1Weights[0] = endInds[0] - begInds[0] + 1;
							int probeStart, probeEnd;
							probeStart = offsets[arm];
							probeEnd = offsets[arm] + 1;
							int originalStart = originalIndices.get(chr).originalIndices[begInds[0] - offsets[arm]];
							int originalEnd = originalIndices.get(chr).originalIndices[endInds[0] - offsets[arm]];

							int numOfChangePoints = chr1SegLen.length;

							// An interval is emitted for segment iL - 1 on each pass, so the loop
							// runs up to and including the count of segments in chr1SegLen; the
							// empty segment past the arm's last break point gives none.
							for (int iL = 1; iL <= numOfChangePoints; iL++) {
								cnt = iL;
								// Skips segments with no recorded positions, segments ending past
								// them, and zero-length segments such as the trailing one in the
								// example above.
								if (originalIndices.get(chr).originalIndices == null
										|| originalIndices.get(chr).originalIndices.length <= endInds[iL - 1] - offsets[arm]
										|| chr1SegLen[iL - 1] == 0)
									continue;

								System.out.println(iL);

								originalStart = originalIndices.get(chr).originalIndices[begInds[iL - 1] - offsets[arm]];
								originalEnd = originalIndices.get(chr).originalIndices[endInds[iL - 1] - offsets[arm]];
								AberrantInterval ival = new AberrantInterval();
								ival.chr = chr;
								ival.mean = finalVals[iL - 1];
								// Means within 1e-7 of zero get direction 0.
								if ((ival.mean) > 1e-7)
									ival.dir = 1;
								else if ((ival.mean) < -1e-7) {
									ival.dir = -1;

								} else
									ival.dir = 0;

								// Both indices are pulled back to the arm's last index if they run
								// past it.
								ival.begInd = begInds[iL - 1];
								ival.endInd = endInds[iL - 1];

								// CHECK ITS NOT MORE THAN THE ARM
								if (ival.begInd >= armData.length
										+ offsets[arm])
									ival.begInd = armData.length
											+ offsets[arm] - 1;

								if (ival.endInd >= armData.length
										+ offsets[arm])
									ival.endInd = armData.length
											+ offsets[arm] - 1;

								ival.translateInd2Pos(_data);
								// Counts the inclusive index range; it equals the probe count
								// because the indices refer to NaN-free values.
								ival.numOfNonNaNProbes = ival.endInd
										- ival.begInd + 1;
								ival.score = ival.mean;

								chrIntervals.add(ival);

								probeStart += chr1Weights[iL - 1];
								probeEnd += chr1Weights[iL - 1];

								// The break at the last segment keeps begInds[iL] from running one
								// past the array, since all these arrays are sized by the segment
								// count.
								if (numOfChangePoints == 0)
									continue;
								if (cnt >= numOfChangePoints)
									break;

								// The next segment starts right after this one. In the example,
								// 100 + 5 = 105, and its end is 105 + 15 - 1 = 119.
								begInds[iL] = begInds[iL - 1]
										+ Math.max(chr1SegLen[iL - 1], 0);
								endInds[iL] = begInds[iL]
										+ Math.max(chr1SegLen[iL] - 1, 0);
								// Both branches average chr1Data, the full chromosome array, over
								// the chromosome-wide bounds; only the unequal case records a
								// weight.
								if (begInds[iL] == endInds[iL]) {
									finalVals[iL] = calcMean(chr1Data,
											begInds[iL], endInds[iL] + 1);
								} else {
									finalVals[iL] = calcMean(chr1Data,
											begInds[iL], endInds[iL] + 1);
									chr1Weights[iL] = endInds[iL]
											- begInds[iL] + 1;

								}

							}

							// The set collects every arm of the chromosome before it is copied
							// into the sample's list.
							treeSet.addAll(chrIntervals);

							calcdata.add(arr);
							breaksCHR1 = breaksCHR1 + (arr.length);

						} else {
							throw new Exception("differing lengths");
						}

					}
					// Intervals reach the sample list in begInd order, one chromosome at a time.
					alIntervals[samp].addAll(treeSet);
				}

			} catch (Exception e) {
				// The original exception is printed but not attached to the CGHException, so
				// analyze then returns false.
				e.printStackTrace();
				throw new CGHException();
			}

		}
		return result;
	}

	public Interval[] createStepFunction(int sampID, AberrantInterval[] ivals)
			throws BadDesignException {
		// the intervals are used unchanged as the step function
		return ivals;
	}

	/**
	 * Get Intervals for sample and chromosome
	 */
	public AberrantInterval[] getIntervals(int sample, int chromosome) {
		// Returns clones of the stored intervals of one chromosome, in stored order; failures,
		// such as a call before analyze, are logged, and the result may be empty.
		ArrayList<AberrantInterval> ret = new ArrayList<AberrantInterval>();
		try {
			
			for (AberrantInterval ai : alIntervals[sample]) {
				if (ai.chr == chromosome) {
					ret.add(ai.clone());
				}
			}
		} catch (Exception e) {
			objLogger.error(
					"Exception Occured in getIntervals(samp, chr) method", e);
		}
		return ret.toArray(new AberrantInterval[0]);
	}

	public String getLongName() {
		return "::CBSAnalyzer::";
	}

	public String getName() {
		return "CBSAnalyzer";
	}

	public String[] getArrays() {
		return arrays;
	}

	public void setArrays(String[] arrays) {
		this.arrays = arrays;
	}

	/**
	 * Keeps the finite values of one arm and records their chromosome-wide positions under index
	 * chr. Example: values {0.1, NaN, 0.3} with offset 10 keep {0.1, 0.3} and positions
	 * rawprobePositions[10] and rawprobePositions[12]. A later arm of the same chromosome replaces
	 * that entry. On failure an empty list is returned.
	 */
	public ArrayList<float[]> removeNaNs(float[] chr1Data,
			int[] rawprobePositions, int chr, int offset) {
		ArrayList<float[]> listOf = new ArrayList<float[]>();
		try {

			ArrayList<Float> nanFreeList = new ArrayList<Float>();
			ArrayList<Integer> populatedPositions = new ArrayList<Integer>();
			for (int iK = 0; iK < chr1Data.length; iK++) {
				if (Float.isNaN(chr1Data[iK])
						|| Float.isInfinite(chr1Data[iK])) {
				} else {
					nanFreeList.add(new Float(chr1Data[iK]));
					populatedPositions.add(rawprobePositions[iK + offset]);
				}
			}
			Float[] floatList = new Float[nanFreeList.size()];
			floatList = nanFreeList.toArray(floatList);
			chr1Data = new float[nanFreeList.size()];
			int[] probePositions = new int[nanFreeList.size()];
			for (int iK = 0; iK < chr1Data.length; iK++) {
				chr1Data[iK] = floatList[iK];
				probePositions[iK] = populatedPositions.get(iK).intValue();
			}

			// Example: with two entries and chr 4, nulls fill indices 2 and 3 so the new entry
			// lands at index 4.
			while (originalIndices.size() < chr)
				originalIndices.add(null);
			if (originalIndices.size() < chr + 1)
				originalIndices.add(new ProbePositions(probePositions, chr));
			else {
				originalIndices.set(chr, new ProbePositions(probePositions, chr));

			}

			listOf.add(chr1Data);
			return listOf;

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
		}
		return listOf;

	}

	/**
	 * Unlike removeNaNs, this uses no offset, appends the positions instead of storing them at
	 * index chr, and returns null on failure.
	 */
	public float[] removeNaNs1(float[] chr1Data, int[] rawprobePositions, int chr) {
		try {
			ArrayList<Float> nanFreeList = new ArrayList<Float>();
			ArrayList<Integer> populatedPositions = new ArrayList<Integer>();
			for (int iK = 0; iK < chr1Data.length; iK++) {
				if (Float.isNaN(chr1Data[iK])
						|| Float.isInfinite(chr1Data[iK])) {
				} else {
					nanFreeList.add(new Float(chr1Data[iK]));
					populatedPositions.add(rawprobePositions[iK]);
				}
			}
			Float[] floatList = new Float[nanFreeList.size()];
			floatList = nanFreeList.toArray(floatList);
			chr1Data = new float[nanFreeList.size()];
			int[] probePositions = new int[nanFreeList.size()];
			for (int iK = 0; iK < chr1Data.length; iK++) {
				chr1Data[iK] = floatList[iK];
				probePositions[iK] = populatedPositions.get(iK).intValue();
			}
			originalIndices.add(new ProbePositions(probePositions, chr));

			return chr1Data;

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
		}
		return null;

	}

	/**
	 * Replaces each non-finite value with meanOfprobes and appends the unfiltered positions, so
	 * indices match the input one to one.
	 */
	public float[] imputeNans(float[] chr1Data, float meanOfprobes, int[] rawprobePositions, int chr) {
		float[] chr1DataInterpolated = new float[chr1Data.length];
		for (int iK = 0; iK < chr1Data.length; iK++) {
			if (Float.isNaN(chr1Data[iK]) || Float.isInfinite(chr1Data[iK])) {
				chr1DataInterpolated[iK] = meanOfprobes;
			} else {
				chr1DataInterpolated[iK] = chr1Data[iK];
			}
			
		}
		originalIndices.add(new ProbePositions(rawprobePositions, chr));
		return chr1DataInterpolated;
	}
	
	/**
	 * Appends the positions like removeNaNs1 and returns null on failure.
	 */
	public float[] removeNaNs2(float[] chr1Data, int[] rawprobePositions, int chr, int offset) {
		try {

			ArrayList<Float> nanFreeList = new ArrayList<Float>();
			ArrayList<Integer> populatedPositions = new ArrayList<Integer>();
			for (int iK = 0; iK < chr1Data.length; iK++) {
				if (Float.isNaN(chr1Data[iK])
						|| Float.isInfinite(chr1Data[iK])) {
				} else {
					nanFreeList.add(new Float(chr1Data[iK]));
					populatedPositions.add(rawprobePositions[iK]);
				}
			}
			Float[] floatList = new Float[nanFreeList.size()];
			floatList = nanFreeList.toArray(floatList);
			chr1Data = new float[nanFreeList.size()];
			int[] probePositions = new int[nanFreeList.size()];
			for (int iK = 0; iK < chr1Data.length; iK++) {
				chr1Data[iK] = floatList[iK];
				probePositions[iK] = populatedPositions.get(iK);
			}
			originalIndices.add(new ProbePositions(probePositions, chr));

			return chr1Data;

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
		}
		return null;

	}

	/**
	 * Pairs a chromosome number with the positions of its NaN-free values; the array is stored as
	 * given.
	 */
	public static class ProbePositions implements Serializable {
		int[] originalIndices;
		int chr;

		public ProbePositions(int[] originalIndices, int chr) {
			super();
			this.originalIndices = originalIndices;
			this.chr = chr;
		}
	}

	/**
	 * Returns [starts, ends] with the segments between break points, shifted by offset; with break
	 * points {5, 12} on 20 values and offset 0 the starts are {0, 5, 12} and the ends {4, 11, 19}.
	 */
	public ArrayList segmentStEndFenced(float arr[], int breakspoints[],
			int offset) {
		ArrayList startEndVal = new ArrayList();
		ArrayList pts = new ArrayList();
		ArrayList stEndVal = new ArrayList();
		int startPts[] = new int[breakspoints.length];
		int endPts[] = new int[breakspoints.length];
		if (breakspoints == null || breakspoints.length == 0) {
			for (int i = 0; i < startPts.length - 1; i++) {
				startPts[i] = i + offset;
				endPts[i + 1] = i + offset + 1;
				pts.add(i + offset);
				stEndVal.add(i + offset + 1);
			}
		} else {
			// one segment more than there are break points
			startPts = new int[breakspoints.length + 1];
			endPts = new int[breakspoints.length + 1];
			int i = 0;
			startPts[0] = 0 + offset;
			endPts[0] = offset + breakspoints[i] - 1;
			pts.add(startPts[0]);
			stEndVal.add(endPts[0]);

			for (i = 1; i < startPts.length; i++) {
				startPts[i] = breakspoints[i - 1] + offset;
				pts.add(startPts[i]);
				if (i < breakspoints.length) {
					endPts[i] = breakspoints[i] + offset - 1;
					stEndVal.add(endPts[i]);
				} else {
					endPts[i] = arr.length - 1 + offset;
					stEndVal.add(endPts[i]);
				}
			}

		}

		// When the last end falls short of the final index, a further segment is appended that
		// starts at that end and reaches the final index.
		if (((Integer) stEndVal.get(stEndVal.size() - 1)).intValue() < arr.length - 1
				+ offset) {
			pts.add(((Integer) stEndVal.get(stEndVal.size() - 1)).intValue());
			stEndVal.add(arr.length - 1 + offset);
		}

		int startS[] = new int[pts.size()];
		int endE[] = new int[stEndVal.size()];
		for (int iK = 0; iK < startS.length; iK++) {
			startS[iK] = ((Integer) pts.get(iK)).intValue();
			endE[iK] = ((Integer) stEndVal.get(iK)).intValue();
		}

		startEndVal.add(startS);
		startEndVal.add(endE);
		return startEndVal;
	}

	/**
	 * Averages finite values from beg up to but not including end; validlog starts at 1, so
	 * validlog - 1 is the count. Equal bounds return vals[beg] directly; an all-NaN range, or
	 * one past the end of vals (the empty segment after an arm's last probe), gives 0.
	 */
	public float calcMean(float vals[], int beg, int end) {
		float mean = 0;
		float allvalues = 0;
		int validlog = 1;

		// Equal bounds return the value itself, even when it is NaN.
		if (beg == end) {
			mean = vals[beg];
			return mean;
		}

		end = Math.min(vals.length, end);
		for (int iK = beg; iK < end; iK++) {
			if ((Float.isNaN(vals[iK]) || Float.isInfinite(vals[iK])))
				continue;
			allvalues += vals[iK];
			validlog++;
		}

		mean = allvalues / (validlog - 1);

		if ((Float.isNaN(mean) || Float.isInfinite(mean)))
			mean = (float) 0;

		return mean;
	}
	
	/**
	 * Collects the absolute differences of positions that differ, dropping equal ones; array2 must
	 * be at least as long as array1. Example: {1, 2, 3} and {1, 4, 0} give {2, 3}.
	 */
	private ArrayList<Float> FindDiff(float[] array1, float[] array2) {
		ArrayList<Float> diff = new ArrayList<Float>();

		for (int i = 0; i < array1.length; i++) {
			if (Math.abs(array1[i] - array2[i]) > 0)
				diff.add(new Float(Math.abs(array1[i] - array2[i])));

		}
		return diff;
	}

	/**
	 * Calculate segment lengths
	 * 
	 * @param segSt
	 *            Start position of segments
	 * @param segEnd
	 *            End position of segments
	 * @return length of all segments
	 */
	private int[] getSegLengths(int[] segSt, int[] segEnd) {
		// A segment whose end is before its start gets length 0.
		int[] segLen = new int[segSt.length];
		// Example: starts {100, 105, 120} and ends {104, 119, 119} give lengths {5, 15, 0}.
		for (int i = 0; i < segSt.length; i++) {
			if (segEnd[i] >= segSt[i]) {
				segLen[i] = segEnd[i] - segSt[i] + 1;
			} else {
				segLen[i] = 0;
			}
		}
		return segLen;
	}

}
