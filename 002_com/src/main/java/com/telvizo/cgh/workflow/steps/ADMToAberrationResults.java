package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 *         Class to convert Analyzer results to Aberration results
 */
public class ADMToAberrationResults implements Step {

	private static Logger objLogger = Logger
			.getLogger(ADMToAberrationResults.class.getName());

	/**
	 * Static cache shared by every instance: the thresholds and sample ids of the last fill, used
	 * to skip rebuilding when nothing changed.
	 */
	private static float previousThresh = 0.0f;

	private static float previousMindlr = 0.0f;

	// array to store ids of samples for which we have results.
	private static String[] previousArrays = null;

	public void processStep(MicroArrayInfo[] displayedArrays, CGHExpData expData,
			AberrationResults results, StepGramAnalyzer analyzer,
			Double threshold, Double mindlr, String statsType,
			String coreDesignIds[], ArrayList coreSparseMap) {

		try {
			// Both Doubles are unboxed before the null checks, so a null threshold or mindlr is
			// caught by the outer handler and only logged.
			float thresh = threshold.floatValue();
			float mindlrThreshold = mindlr.floatValue();

			if (analyzer == null || results == null) {
				return;
			} // end of null analyzer

			ArrayData analyzerData = analyzer.getData();

			if (analyzerData == null) {
				return;
			} // end of null analyzer input

			String[] arrayIds; // array to store ids of samples for which we have
                              // results.

			// array to store ids of designs for which we have results.
			String[] designIds;

			// analyzer data contains all the arrays (selected +
			// non-selected).
			arrayIds = getArrayIds(analyzerData);

			boolean need = false;
			// Rebuild on first use, when the current ids are not a subset of the cached ones, when
			// the threshold or minimum mean difference changed, or when the statistics type changed.
			if (previousArrays == null) {
				need = true;
			} else if (!isSameDataSet(previousArrays, arrayIds)
					|| previousThresh != thresh
					|| previousMindlr != mindlrThreshold
					|| !AberrationResults.statsType.equals(statsType)) {
				need = true;
			}

			// Need to fill the AberrAnalyzer results.
			if (need) {

				objLogger
						.debug("Need to reset aberration values in aberration result.");

				// The sample ids are recorded only after the results are filled, so a failure
				// below forces a rebuild on the next call.
				previousArrays = null;
				previousThresh = thresh;
				previousMindlr = mindlrThreshold;
				AberrationResults.statsType = statsType;

				// Check if there are multiple CGH designs involved?
				MicroArrayInfo[] cghDesignArrays = getCGHArrays(displayedArrays,
						expData.cghArrayData);

				// if -- there are more then one CGH design
				if (isMultipleDesigns(cghDesignArrays)) {
					designIds = getUniqueCGHDesignIds(displayedArrays);
					if (coreDesignIds == null || coreDesignIds.length == 0
							|| !isSameDesigns(coreDesignIds, designIds)) {
						objLogger
								.debug("Creating new sparse map. Old sparse map is not valid.");
						// the core designs differ from the displayed designs
						WSparseMapCreator.createSparseMap(designIds);
						// createSparseMap publishes its design ids and sparse map through
						// WorkSpace keys 701 and 700, which are read back here. The reassigned
						// coreSparseMap is not used later in this method.
						designIds = (String[]) WorkSpace.getInstance().get(
								CGHWorkspaceKeys.SPARSE_KEY);
						coreSparseMap = (ArrayList) WorkSpace.getInstance()
								.get(CGHWorkspaceKeys.SPARSE_MAP);
					}
					
					// Also rebuilds when no intra-replicate flag is stored (key 4005 is null).
					if(!isSameIntraArrayReplicateCondition())
					{
						WSparseMapCreator.updateSparseMapForIntraReplicate();
						coreSparseMap = (ArrayList) WorkSpace.getInstance()
								.get(CGHWorkspaceKeys.SPARSE_MAP);
					}

				}

				// For all the samples in the analyzer data
				// get the analysis result for them.
				for (int i = 0; i < analyzerData.getNumOfSamples(); i++) {
					try {
						AberrationResult caresult = (AberrationResult) results
								.getResultById(analyzerData.getSampleName(i));
						if (caresult != null) {
							// Results not yet calculated get zeroed arrays with the same
							// per-chromosome lengths as the input, and every filter flag set to
							// true.
							if (!caresult.isAberrationCalculated) {
								// allocate empty aberration, filter, normalized
								// and p-value arrays shaped like the input
								float[][] aberrationData;
								float[][] inputData = caresult.getInputValue();

								aberrationData = new float[inputData.length][];

								boolean[][] filter = new boolean[inputData.length][];
								float[][] normalized = new float[inputData.length][];
								float[][] pvalue = new float[inputData.length][];

								for (int z = 0; z < inputData.length; z++) {
									filter[z] = new boolean[inputData[z].length];
									Arrays.fill(filter[z], true);
									aberrationData[z] = new float[inputData[z].length];
									normalized[z] = new float[inputData[z].length];
									pvalue[z] = new float[inputData[z].length];
								}

								caresult.setAberrationResult(aberrationData);
								caresult.setFilterFlag(filter);
								caresult.setNormalizedData(normalized);
								caresult.setPValue(pvalue);

							} // end of nonaberration calculated for this result

							caresult.setMinMeanDiff(mindlrThreshold);
							caresult.setThreshold(thresh);
							// Sample index i is used to index the analyzer's dlrs and alpha
							// values, so analyzer sample order must match analyzerData order.
							caresult.setDlr(analyzer.getDlrs()[i]);
							caresult.setMinThresh(analyzer
									.getMinThreshold());
							caresult.setAlpha(analyzer.getAlpha(i));
							caresult.setAlphaThreshold(analyzer
									.getAlphaThreshold(i));

							for (int j = 0; j < analyzerData
									.getNumOfChromosomes(); j++) {
								Interval[] intervals = analyzer.getIntervals(i,
										j, thresh, mindlrThreshold);
								// set the aberration results for the interval
								intervals = analyzer.createStepFunction(j,
										(AberrantInterval[]) intervals);

								// Find position in the probe array that
								// corresponds to the beg pos of the interval
								if ((caresult
										.getDesignInfo()
										.getStartPos(
												CytoUtil.getRecordNormalizationForMicroArray()
														.isReplicateOn()) != null)
										&& (caresult.getDesignInfo()
												.getStartPos()[j] != null)
										&& (caresult.getDesignInfo()
												.getStartPos()[j].length != 0)) {

									float[] chromData = caresult
											.getAberrationResultForChr(j);

									int k = 0;
									intloop: for (int intlIndex = 0; intlIndex < intervals.length; intlIndex++) {
										Interval interval = intervals[intlIndex];
										k = 0;
										// Probe start positions are scanned in order, so each
										// chromosome's array is taken to be sorted ascending. An
										// interval that begins after the last probe is skipped.
										while (interval.begPos > caresult
												.getDesignInfo().getStartPos()[j][k]) {
											k++;
											if (k == caresult.getDesignInfo()
													.getStartPos()[j].length)
												continue intloop;
										}

										if (k == caresult.getDesignInfo()
												.getStartPos()[j].length)
											continue intloop;

										// set the chrData to mean for that
										// interval
										double y = 0;
										// Every probe whose start lies within [begPos, endPos]
										// gets the interval mean, and its p-value is set to 0.
										while (caresult.getDesignInfo()
												.getStartPos()[j].length > k
												&& interval.begPos <= caresult
														.getDesignInfo()
														.getStartPos()[j][k]
												&& interval.endPos >= caresult
														.getDesignInfo()
														.getStartPos()[j][k]) {
											chromData[k] = interval.mean;
											// Assuming p value ranges from 0 to
											// 1 //
											caresult.getPValue()[j][k] = (float) y;
											k++;
										}
										// end of looping for equivalent probe
										// // positions
									}
								} else {
									objLogger
											.fatal("No of probes is 0 for sample "
													+ caresult.getArrayID()
													+ " for chr " + j);
								}

							} // end of chromsome loop for a result

							caresult.isAberrationCalculated = true;
						} // end of if for results object

					} catch (Exception e) {
						arrayIds = null;
						e.printStackTrace();
					}
				}// all the results are updated.
				previousArrays = arrayIds;
					// now set the results for access by array
			} // need to fill the AberrAnalyzer results.

			// for access by array
			for (int i = 0; i < results.size(); i++)
				results.get(i).setSelected(false);

			// Selection is recomputed on every call, even when nothing was rebuilt: a displayed
			// array is selected when bit 0 of its status is set.
			for (int i = 0; i < displayedArrays.length; i++) {
				// If selected set it in result object so that display knows
				// about it.
				if ((displayedArrays[i].getStatus() & 1) == 1) {
					Result res = results.getResult(displayedArrays[i].getArray()
							.getId());
					if (res != null) {
						res.setSelected(true);
					}
				}
			}
			objLogger.debug("Step Finished.");

		} catch (Exception ce) {
			objLogger.fatal(new CGHException(1001, ce)
					.toString());
		}

	}

