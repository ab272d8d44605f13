/*
 * Runs circular binary segmentation over the log ratios of every sample and chromosome, and turns
 * the resulting segments into aberrant intervals. analyze takes CBSParams from the workspace or
 * the properties file. For each sample, it passes every fenced row through removeNaNs, which drops
 * non-finite values and appends the kept probe positions to originalIndices. Each row is split by
 * repeated change-point searches, optionally pruned and averaged, and its lengths and means are
 * appended to sampleSegs and sampleSegMeans in the same order as originalIndices. A second pass
 * walks these three aligned lists to build per-sample AberrantInterval lists, which getIntervals
 * filters by chromosome and calcIntervalScore rescores.
 */
package com.telvizo.cgh.algorithm.cbs;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.Operation;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * This class makes use of the CBS (circular binary segmentation) algorithm.
 * 
 */

public class CBSAnalyzer extends StepGramAnalyzer {
	private static transient Logger objLogger = Logger
			.getLogger(CBSAnalyzer.class.getName());
	/**
	 * Per-row segment lengths for the current sample; rebuilt at the start of each sample and
	 * indexed in step with originalIndices and sampleSegMeans.
	 */
	private ArrayList<int[]> sampleSegs;
	private ArrayList<float[]> sampleSegMeans;
	/**
	 * Cumulative segment ends recorded during the interval pass of analyze.
	 */
	private ArrayList<Integer> sampleSegStarts;
	/**
	 * Kept probe positions per row, appended by removeNaNs; the interval pass reads entry i
	 * together with entry i of sampleSegs and sampleSegMeans, so each row has to add exactly one
	 * entry to each list.
	 */
	private ArrayList<ProbePositions> originalIndices;
	/**
	 * Result lists indexed by sample; each list holds the intervals of all chromosomes of that
	 * sample, told apart by their chr field.
	 */
	private ArrayList<AberrantInterval> alIntervals[];
	private String arrays[];
	private CBSParams params;

	/**
	 * Segments every chromosome of every sample with CBS and collects the
	 * resulting aberrant intervals.
	 * 
	 * @return false if the CBS params could not be read or the intervals
	 *         could not be built, true otherwise
	 * @throws AnalysisException
	 *             if no CGH data is set
	 * 
	 */

