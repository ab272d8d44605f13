/*
 * Marks which probes of each selected aberration result survive an aberration filter by writing a
 * per-chromosome boolean filter-flag array onto the result, then stores each result's aberrant
 * intervals, optionally narrowed by genomic region, under its "ZScore" value.
 * processStep(AbstractResults, Filter) runs three passes in order. First, region conditions go
 * through applyConditions, or cached results are cleared for other statistics types. Second, a
 * penetrance pass never turns a false flag back on. Third comes the genomic-region pass.
 * applyConditions splits each chromosome into runs of same-sign non-zero values and asks
 * applyFilterOnConditions whether each run passes. The statistics type is read from the shared
 * static AberrationResults.statsType, and AberrationResults.isAberrationFilterApplied is set on
 * the way out.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrantRegion;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.AberrationUtil;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.FilterByGenomicRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AberrationFilter implements Step {
	private static Logger logger = Logger.getLogger(AberrationFilter.class
			.getName());

	/**
	 * Filter logic is moved to below function processStep(AbstractResults
	 * results, Filter filter)
	 * 
	 * @param resultObj
	 * @return resultObj unchanged
	 */

	@Override
	public Object processStep(Object resultObj) {
		// Only logs and returns its argument untouched; the filtering itself needs the Filter
		// argument of the overload below.
		logger.debug(" AberrationFilter processing ...");
		return resultObj;
	}

	/**
	 * Apply Aberration filter on AberrationResult objects by filling the
	 * boolean array filterFlag[][] appropriately.
	 * 
	 * @param results
	 *            Aberration results.
	 * @param filter
	 *            aberration filter
	 * @return results
	 */
	public AbstractResults processStep(AbstractResults results, Filter filter) {
		// With null results the type stays empty, so neither the conditions pass nor the
		// genomic-region pass below runs.
		String aberrationType = (results != null) ? AberrationResults.statsType
				: "";
		logger.debug(CGHUtil.getDebugMsg(1130,
				"processStep(AberrationResults, Filter)"));
		// Bad input is only logged; execution still falls through to the genomic-region block
		// below and to setting isAberrationFilterApplied, so the returned results can be
		// unfiltered.
		if (filter == null || results == null || results.size() == 0) {
			logger.warn(CGHUtil.getDebugMsg(1010, "Input parameter(s) null"));
		} else if (filter.getType() != 2) {
			logger.warn(CGHUtil.getDebugMsg(1010,
					"Input filter is not an aberration filter"));
		} else {
			Conditions conditions = filter.getConditions();
			int noOfArrays = results.size();
			for (int arrayIndex = 0; arrayIndex < noOfArrays; arrayIndex++) {
				AberrationResult result = (AberrationResult) results
						.get(arrayIndex);
				// Unselected arrays keep whatever filter flags they already had.
				if (!result.isSelected()) {
					continue;
				}
				// Statistics types "0" and "4" get run-by-run condition filtering; for any other
				// type the result must be an ADTypeAberrationResult, whose cached results are
				// cleared instead, and the cast throws otherwise.
				if (aberrationType.equalsIgnoreCase("0")
						|| aberrationType.equalsIgnoreCase("4")) {
					applyConditions(result, conditions,
							aberrationType);
				} else {
					((ADTypeAberrationResult) result)
							.clearCachedAberrationResults();
				}
			}

			try {
				int noOfResults = results.size();
				// The optional percentPenetrance condition holds a percentage; a missing condition
				// or a value of 0 or less skips this pass, and an unparsable value throws into the
				// catch below.
				Condition c = filter.getConditions()
						.getConditionByOperandName(
								"percentPenetrance");
				if (c != null) {
					String x = c.getValue();
					double threshToCheck = Double.parseDouble(x);

					if (threshToCheck > 0) {
						// Example: a condition value of 25 gives 0.25, the fraction compared with
						// each probe's penetrance.
						double percValue = threshToCheck / 100;
						// The chromosome count is taken from the first result, so all results are
						// expected to share its chromosome layout.
						int numOfChr = ((AberrationResult) results.get(0))
								.getNumOfChromosomes();
						int j = 0;
						int noOfArrys = noOfResults;
						int myProgressCounter = 0;
						// j counts the selected arrays and sizes the per-array arrays; only
						// selected arrays that also have calculated aberrations fill slots, in
						// order from slot 0.
						for (myProgressCounter = 0; myProgressCounter < noOfArrys; myProgressCounter++) {
							if (((AberrationResult) results
									.get(myProgressCounter)).isSelected()) {
								j++;
							}
						}
						String chrName[] = GenomeBuild
								.getAllChromosomes(WorkSpace.getInstance()
										.getBuidName());
						for (int i = 0; i < numOfChr; i++) {
							int probeStartPos[][] = new int[j][];
							int probeStopPos[][] = new int[j][];
							float aberrationValue[][] = new float[j][];
							boolean iFlag[][] = new boolean[j][];
							ArrayList<String> probeName[] = new ArrayList[j];
							ArrayList<String> probeDescription[] = new ArrayList[j];
							int arrayNumber = 0;
							for (int jj = 0; jj < noOfResults; jj++) {
								AberrationResult aberrationResult = (AberrationResult) results
										.get(jj);
								// Replicate handling decides which probe positions and design data
								// are read; without a normalization record replicates count as
								// off.
								RecordNormalization r = CytoUtil.getRecordNormalizationForMicroArray();
								boolean rep = r!=null?r.isReplicateOn():false;
								if (aberrationResult.isSelected()
										&& aberrationResult
												.isAberrationCalculated) {
									probeStartPos[arrayNumber] = aberrationResult
											.getDesignInfo().getStartPos(i,rep);
									probeStopPos[arrayNumber] = aberrationResult
											.getDesignInfo().getStopPos(i,rep);
									boolean[][] ifFlagResult = aberrationResult
											.getFilterFlag();
									// A result with no flag array yet, or no row for this
									// chromosome, gets a row that starts all true, so this pass
									// can only switch probes off.
									if (ifFlagResult == null) {
										ifFlagResult = new boolean[numOfChr][];
										aberrationResult
												.setFilterFlag(ifFlagResult);
									}
									if (ifFlagResult[i] == null) {
										ifFlagResult[i] = new boolean[probeStartPos[arrayNumber].length];
										Arrays.fill(ifFlagResult[i], true);
									}
									// The array slot refers to the same row object as the result's
									// flag array, so the penetrance helper sees the flags the
									// result holds.
									iFlag[arrayNumber] = ifFlagResult[i];
									probeName[arrayNumber] = (ArrayList<String>) aberrationResult
											.getMicroArray().getDesign()
											.getDesignData("ProbeName", chrName[i],rep);
									probeDescription[arrayNumber] = (ArrayList<String>) aberrationResult
											.getMicroArray().getDesign()
											.getDesignData("Description", chrName[i],rep);
									float abrData[] = aberrationResult
											.getAberrationResultForChr(i);
									aberrationValue[arrayNumber] = abrData;
									arrayNumber++;
								}
							}
							// Returns penetrance entries for this chromosome; below they are
							// looked up by each probe's index in the flag row.
							ArrayList<PenetranceData> penetrance = AberrationUtil
									.getPenetrationPercentage(chrName[i],
											probeName, probeStartPos,
											probeStopPos, probeDescription,
											aberrationValue, iFlag, false);
							for (int kk = 0; kk < noOfArrys; kk++) {
								AberrationResult aberrationResult = (AberrationResult) results
										.get(kk);
								if (aberrationResult.isSelected()) {
									if (!aberrationResult
											.isAberrationCalculated) {
										continue;
									}
									if (aberrationResult
											.getAberrationResultForChr(i) != null) {
										// ifFlagResultTemp[i] holds the row object that
										// getFilterFlag() returns rather than a copy of it, so the
										// writes below land in that row.
										boolean[][] ifFlagResultTemp = new boolean[numOfChr][];
										ifFlagResultTemp[i] = aberrationResult
												.getFilterFlag()[i];
										int len = ifFlagResultTemp[i].length;
										for (int kkk = 0; kkk < len; kkk++) {
											// Only probes still flagged are tested; a probe stays
											// flagged if either its deletion or its amplification
											// penetrance reaches the threshold, e.g. 0.30 deletion
											// against a 0.25 threshold keeps it.
											if (ifFlagResultTemp[i][kkk]) {
												PenetranceData pd = penetrance
														.get(kkk);
												if ((pd.delPenetrancePercent >= percValue)
														|| (pd.amplPenetrancePercent >= percValue)) {
													ifFlagResultTemp[i][kkk] = true;
												} else {
													ifFlagResultTemp[i][kkk] = false;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Throwable t) {
				// Any failure in the penetrance pass is printed and skipped; flags already changed
				// stay changed and the genomic-region pass still runs.
				t.printStackTrace();
			}

		}
		// The genomic-region pass runs only for statistics types "0" and "4", whether or not the
		// filter was accepted above.
		if (aberrationType.equalsIgnoreCase("0")
				|| aberrationType.equalsIgnoreCase("4")) {
			Boolean applyPostFilter = ((ExperimentalConditionCGH) WorkSpace
					.getInstance().getExperimentalCondition())
					.isGenomicRegionFilteringFlag();
			// A null flag on the experimental condition counts as filtering off.
			Boolean filteringOn = applyPostFilter == null ? false
					: applyPostFilter.booleanValue();
			String wfId = WorkSpace.getInstance()
					.getSelectedWorkflow().getId();
			boolean include = false;
			boolean overlap = false;
			List regionsList = null;
			Map<String, String> conditionsMap = null;
			// The applied post-aberration filter id is read from the second parameter set of the
			// selected workflow; without it no regions or conditions are loaded, so region
			// filtering is skipped.
			String postFilterId = (String) WorkSpace
			.getInstance().getWorkflows().getAllParameters(wfId, true)[1]
			.getParamValueByKey("APPLIED_POST_ABERRATION_FILTER_ID");
			if (postFilterId != null && !postFilterId.isEmpty()) {
				regionsList = (List) CytoUtil
				.getGenomicRegionConditionMapping(postFilterId,
						"Aberration",
						"Regions");
				conditionsMap = (Map<String, String>) CytoUtil
				.getGenomicRegionConditionMapping(postFilterId,
						"Aberration",
						"Conditions");
			}
			if (conditionsMap != null && conditionsMap.size() > 0) {
				// Boolean.parseBoolean gives false for a missing key, so both switches default to
				// false.
				include = Boolean.parseBoolean(conditionsMap
						.get("Genomic Regions Include"));
				overlap = Boolean.parseBoolean(conditionsMap
						.get("Genomic Regions Overlap"));
			}
			int numOfArrays = results.size();
			// Every result is processed here, selected or not.
			for (int arrayIndex = 0; arrayIndex < numOfArrays; arrayIndex++) {
				AberrationResult aberrationResult = (AberrationResult) results
						.get(arrayIndex);
				ArrayList<AberrantInterval> segmentIntervals = new ArrayList<AberrantInterval>();
				// Each chromosome's stored intervals are added here, so the ZScore value holds all chromosomes.
				ArrayList<AberrantInterval> storedIntervals = new ArrayList<AberrantInterval>();
				int numberOfChromosomes = aberrationResult.getNumOfChromosomes();
				for (int i = 0; i < numberOfChromosomes; i++) {
					boolean isDataCalculated = false;
					try {
						// Cleared first so that, if fetching this chromosome's intervals throws,
						// the previous chromosome's intervals are not added a second time below.
						segmentIntervals.clear();
						AberrantInterval[] nestedIntervals = aberrationResult.getNestedAberrantIntervals(i);
						for (int j = 0; j < nestedIntervals.length; j++) {
							segmentIntervals.add(nestedIntervals[j]);
						}
						// Region filtering needs filtering switched on, a workflow id, at least
						// one region and at least one interval on this chromosome; otherwise the
						// fallback below stores the intervals unfiltered.
						if (filteringOn && (wfId != null && regionsList != null && regionsList.size() > 0)
								&& segmentIntervals.size() > 0) {
							isDataCalculated = true;
							FilterByGenomicRegion filterZScore = new FilterByGenomicRegion(
									wfId, i, segmentIntervals, include, overlap);
							ArrayList zScoreIntervals = filterZScore
								.Calculate_Zscore();
							// A null from the region filter stores the unfiltered intervals
							// instead.
							if (zScoreIntervals != null) {
								storedIntervals.addAll(zScoreIntervals);
								// Each write sends the whole accumulated list under the result's
								// id, so the last write for a result holds every chromosome
								// processed so far.
								PersistenceManager.getReference().setValue("AberrationResult",
										aberrationResult.getResultId(), "ZScore", storedIntervals,
										null);
							}else{
								storedIntervals.addAll(segmentIntervals);
								PersistenceManager.getReference().setValue("AberrationResult",
										aberrationResult.getResultId(), "ZScore", storedIntervals,
										null);
							}
						}
					} catch (AnalysisException	ae) {
						// An analysis or persistence failure leaves isDataCalculated false, so the
						// unfiltered intervals are stored below.
						ae.printStackTrace();
						isDataCalculated = false;
					} catch (CGHException ce) {
						ce.printStackTrace();
						isDataCalculated = false;
					}

					// If filtering was skipped or failed, the unfiltered intervals are stored, so
					// every chromosome's intervals join the ZScore value.
					if (!isDataCalculated) {
						try {
							storedIntervals.addAll(segmentIntervals);
							PersistenceManager.getReference().setValue("AberrationResult",
									aberrationResult.getResultId(), "ZScore", storedIntervals,
									null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		}

		// Set even when the input was rejected above, so it records only that this step ran.
		AberrationResults.isAberrationFilterApplied = true;
		logger.debug(CGHUtil.getDebugMsg(1131,
				"processStep(AberrationResults, Filter)"));
		return results;
	}

	// Runs of non-zero aberration values form regions; the probes of a
	// region stay flagged only if the region passes the filter conditions.
	private void applyConditions(AberrationResult result,
			Conditions good_conditions, String aberrationType) {
		try {
			// prevVal carries the last value seen into the next probe, across chromosomes too, for
			// the run test of other statistics types.
			double prevVal = 0.0;
			if (result != null) {
				int noOfChromosomes = result.getNumOfChromosomes();
				// Probe start positions per chromosome give the genomic bounds of each region.
				int probeStartPos[][] = result.getDesignInfo().getStartPos(result.getRecordNormalization().isReplicateOn());
				// A fresh flag array replaces any earlier one before the calculated check, so a
				// result without calculated aberrations ends up with every row left null.
				boolean[][] ifFlagResults = new boolean[noOfChromosomes][];
				result.setFilterFlag(ifFlagResults);
				if (!result.isAberrationCalculated) {
					return;
				}

				float lowerBound = 0, upperBound = 0;

				Object heatFeatures = null;
				float inputDataForChr[];

				int chrLength;
				boolean isThisFeaturePassed;

				for (int i = 0; i < noOfChromosomes; i++) {
					int startProbeIndex = 0;
					int stopProbeIndex = 0;

					inputDataForChr = result.getInputValueForChr(i);
					// Every probe starts flagged; only zero values and runs that fail the
					// conditions are turned off.
					ifFlagResults[i] = new boolean[inputDataForChr.length];
					Arrays.fill(ifFlagResults[i], true);

					List<Object> heatIntervals = new ArrayList<Object>();

					// With no conditions every probe of the chromosome stays flagged.
					if (good_conditions != null) {
						boolean checkThisFragment = false;
						float chrZScoreVal[] = result
								.getAberrationResultForChr(i);
						chrLength = inputDataForChr.length;
						// startProbeIndex holds the sign of the current run from Double.compare
						// with 0 (-1, 0 or 1), stopProbeIndex the index of its first probe, and
						// checkThisFragment stays true while a run is open.
						for (int ii = 0; ii < chrLength; ii++) {
							isThisFeaturePassed = true;
							ifFlagResults[i][ii] = true;
							// A null z-score row leaves this chromosome unfiltered, and processing
							// moves on to the next chromosome.
							if (chrZScoreVal == null) {
								break;
							}
							// A zero value is always unflagged and closes any open run, which the
							// run check below then evaluates.
							if (Math.abs(chrZScoreVal[ii]) == 0) {
								checkThisFragment = false;
								ifFlagResults[i][ii] = false;
							} else if (aberrationType
									.equalsIgnoreCase("0")
									|| aberrationType.equalsIgnoreCase("4")) { // In
																				// absolute
																				// ratio
																				// data
																				// +/-
																				// cannot
																				// be
																				// crossed
								if (checkThisFragment) {
									// For these types a run is a stretch of one sign; it closes on
									// a sign change or at the last probe, and when the last probe
									// still has the run's sign ii is pushed to chrLength so the
									// run includes it.
									if (Double.compare(chrZScoreVal[ii], 0) != startProbeIndex
											|| ii == chrLength - 1) {
										checkThisFragment = false;
										if (ii == chrLength - 1
												&& Double.compare(chrZScoreVal[ii], 0) == startProbeIndex) {
											ii++;
										}
									}
								} else {
									// Opens a run at ii; a run opened on the last probe is closed
									// at once, with ii moved past it.
									checkThisFragment = true;
									startProbeIndex = Double.compare(
											chrZScoreVal[ii], 0);
									stopProbeIndex = ii;
									if (ii == chrLength - 1) {
										checkThisFragment = false;
										ii++;
									}
								}
							} else // log2ratio
							{
								// For other types a run is a stretch of equal consecutive values,
								// compared with prevVal.
								if (checkThisFragment) {
									if (Double.compare(chrZScoreVal[ii],
											prevVal) != 0
											|| ii == chrLength - 1) {
										checkThisFragment = false;
										if (ii == chrLength - 1) {
											ii++;
										}
									}
								} else {
									checkThisFragment = true;
									startProbeIndex = Double.compare(
											chrZScoreVal[ii], 0);
									stopProbeIndex = ii;

									if (ii == chrLength - 1) {
										checkThisFragment = false;
										ii++;
									}
								}
								// ii can equal chrLength after that advance, so the last real
								// value is read instead.
								if (ii == chrLength) {
									prevVal = chrZScoreVal[ii - 1];
								} else {
									prevVal = chrZScoreVal[ii];
								}
							}

							// A run has just closed with a non-zero sign and spans stopProbeIndex
							// to ii-1. Example: values 0.5, 0.7, -0.3, 0, 0.2 give runs 0..1 (2
							// probes), 2..2 and 4..4, while index 3 stays unflagged.
							if (!checkThisFragment && startProbeIndex != 0) {
								if (isThisFeaturePassed) {
									int curI = 0;
									
									AberrantRegion interval = null;
									
									{
										interval= new AberrantRegion();
										interval.startIndex = stopProbeIndex;
										interval.endIndex = ii-1;
										// Both region bounds come from probe start positions.
										interval.chrStartPosition = probeStartPos[i][interval.startIndex];
										interval.chrEndPosition = probeStartPos[i][interval.endIndex];
										double sum = 0;
										float inputSum = 0;//for initial log ratios
									   
										for (curI = stopProbeIndex; curI < ii; curI++) {											
											sum += chrZScoreVal[curI];											
											// sum of the input values of the probes
											if(!java.lang.Double.isNaN(inputDataForChr[curI]) ){
												inputSum += inputDataForChr[curI];
											}
										}										
										
										// Both averages divide by the run length, e.g. a 4-probe
										// run with z-scores summing to 2.0 gives 0.5.
										interval.avgAberrationValue = (sum / (ii - stopProbeIndex)); 
										float inputLogRatioAvg = inputSum / (ii - stopProbeIndex);
											
										   								
							            // The run is judged on its probe count, genomic span and
							            // the average of its input values rather than its
							            // z-scores; the size argument is passed as 0.
							            isThisFeaturePassed = applyFilterOnConditions(good_conditions, 
							            		getNestingPrecedence(good_conditions), (ii - stopProbeIndex), 
							            		inputLogRatioAvg, 0,
							            		interval.chrStartPosition,
												interval.chrEndPosition,lowerBound,upperBound);
							            
									   //for results level filtered out features
									   if(isThisFeaturePassed){
										  heatIntervals.add(interval);
									   }else{
										   logger.debug("does not match the min average log ratio value, so filter out the features: Chr: "+ (i+1) + " avgLogRatioValue: "+ inputLogRatioAvg);
									   }
									   
									}

								}

								// Every probe of the run takes the run's verdict; the probe at ii
								// belongs to the next run.
								for (int iii = stopProbeIndex; iii < ii; iii++) {

									ifFlagResults[i][iii] = isThisFeaturePassed;
								}

								// A new run starts at ii with that probe's sign; once ii equals
								// chrLength the sign of the last probe is used instead.
								stopProbeIndex = ii;
								if (ii == chrLength) { // Last time, check if
														// last probe and
														// near-last not in a
														// run
									startProbeIndex = Double
											.compare(chrZScoreVal[ii - 1], 0);
								} else {
									startProbeIndex = Double.compare(
											chrZScoreVal[ii], 0);
								}
								if (startProbeIndex != 0) {
									checkThisFragment = true;
								}

							}

						} // For Everyfeature (ii)

					}
				}
			}

		} catch (Throwable t) {
			// Any failure, such as an unparsable condition value, is printed; chromosomes not yet
			// reached keep the rows they had, which may be null.
			t.printStackTrace();
		}

		return;
	}

	/**
	 * 
	 * @param condn
	 * @return -1 if nesting filter is first, 1 if it is last, 0 otherwise.
	 */

	private int getNestingPrecedence(Conditions condn) {
		// The first condition is checked before the last, so a list whose only condition is the
		// nesting filter gives -1; a null or empty list gives 0.
		int prec = 0;
		if (condn != null && condn.size() > 0) {
			if (condn.get(0).getOperand().equals(Filter.NESTING_FILTER)) {
				prec = -1;
			} else if (condn.get(condn.size() - 1).getOperand()
					.equals(Filter.NESTING_FILTER)) {
				prec = 1;
			}
		}
		return prec;
	}

	/**
	 * 
	 * @param condn
	 * @param nestingFilterPrecedence
	 *            -1 if nesting filter is first, 1 if last, 0 otherwise.
	 * @param nProbes
	 * @param zScore
	 * @param size
	 * @param chrStartPos
	 * @param chrEndPos
	 * @param lowerBound
	 * @param upperBound
	 * @return true if the region passes all conditions
	 */

	private Boolean applyFilterOnConditions(Conditions condn,
			int nestingFilterPrecedence, int nProbes, float zScore, int size,
			long chrStartPos, long chrEndPos, float lowerBound, float upperBound) {
		boolean isThisClassifierPassed = false;
		boolean isClassifiersPassed = true; // for each aberration such as
											// +,-,+a etc
		boolean isNestingFilterPassed = true;

		// Conditions are ANDed together; the nesting filter and unrecognised operands are skipped,
		// so a null or empty list passes.
		ArrayList<Condition> conditionLists = condn.getConditionList();
		if (conditionLists != null) {
			for (int ii = 0; ii < conditionLists.size(); ii++) {
				Condition c = conditionLists.get(ii);

				if (!c.getOperand().equalsIgnoreCase(Filter.NESTING_FILTER)) {

					// The sign of the average picks the amplification thresholds (0 or above) or
					// the deletion thresholds (below 0).
					if (zScore >= 0) {
						if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_PROBES_AMPLIFICATION)) {
							// A non-integer value throws NumberFormatException, which reaches the
							// catch in applyConditions.
							isClassifiersPassed = isClassifiersPassed
									&& (nProbes >= Integer.valueOf(
											c.getValue()).intValue());

						} else if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_SIZE_REGION_AMPLIFICATION)) {
							// Span in kilobases: positions 1000 to 50999 give 50000/1000 = 50.0,
							// which passes a minimum of 50.
							isClassifiersPassed = isClassifiersPassed
									&& ((chrEndPos - chrStartPos + 1) / 1000f >= Float
											.parseFloat(c.getValue()));

						} else if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_LOGRATIO_AMPLIFICATION)) {
							isClassifiersPassed = isClassifiersPassed
									&& (Math.abs(zScore) >= Float
											.parseFloat(c.getValue()));
						}
					} else {
						if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_PROBES_DELETION)) {
							isClassifiersPassed = isClassifiersPassed
									&& (nProbes >= Integer.valueOf(
											c.getValue()).intValue());

						} else if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_SIZE_REGION_DELETION)) {
							isClassifiersPassed = isClassifiersPassed
									&& ((chrEndPos - chrStartPos + 1) / 1000f >= Float
											.parseFloat(c.getValue()));

						} else if (c.getOperand().equalsIgnoreCase(
								Filter.MIN_LOGRATIO_DELETION)) {
							// Compared by magnitude, so an average of -0.4 passes a deletion
							// minimum of 0.3.
							isClassifiersPassed = isClassifiersPassed
									&& (Math.abs(zScore) >= Float
											.parseFloat(c.getValue()));
						}
					}

				}
			}
		}

		return (isClassifiersPassed && isNestingFilterPassed);
	}

}