	/**
	 * True when every id in user also appears in complete. Duplicates are not counted, so the
	 * length check is only a shortcut.
	 */
	private boolean isSameDataSet(String[] complete, String[] user) {

		if (complete == null)
			return false;
		if (complete.length < user.length)
			return false;
		// user should be a subset of the analysed data set
		boolean found = false;
		for (int i = 0; i < user.length; i++) {
			found = false;
			for (int j = 0; j < complete.length; j++) {
				if (user[i].equals(complete[j])) {
					found = true;
					break;
				}
			}
			if (found == false)
				return false;
		}

		return true;
	}

	private String[] getArrayIds(ArrayData data)
			throws com.telvizo.labs.cgh.BadDesignException {
		String[] ids = new String[data.getNumOfSamples()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = data.getSampleName(i);
		}
		return ids;
	}

	/**
	 * Keeps only designs whose type is "cgh", in first-seen order. A non-cgh design is looked up
	 * again for each later array.
	 */
	private String[] getUniqueCGHDesignIds(MicroArrayInfo[] displayedArrays) {

		ArrayList uniqueDesignIds = new ArrayList();

		for (int i = 0; i < displayedArrays.length; i++) {
			if (uniqueDesignIds.indexOf(displayedArrays[i].getArray()
					.getDesignIdentifier()) == -1) {
				if (displayedArrays[i].getArray().getDesign().getType()
						.equals("cgh")) {
					uniqueDesignIds.add(displayedArrays[i].getArray()
							.getDesignIdentifier());
				}
			}
		}

		return (String[]) uniqueDesignIds.toArray(new String[0]);
	}

