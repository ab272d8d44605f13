/*
 * Turns one chromosome's aberrant intervals into per-probe values. Depending on two static flags
 * set by CustomChrTextReportWriter, it also updates stored penetrance counts and writes
 * probe-based report rows. writeProbeWiseData reads the chromosome's positions, log ratios and
 * probe details from static arrays in CustomChrStepGram by chromosome index, and fills a result
 * array through getAberrationResultFrom. It then walks every probe of each top-level interval.
 * Penetrance maps are loaded from the persistence manager, incremented per probe and saved back at
 * the end of the same call, and the method is synchronized so such calls on the instance run one
 * at a time.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.labs.cgh.analysis.AberrantInterval;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CustomprobeReportWriter {

	private static Logger objLogger = Logger.getLogger(CustomprobeReportWriter.class.getName());

	private static CustomprobeReportWriter customprobeReportWriter = null;

	public static CustomprobeReportWriter getInstance() {
		if (customprobeReportWriter == null)
			customprobeReportWriter = new CustomprobeReportWriter();
		return customprobeReportWriter;
	}

	/**
	 * Writes the interval's mean into results for each probe from begInd to endInd inclusive whose
	 * log ratio is not NaN, then recurses into the children, so a nested interval overwrites its
	 * parent's value on the probes it covers. Example: a parent over probes 0..9 with mean 0.5 and
	 * a child over 3..4 with mean -0.8 leave results[3] and results[4] at -0.8 and the other
	 * non-NaN probes at 0.5. NaN probes keep the value results already held.
	 */
	private void getAberrationResultFrom(float[] results, float[] logRatios,
			AberrantInterval interval) {
		if (interval == null)
			return;
		// fill result in range from start to stop
		for (int i = interval.begInd; i <= interval.endInd; i++) {
			if (!Float.isNaN(logRatios[i])) {
				results[i] = interval.mean;
			}
		}
		ArrayList<AberrantInterval> children = interval.children;
		if (children == null || children.size() <= 0)
			return;

		for (AberrantInterval childInterval : children) {
			getAberrationResultFrom(results, logRatios, childInterval);
		}
	}

	/**
	 * i indexes the per-chromosome arrays in CustomChrStepGram and designInfo; designID is
	 * recorded on each penetrance entry this call touches.
	 */
	public synchronized void writeProbeWiseData(AberrantInterval[] intervals,
			int i, String chrName, String designID, CustomBufferedWriter writer,
			GenomeBuild genomeBuild) {
		objLogger.debug("writeProbeWiseData() Started for Chr: " + chrName);

		HashMap penetranceHM = null;
		HashMap penetranceHMReplicates = null;
		ArrayList featureNumAL = null;

		WorkSpace ws = WorkSpace.getInstance();

		int startPositions[] = CustomChrStepGram.startPos[i];
		int stopPositions[] = CustomChrStepGram.stopPoss[i];

		float[] logRatios = CustomChrStepGram.logRatios[i];
		// A new float array starts at 0.0, so probes outside every interval or with a NaN log
		// ratio report 0.0, which lands in the amplification column below.
		float results[] = new float[startPositions.length];

		String[] probeName = CustomChrStepGram.designInfo.getProbeNames(i, true);
		String[] description = CustomChrStepGram.designInfo.getDescription(i, true);
		String dID = CustomChrStepGram.designInfo.getDesignId();
		Design design = WorkSpace.getInstance().getDesigns().getDesignById(dID);
		try {
			// If reading fails, featureNumAL stays null and every ProbeDetails created below gets
			// -1 as its feature number.
			featureNumAL = design.getData("FeatureNum", chrName);
		} catch (CGHException e) {
			objLogger.error(new CGHException(1000, e).toString());
		} catch (IncompleteImportException e) {
			objLogger.error(new CGHException(1000, e).toString());
		}

		PersistenceManager pm = PersistenceManager.getReference();
		String penetranceColumnName = "penetrancePlot_" + chrName;
		String replicateColumnName = "penetrancePlot_Replicate_Probes_" + chrName;
		// The experiment result ID keys both the load and the final save, with one column per
		// chromosome for first probes and one for replicates.
		String experimentName = (String) ws.get(CGHWorkspaceKeys.WF_EXPERIMENT_RESULT_ID);
		// The stored maps for this experiment and chromosome are loaded and added to, so each
		// sample's counts build up. If nothing is stored, counting starts again from empty maps.
		// If the load fails, nothing is counted or saved for this chromosome.
		if (CustomChrTextReportWriter.isPenetraceReportSelected) {
			Object storedPenetrance = null;
			Object objReps = null;
			try {
				storedPenetrance = pm.getValue("ExperimentResult",
						experimentName, penetranceColumnName, null);
				objReps = pm.getValue("ExperimentResult",
						experimentName, replicateColumnName, null);

				if (storedPenetrance != null) {
					penetranceHM = (HashMap) storedPenetrance;
				} else {
					penetranceHM = new HashMap();
				}
				if (objReps != null) {
					penetranceHMReplicates = (HashMap) objReps;
				} else {
					penetranceHMReplicates = new HashMap();
				}
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
			} catch (IncompleteImportException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
			}
		}
		// Only top-level intervals are walked; nested children are reached through the recursion
		// in getAberrationResultFrom, which fills results before any probe is read.
		for (int m = 0; m < intervals.length; m++) {
			if ((intervals[m]).parent == null) {
				AberrantInterval interval = intervals[m];
				getAberrationResultFrom(results, logRatios, intervals[m]);
				int startind = interval.begInd;
				// prevStartPos and repNum restart for each top-level interval, so replicate
				// numbering only spans consecutive probes inside one interval.
				int prevStartPos = -1;
				int repNum = 0;
				for (int l = startind; l <= interval.endInd; l++) {
					// Stops at the end of the chromosome's position array if the interval's end
					// index reaches past it.
					if (l >= startPositions.length) {
						break;
					}
					ArrayList allVisibleTracksForReports = ws.getTracks()
							.getAllVisibleTracksForReports(ws.getBuidName());
					int j = -1;
					String[] resultForTrack = null;
					ArrayList vResultForTrack = new ArrayList();
					Iterator iterator = allVisibleTracksForReports.iterator();
					while (iterator.hasNext()) {
						j++;
						Track track = (Track) iterator.next();
						RefseqInfo refseqInfo = track.getRefseqInfo(chrName);
						if (null != refseqInfo) {
							resultForTrack = refseqInfo
									.getSymbolForStartStop(startPositions[l],
											stopPositions[l], true);
							vResultForTrack.add(CGHUtil.joinStringArray(
									resultForTrack, " ,"));
						}
					}

					String probeValueArr[] = new String[2];

					if (results[l] >= 0.0) {
						probeValueArr[0] = new Float(results[l]).toString();
						probeValueArr[1] = "";
					} else {
						probeValueArr[0] = "";
						probeValueArr[1] = new Float(results[l]).toString();
					}

					// penetranceHM is non-null only when the penetrance report is selected and the
					// stored maps loaded without an exception.
					if (penetranceHM != null) {
						// Consecutive probes sharing a start position count as replicates.
						// Example: start positions 100, 100, 100, 200 give repNum 0, 1, 2, 0.
						if (prevStartPos != (startPositions[l])) {
							prevStartPos = (startPositions[l]);
							repNum = 0;
						} else {
							repNum++;
						}
						// The first probe at a position is counted in penetranceHM keyed by start
						// position; replicates go into penetranceHMReplicates, keyed by start
						// position and then by repNum.
						if (repNum == 0) {
							ProbeDetails pDetails = (ProbeDetails) penetranceHM
									.get(startPositions[l]);
							if (pDetails == null) {
								pDetails = new ProbeDetails(probeName[l],
										description[l], startPositions[l],
										stopPositions[l],
										((featureNumAL != null) ? ((Integer) featureNumAL
												.get(l)).intValue() : -1));
							}
							// A result of exactly 0.0 increments neither counter, but the entry is
							// still stored and the design ID still recorded.
							if (results[l] < 0.0) {
								pDetails.delPenetrancePercent++;
							} else if (results[l] > 0.0) {
								pDetails.amplPenetrancePercent++;
							}
							ArrayList designIDs = pDetails.designIds;
							// Each design ID is listed once per entry, however many samples of
							// that design are counted.
							if (!designIDs.contains(designID.toString())) {
								designIDs.add(designID.toString());
							}
							penetranceHM.put(startPositions[l], pDetails);
						} else {
							ProbeDetails pDetails = null;
							HashMap repHM = (HashMap) penetranceHMReplicates
									.get(startPositions[l]);
							if (repHM == null) {
								repHM = new HashMap();
								pDetails = new ProbeDetails(probeName[l],
										description[l], startPositions[l],
										stopPositions[l],
										((featureNumAL != null) ? ((Integer) featureNumAL
												.get(l)).intValue() : -1));
							} else {
								pDetails = (ProbeDetails) repHM.get(repNum);
								if (pDetails == null) {
									pDetails = new ProbeDetails(probeName[l],
											description[l], startPositions[l],
											stopPositions[l],
											((featureNumAL != null) ? ((Integer) featureNumAL
													.get(l)).intValue() : -1));
								}
							}
							if (results[l] < 0.0) {
								pDetails.delPenetrancePercent++;
							} else if (results[l] > 0.0) {
								pDetails.amplPenetrancePercent++;
							}
							ArrayList designIDs = pDetails.designIds;
							if (!designIDs.contains(designID.toString())) {
								designIDs.add(designID.toString());
							}
							repHM.put(repNum, pDetails);
							penetranceHMReplicates
									.put(startPositions[l], repHM);
						}
					}

					if (CustomChrTextReportWriter.isAberProbeBasedReportSelected) {
						String[] resultsTemp = genomeBuild.getRefseqInfo()
								.getSymbolForStartStop(startPositions[l],
										stopPositions[l], true);

						// Get Cytoband Info
						String cytoBandInfo = genomeBuild
								.getCytobandInfoStringForInterval(
										startPositions[l], stopPositions[l]);

						StringBuilder sb = new StringBuilder();
						if (resultsTemp != null) {
							int iCount = 0;
							int size = resultsTemp.length;
							for (iCount = 0; iCount < size; iCount++) {
								sb.append(resultsTemp[iCount]);
								if (iCount < (size - 1))
									sb.append(", ");
							}
						}

						// The writer's intervalCnt numbers the rows; the LogRatio column holds the
						// probe's own log ratio, while the last two hold the segment value from
						// results.
						String rowValues[] = {
								String.format("%d", writer.intervalCnt++),
								cytoBandInfo,
								chrName, // Chromosome name
								probeName[l], // ProbeId
								String.format("%d", startPositions[l]), // Start
								String.format("%d", stopPositions[l]), // Stop
								description[l], // Probe Description
								sb.toString(), // Gene Symbol
								new Float(logRatios[l]).toString(), // LogRatio
								probeValueArr[0], // LogRatioAmp
								probeValueArr[1] // LogRatioDel
						};

						ArrayList dataAL = new ArrayList(Arrays.asList(rowValues));

						try {
							writer.writeAberration(
									(String[]) dataAL.toArray(new String[0]),
									true);
						} catch (IOException exp) {
							objLogger.error(exp.getMessage());
						}
					}
				}
			}
		}
		// Saving happens only when the load succeeded; the replicate map is written only when it
		// holds entries, whether loaded or new.
		if (CustomChrTextReportWriter.isPenetraceReportSelected && penetranceHM != null) {
			try {
				pm.setValue("ExperimentResult", experimentName,
						penetranceColumnName, penetranceHM, null);
				objLogger.fatal("Experiment: " + experimentName
						+ " columnName:" + penetranceColumnName + " size:"
						+ penetranceHM.size());

				if (penetranceHMReplicates.size() > 0)
					pm.setValue("ExperimentResult",
							experimentName, replicateColumnName,
							penetranceHMReplicates, null);
			} catch (CGHException e) {
				objLogger.error(new CGHException(1000, e)
						.toString());
			}
		}

		System.gc();

		objLogger.debug("writeProbeWiseData() end for Chr: " + chrName);
	}

}
