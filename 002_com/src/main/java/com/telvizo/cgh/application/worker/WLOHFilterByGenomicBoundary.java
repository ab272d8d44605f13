/*
 * Filters loss-of-heterozygosity intervals by the genomic boundary track set in the selected
 * workflow's parameters. It acts only when the experimental condition enables the boundary check
 * and a track id is set. It uses the result of the first selected array. Per chromosome, it reads
 * the LOH intervals from the SNP result, marks those lying wholly inside any of the track's
 * regions, and saves back either the inside or the outside ones. Every path returns true;
 * exceptions are only printed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WLOHFilterByGenomicBoundary extends Worker {

	public boolean doJob() {
		try {
			
			ExperimentalConditionCGH expCond = (ExperimentalConditionCGH) WorkSpace.getInstance()
			.getExperimentalCondition();
		
			boolean checkGenomicBoundaryFlag = expCond.isGenomicBoundaryFlag();
					
			String workflowId = WorkSpace.getInstance().getSelectedWorkflow()
					.getId();
			// if workflow don't have genomic boundary check flag true
			if (!checkGenomicBoundaryFlag) {
				return true;
			}
			ParameterSet[] paramArray = WorkSpace.getInstance().getWorkflows()
					.getAllParameters(workflowId, true);
			// genomic boundary track, if one is set
			String trackId = (String) paramArray[1]
					.getParamValueByKey("GENOMIC_BOUNDARY_TRACK_ID");
			
			// whether intervals inside the boundary are kept or dropped
			Boolean flag = (Boolean) paramArray[1]
					.getParamValueByKey("GENOMIC_BOUNDARY_INCLUDE");
			
			
			if (trackId == null || trackId.isEmpty()) {
				return true;
				// if track is not set return with out doing any thing
			}
			// track is set now for every interval check whether it falls
			// inside the track boundaries
			try {
				WorkSpace ws = WorkSpace.getInstance();

				Track selectedTrack = ws.getTracks().getTrackWithId(trackId);

				if (selectedTrack != null) {
					ADTypeAberrationResults adResults = (ADTypeAberrationResults) ws
							.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
					String[] resultIds = adResults.getIDForSelectedArrays();
					// Only the result of the first selected array id is filtered.
					Result r = adResults.getResultById(resultIds[0]);
					ADTypeAberrationResult result = null;
					if (r != null && r instanceof ADTypeAberrationResult) {
						result = (ADTypeAberrationResult) r;
					}

					if (result != null) {
						SNPResult snpRes = result.getSnpResult();
						if (snpRes != null) {
							int numOfSamples = result.getNumOfSamples();
							int numOfChromosomes = result.getNumOfChromosomes();
							int[] sampleIndices = new int[numOfSamples];
							for (int s = 0; s < numOfSamples; s++) {
								sampleIndices[s] = s;
							}
							String[] chromosomes = result.getChrNames();
							result.resetAberrationResult();
							snpRes.flush();
							for (int indx : sampleIndices) {
								for (int c = 0; c < numOfChromosomes; c++) {
									String chr = chromosomes[c];
									if (chr != null) {

										// check whether the interval falls
										// inside the track boundaries

										List<Interval> intList = (List) snpRes
												.readData(
														snpRes
																.getLOHColumnName("_LOH_INTERVAL"),
														chr);

										RefseqInfo refseqInfo = selectedTrack
												.getRefseqInfo(chr);

										// A LinkedHashMap keeps the intervals in read order, so
										// the saved list keeps the original ordering.
										Map<Interval, Boolean> intervalMap = new LinkedHashMap<Interval, Boolean>();

										// The condition reduces to intList being non-null. On a
										// chromosome the track has no regions for, every interval
										// is marked outside.
										if (((intList != null) || (refseqInfo != null))
												&& intList != null) {
											for (Interval interval : intList) {

												if (refseqInfo != null) {

													double startstopArray[][] = refseqInfo
															.getStartStop();

													// The first region that fully contains the interval
													// marks it inside and ends the search.
													for (int j = 0; j < startstopArray.length; j++) {

														double start = startstopArray[j][0];
														double stop = startstopArray[j][1];
														if (checkIfIntervalFallsInsideGenomicRegion(
																interval.begPos,
																interval.endPos,
																start, stop)) {

															intervalMap
																	.put(
																			interval,
																			Boolean.TRUE);
															break;
														}

													}
												}
												if (!intervalMap
														.containsKey(interval)) {
													intervalMap.put(interval,
															Boolean.FALSE);
												}

											}
											if (intervalMap != null
													&& intervalMap.size() > 0) {
												List<Interval> newList = new ArrayList<Interval>();
												Interval keyInterval = null;
												boolean valueFlag = false;
												Set<Map.Entry<Interval, Boolean>> set = intervalMap
														.entrySet();
												for (Map.Entry<Interval, Boolean> entrySet : set) {
													keyInterval = entrySet
															.getKey();
													valueFlag = entrySet
															.getValue();
													// In include mode (flag true) only inside intervals
													// are kept; otherwise only outside ones. For
													// example, intervals X (inside) and Y (outside) give
													// [X] or [Y].
													if (flag) {
														// include = true
														if (valueFlag) {
															newList
																	.add(keyInterval);
														}
													} else {
														// exclude =true
														if (!valueFlag) {
															newList
																	.add(keyInterval);
														}
													}

												}

												// The filtered list replaces the stored LOH
												// intervals for this chromosome, even when it is
												// empty.
												snpRes
														.saveData(
																snpRes
																		.getLOHColumnName("_LOH_INTERVAL"),
																newList, chr);

											}
										}

									}
								}

							}
						}
					}
				}

			} catch (Exception exp) {
				exp.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * True when both ends of the LOH interval lie within [start, stop], bounds included. For
	 * example, 100 to 200 in region 50 to 250 is inside, while 40 to 200 and 100 to 300 are not.
	 */
	private boolean checkIfIntervalFallsInsideGenomicRegion(
			double loh_interval_start, double loh_interval_end, double start,
			double stop) {
		if (loh_interval_start >= start && loh_interval_start <= stop) {
			if (loh_interval_end >= start && loh_interval_end <= stop) {
				if (start <= loh_interval_start && start <= loh_interval_end) {
					if (stop >= loh_interval_start && stop >= loh_interval_end) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