	/**
	 * Keeps the displayed arrays whose id matches a sample name in data. Sample lookups that fail
	 * are printed and skipped.
	 */
	private MicroArrayInfo[] getCGHArrays(MicroArrayInfo[] displayedArrays,
			ArrayData data) {
		// get the CGH expression arrays from the displayed arrays
		ArrayList cghArrays = new ArrayList();
		for (int i = 0; i < displayedArrays.length; i++) {
			for (int j = 0; j < data.getNumOfSamples(); j++) {
				try {
					if (data.getSampleName(j).equals(
							displayedArrays[i].getArray().getId())) {
						cghArrays.add(displayedArrays[i]);
						break;
					}
				} catch (BadDesignException e) {
					e.printStackTrace();
				}
			}
		}

		MicroArrayInfo[] res = new MicroArrayInfo[cghArrays.size()];
		res = (MicroArrayInfo[]) cghArrays.toArray(res);
		return res;
	}

	private boolean isMultipleDesigns(MicroArrayInfo[] cghArrays) {
		if ((cghArrays == null) || (cghArrays.length <= 1))
			return false;
		String designId = cghArrays[0].getArray().getDesignIdentifier();
		for (MicroArrayInfo each : cghArrays) {
			if (!designId.equals(each.getArray().getDesignIdentifier()))
				return true;
		}
		return false;
	}

	public Object processStep(Object obj) throws CGHException {
		return null;
	}

	public boolean isSameIntraArrayReplicateCondition() {
		Boolean intraReplicateCondition = (Boolean)WorkSpace.getInstance().get(CGHWorkspaceKeys.INTRA_ARRAY_REP_CON_FOR_SPARSE);
		if(intraReplicateCondition == null)
			return false;
		return intraReplicateCondition.booleanValue() == WorkSpace.getInstance().getSelectedExperiment().getExperimentalCondition().isIntraArrayFlag();
	}

	/**
	 * Equal length and every id found in coreDesignIds. Because of duplicates, {a,a} matches
	 * {a,b}.
	 */
	private boolean isSameDesigns(String[] coreDesignIds, String[] designIds) {
		if (coreDesignIds.length != designIds.length)
			return false;
		// every design id must be one of the core design ids
		boolean found = false;
		for (int i = 0; i < designIds.length; i++) {
			found = false;
			for (int j = 0; j < coreDesignIds.length; j++) {
				if (designIds[i].equals(coreDesignIds[j])) {
					found = true;
					break;
				}
			}
			if (found == false)
				return false;
		}
		return true;
	}

	public static String[] getPreviousArrays() {
		return previousArrays;
	}

	public static void setPreviousArrays(String previousArrays[]) {
		ADMToAberrationResults.previousArrays = previousArrays;
	}

}