	@Override
	public boolean analyze() throws AnalysisException {

		if (_data == null) {
			throw new AnalysisException("CGH data not provided");
		}

		int numOfSamples = _data.getNumOfSamples();
		int numOfChromosomes = _data.getNumOfChromosomes();
		try {
			// Parameters stored in the workspace take precedence, and the properties file is read
			// only when none are stored; any failure here returns false before any sample is
			// touched.
			params = (CBSParams) WorkSpace.getInstance().get(CGHWorkspaceKeys.CBS_PARAMS);
			if (params == null)
				params = CBSParams.readParams();
		} catch (Exception e) {
			objLogger.error("Exception reading CBS params file.", e);
			return false;
		}

		// Reallocated on every call, so intervals from an earlier run are discarded.
		alIntervals = new ArrayList[numOfSamples];
		objLogger.info("CBS Start");
		for (int s = 0; s < numOfSamples; s++) {
			// Reset per sample; these lists then grow by one entry for every fenced row of every
			// chromosome of this sample.
			originalIndices = new ArrayList<ProbePositions>();
			sampleSegs = new ArrayList<int[]>();
			sampleSegMeans = new ArrayList<float[]>();
			sampleSegStarts = new ArrayList<Integer>();
			alIntervals[s] = new ArrayList<AberrantInterval>();
			for (int chr = 0; chr < numOfChromosomes; chr++) {
				try {
					float fencedlogratio[][] = ((ADTypeAberrationResult) _data)
							.getFencedLogRatio(chr);

					// removeNaNs indexes row i of these positions and row i of the log ratios with
					// the same index, so each position row needs at least as many entries as its
					// log ratio row.
					int fencedStartPos[][] = ((ADTypeAberrationResult) _data)
							.getDesignInfo().getFencedStartPos(chr,
									CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn());

					for (int i = 0; i < fencedlogratio.length; i++) {
						int c;
						int size;

						float data[] = this.removeNaNs(fencedlogratio[i],
								fencedStartPos[i], chr);

						int n = data.length;
						if (data.length > 0) {
							// called on each chrom; zerobase & num probes
							int j = 0;
							// ell is a stack of boundaries: the segment under test is (ell[c-2],
							// ell[c-1]], and the loop stops once only the left boundary 0 remains.
							int k = n;
							// default to start with entire chrom

							int ell[] = { j, k };
							c = ell.length;
							size = n;
							ArrayList addPos = new ArrayList();
							while (c > 1) {
								// 'while there is more than one segment
								int[] cpt = null;
								int cptlen = 0;
								// Segments shorter than 4 values are not searched, so cptlen stays
								// 0 and they are accepted as final segments.
								if (ell[c - 1] - ell[c - 2] >= 4) {
									// 4 is the minimum length of the method
									// called fndcpt.cbs.cpt
									// subarray parsing to send to fndcpt
									float dat[] = CBSUtils
											.getSubArray(data, ell[c - 2] + 1,
													ell[c - 1]);
									// for each sub array the method searches
									// for the CBS change points according to
									// the specified parameters..
									int l = ell[c - 1] - ell[c - 2] < size ? ell[c - 1]
											- ell[c - 2] : size;
									// Because size is n and the segment lies inside the row, l
									// equals the segment length, so the range runs from 0 to 0 and
									// the count is ceil(0) + 1 = 1.
									int[] tau = CBSUtils.seq(0, (ell[c - 1] - ell[c - 2]) - l,
											(int) (Math.ceil(((ell[c - 1] - ell[c - 2]) - l)
													/ ((1 - params.getOverlap()) * l)) + 1));
									float krun = (float) 0.0;
									// In hybrid mode krun is derived from kmax and the sub-array
									// length; otherwise it stays 0.
									if (params.isHybrid())
										krun = (params.getKmax() + 1)
												/ dat.length;
									ChangePoints cbs = new ChangePoints();
									cpt = cbs.findcpt(tau, dat, params
											.getNperm(), params.getAlpha(),
											params.isIbin(), params.isHybrid(),
											params.getKmax(), krun, params
													.getNgrid(), params.getTol());
									cptlen = cbs.ncpt;
								}

								// A segment with no change point is final: its right end is
								// recorded, and in case 1 it is popped so the segment to its left
								// is tested next, which means ends are recorded from right to
								// left.
								if (cptlen == 0)
									addPos.add(Integer.valueOf(ell[c - 1]));

								int[] ell_temp = ell.clone();

								// Example for case 2: ell {0, 10} with cpt {4} becomes {0, 4, 10},
								// so (4, 10] is tested next and, after it is popped, (0, 4].
								switch (1 + cptlen) {
								case 1:
									// drop ell's last point
									ell = new int[ell_temp.length - 1];
									for (int l = 0; l < ell.length; l++) {
										ell[l] = ell_temp[l];
									}

									break;
								case 2:
									// insert the single change point before ell's last point
									ell = new int[ell_temp.length + 1];
									int l = 0;

									for (l = 0; l < ell_temp.length - 1; l++) {
										ell[l] = ell_temp[l];
									}
									ell[l] = ell_temp[ell_temp.length - 2]
											+ cpt[0];
									ell[l + 1] = ell_temp[ell_temp.length - 1];

									break;
								// Two or more change points are each shifted by the left boundary
								// and inserted before the right boundary, in the order findcpt
								// returned them.
								case 3:
									ell = new int[ell_temp.length + cpt.length];
									int ell_index = 0;
									for (l = 0; l < ell_temp.length - 1; l++) {
										ell[l] = ell_temp[l];
									}
									ell_index = 0;
									for (ell_index = 0; ell_index < cpt.length; ell_index++) {
										ell[ell_index + l] = cpt[ell_index]
												+ ell_temp[ell_temp.length - 2];
									}
									ell[ell_index + l] = ell_temp[ell_temp.length - 1];

								}
								c = ell.length;
							}

							// the segmented results
							int[] cbs_ball = null;
							// addPos holds ends from right to left, so it is reversed into
							// ascending order; for example addPos [10, 4] gives cbs_ball [4, 10].
							if (addPos.size() > 0) {
								cbs_ball = new int[addPos.size()];

								for (int l = cbs_ball.length - 1, m = 0; l >= 0; l--, m++)
									cbs_ball[m] = ((Integer) addPos.get(l))
											.intValue();
							}
							int m = cbs_ball.length;

							// The ascending ends are converted into segs, which the code below
							// treats as segment lengths by summing them.
							int[] segs = CBSUtils.diff(CBSUtils
									.cint(0, cbs_ball));
							Prune prune = new Prune();
							// Pruning runs only with at least two segments and undoSplits exactly
							// "prune"; the default "none" keeps every split.
							if (m > 1
									&& params.getUndoSplits().equals(
											"prune"))
								segs = prune.prune(data, segs, params
										.getUndoPrune());

							float[] segmeans = new float[segs.length];
							int xsum = 0;
							int xsum_old = 0;

							// xsum is the running end of segment l, so each mean covers the values
							// between the previous and the current cumulative end.
							for (int l = 1; l <= segs.length; l++) {
								xsum += segs[l - 1];
								segmeans[l - 1] = CBSUtils.mean(data,
										xsum_old, xsum);
								xsum_old = xsum;
							}
							sampleSegMeans.add(segmeans);
							sampleSegs.add(segs);
						} else {
							// A row with no finite values still adds empty entries, so these lists
							// stay aligned with originalIndices.
							sampleSegMeans.add(new float[0]);
							sampleSegs.add(new int[0]);
						}
					}
				} catch (Exception e) {
					objLogger.error("Bad Design Exception occured ", e);
				}
				// Progress counts finished chromosomes over all samples; with 2 samples and 3
				// chromosomes, s = 1 and chr = 2 give (2 + 3 + 1) / 6 = 1.0.
				updateStatus(Operation.Status.PROGRESS,
						((float) chr + (float) s * numOfChromosomes + 1)
								/ (numOfSamples * numOfChromosomes));
			}

			int startPos = 1;
			int endPos = 1;
			int pos = 0;
			int k = 0;

			try {
				sampleSegStarts = new ArrayList<Integer>();
				// Second pass: turns each row's segment lengths into intervals by looking up the
				// genomic positions of kept probes in originalIndices.
				for (int i = 0; i < sampleSegs.size(); i++) {
					try {
						startPos = 1;
						pos = 0;
						k = 0;
						int segs[] = sampleSegs.get(i);
						// Rows with no kept probes produce no intervals.
						if (originalIndices.get(i).originalIndices == null
								|| originalIndices.get(i).originalIndices.length == 0)
							continue;

						startPos = originalIndices.get(i).originalIndices[k];
						float segmeans[] = sampleSegMeans.get(i);

						for (int j = 0; j < segs.length; j++) {
							// Example: positions [100, 200, 300, 400, 500, 600] with segs [4, 2]
							// give 100 to 400 with indices 1 to 4, then 500 to 600 with indices 5
							// to 6.
							pos = pos + segs[j];
							sampleSegStarts.add(Integer.valueOf(pos));

							// Stops the row once the cumulative end passes the number of kept
							// probes.
							if (originalIndices.get(i).originalIndices == null
									|| originalIndices.get(i).originalIndices.length < pos)
								break;

							endPos = originalIndices.get(i).originalIndices[pos - 1];
							// Segments whose mean is NaN are skipped, but k still advances past
							// them.
							if (!Float.isNaN(segmeans[j])) {
								AberrantInterval ainterval = new AberrantInterval();
								ainterval.chr = originalIndices.get(i).chr;
								ainterval.mean = segmeans[j];
								ainterval.begPos = startPos;
								ainterval.endPos = endPos;
								// begInd and endInd are 1-based indices into the kept, NaN-free
								// values of the row.
								ainterval.begInd = k + 1;
								ainterval.endInd = k + 1 + (segs[j]) - 1;
								alIntervals[s].add(ainterval);

							}

							k = k + segs[j];

							// After the last segment there is no next start to look up.
							if (j == segs.length - 1)
								continue;

							if (originalIndices.get(i).originalIndices == null
									|| originalIndices.get(i).originalIndices.length < k + 1)
								break;

							// The next segment begins at the kept probe just after the previous
							// end.
							startPos = originalIndices.get(i).originalIndices[k];

						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				sampleSegStarts.add(Integer.valueOf(pos - 1));

			} catch (Exception e) {
				objLogger.error("Bad Design Exception occured ", e);
				return false;
			}
		}

		objLogger.info("CBS ends.");
		return true;
	}

	public void printSample(int sampIndex) {
		for (int i = 0; i < alIntervals[sampIndex].size(); i++) {
			System.out.println(alIntervals[sampIndex].get(i));
		}
	}

	/**
	 * @param sample
	 *            sample index
	 * @param chr
	 *            chromosome index
	 * @return a AberrantInterval[] of this sample for this chromosome
	 */

	@Override
	public AberrantInterval[] getIntervals(int sample, int chr) {
		// Filters the sample's intervals by chromosome, adding actInt.clone() rather than the
		// stored object; an exception is logged and the intervals collected so far are returned.
		ArrayList<AberrantInterval> straightIntervals = new ArrayList<AberrantInterval>();
		try {

			for (AberrantInterval actInt : alIntervals[sample]) {
				if (actInt.chr == chr) {
					straightIntervals.add(actInt.clone());
				}
			}
		} catch (Exception e) {
			objLogger.error("Exception Occured in getIntervals(samp, chr) method", e);
		}

		return straightIntervals.toArray(new AberrantInterval[0]);
	}

	@Override
	public AberrantInterval[] getIntervals(int sample, int chr,
			float _scoreThreshold, float _percentileThreshold)
			throws AnalysisException {
		return getIntervals(0, chr);
	}

	@Override
	public float calcIntervalScore(AberrantInterval ival, int sample)
			throws BadDesignException, AnalysisException {
		ArrayData data = getData();
		if (data == null)
			throw new AnalysisException("CGH data not provided");

		float sum = 0;
		int count = 0;

		int chr = ival.chr;

		if (chr < 0 || chr >= data.getNumOfChromosomes()) {
			throw new IllegalArgumentException(
					"Illegal chromosome field (for interval" + ival + ").");
		}
		// The loop below reads ival.begInd to ival.endInd inclusive from the log ratios after this
		// call.
		data.pos2Ind(-1, ival);
		float[] log_ratios = data.getDataLogRatio(chr, sample);

		for (int i = ival.begInd; i <= ival.endInd; i++) {
			if (Float.isNaN(log_ratios[i]))
				continue;

			count++;
			sum += log_ratios[i];
		}

		// Score is the sum of the non-NaN values over the square root of their count, divided by
		// the DLR standard deviation of the current experimental condition; sum 2.0, count 4 and
		// deviation 0.25 give 1.0 / 0.25 = 4.0.
		float std = (float) ((sum) / (Math.sqrt(count)));
		float experimentalCondition = ((ADTypeAberrationResult) data)
				.getMicroArray().getStats(
						WorkSpace.getInstance().getExperimentalCondition())
				.getStat(Statistics.DLR_STD_DEV).floatValue();
		std /= experimentalCondition;
		// The p-value comes from the absolute score, so gains and losses of equal size get the
		// same p-value.
		double pval = CGHUtil.calculate_Pvalue(Math.abs(std));

		// If every value in the range is NaN, count is 0 and both mean and score become NaN.
		ival.mean = sum / count;
		ival.score = std;
		ival.pval = pval;
		return std;
	}

	@Override
	public Interval[] createStepFunction(int samp, AberrantInterval[] unionIvals)
			throws BadDesignException 
	{
		// The union intervals are returned unchanged as the step function.
		return unionIvals;
	}

	@Override
	public String getName() {
		return "CBSAnalyzer";
	}

	@Override
	public String getLongName() {
		return "::CBSAnalyzer::";
	}

	/**
	 * This methods eliminates Nans & positive and negative infinite values from
	 * a raw data and records the positions of the kept values.
	 * 
	 * 
	 * @param chr1Data
	 *            raw values
	 * @param chr
	 *            positions of the raw values
	 * @param chrNo
	 *            chromosome index
	 * @return new dataset
	 */

	public float[] removeNaNs(float chr1Data[], int chr[], int chrNo) {
		// Needs originalIndices to exist: each successful call appends one ProbePositions, which
		// keeps originalIndices aligned with the rows analyze segments; on an exception the input
		// is returned unchanged and nothing is appended.
		try {
			ArrayList<Float> alValues = new ArrayList<Float>();
			ArrayList<Integer> alPositions = new ArrayList<Integer>();
			for (int i = 0; i < chr1Data.length; i++) {

				if (Float.isNaN(chr1Data[i]) || Float.isInfinite(chr1Data[i]))
					continue;

				alValues.add(Float.valueOf(chr1Data[i]));
				// The position is taken at the same index as the kept value, so chr must be at
				// least as long as chr1Data.
				alPositions.add(Integer.valueOf(chr[i]));
			}

			Float[] values = alValues.toArray(new Float[alValues
					.size()]);
			float[] returnData = new float[alValues.size()];
			int[] positions = new int[alValues.size()];

			for (int i = 0; i < returnData.length; i++) {
				returnData[i] = values[i].floatValue();
				positions[i] = alPositions.get(i).intValue();

			}
			originalIndices.add(new ProbePositions(positions, chrNo));
			return returnData;

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Exception occured in removeNANs(chr1Data, chr)", e);
			return chr1Data;
		}
	}

	/**
	 * Pairs the positions of a row's kept values with its chromosome index; the interval pass maps
	 * segment ends to positions through it.
	 */
	public static class ProbePositions implements Serializable {
		int originalIndices[];
		int chr;

		public ProbePositions(int[] originalIndices, int chr) {
			super();
			this.originalIndices = originalIndices;
			this.chr = chr;
		}

	}

	public String[] getArrays() {
		return arrays;
	}

	public void setArrays(String[] arrayNames) {
		this.arrays = arrayNames;
	}
}
