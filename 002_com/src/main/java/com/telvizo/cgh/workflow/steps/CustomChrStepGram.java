/*
 * Finds aberrant intervals on one chromosome of one sample, and can also set up per-chromosome
 * report writers and filter interval hierarchies. Callers must fill the public static inputs
 * (design, log ratios, positions, thresholds, aberration type, report flags) before building an
 * instance, because the constructor reads them to fence the chromosome's log ratios into segments
 * and to open writers. run() runs a step-gram search on each segment, merges the root intervals
 * into one IntervalTree and passes it to setIntervalTreeForChr. That method persists the tree and
 * may publish a rebuilt copy into the shared chrWiseIntervalMap under a class lock.
 * applyAberrationFilter prunes or splits interval hierarchies by probe count and mean magnitude.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.CombineXmlXlsBufferedWriter;
import com.telvizo.cgh.application.worker.CustomBufferedWriter;
import com.telvizo.cgh.application.worker.ReportSettingWriter;
import com.telvizo.cgh.application.worker.WorkflowCMDController;
import com.telvizo.cgh.application.worker.XLSBufferedWriter;
import com.telvizo.cgh.application.worker.XMLBufferedWriter;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.QWStepGram;
import com.telvizo.labs.cgh.analysis.StepGram;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Each instance covers one chromosome and sample pair. The static fields are shared by every
 * instance and thread, so they must not change while instances are running.
 */
public class CustomChrStepGram implements Runnable {
	private static Logger objLogger = Logger.getLogger(CustomChrStepGram.class
			.getName());
	/**
	 * chr indexes designInfo's chromosome names and every static per-chromosome array.
	 * fencedOffset is indexed in step with the rows of vec, and each pair is passed together to
	 * the step-gram.
	 */
	int chr, samp, fencedOffset[];
	/**
	 * Both are taken from the static arrays for chr. stopPos stays null when stopPoss is unset and
	 * is passed on as null.
	 */
	int[] probePositions, stopPos;
	/**
	 * Outer index is the chromosome index used as chr. logRatioErrors may be null as a whole or
	 * for a single chromosome.
	 */
	public static int[][] startPos = null, stopPoss = null;
	public static float[][] logRatios = null, logRatioErrors = null;
	HashMap<String, CustomBufferedWriter> customBufferedWriters = null;
	public static boolean generateReports = false;
	int numOfProbes;
	float[][] vec, logRatioErrorVec;
	int centomereStartStopPosition[];
	public static DesignInfo designInfo;
	public static String resultID;
	String chrName = null;
	/**
	 * thresh defaults to 50. run() uses min(1, thresh) as its threshold factor, so only values
	 * below 1 change it. dlrs also divides the score in recalculateADMScore.
	 */
	public static float dlrs, thresh = 50, minMeanDiff = 0;
	public static String aberrationType;
	public static int nestingCredit;
	public static String genomeBuildName;
	public static boolean applyAberrationFilter;
	public static Filter aberrationFilter;
	public static boolean intervalBasedAberrReportSelected = false,
			probeBasedAberrReportSelected = false,
			probePenebasedReportSelected = false;
	/**
	 * Keyed by chromosome name. It is written from many instances, so puts are made under the
	 * class lock, and it must be non-null whenever the interval-report flag is set.
	 */
	public static HashMap<String, AberrantInterval[]> chrWiseIntervalMap = null;
	/**
	 * When false, applyFilter never returns 0 and the split points it gathers are never applied,
	 * so failing intervals are simply dropped and their children promoted.
	 */
	private static boolean splitParent = CGHUtil.getProperty(
			"SPLIT_PARENT_IN_ABERRATION_FILTER", true);
	public static boolean isFlatIntervatSet = false;

	/**
	 * Reads only the static inputs and reportfileNamesMap, which must hold "intervalBased" and/or
	 * "probeBased" name arrays for the selected reports.
	 */
	public CustomChrStepGram(int chr, int samp,
			HashMap<String, String[]> reportfileNamesMap) {
		try {
			this.chr = chr;
			this.samp = samp;

			this.chrName = designInfo.getChrNames()[chr];
			centomereStartStopPosition = DesignInfo
					.getCentomereStartStopPosition(chr);
			// The fences depend on this flag and on the p/q arm split, so vec's row count varies
			// with both.
			boolean fencingBasedOnBatchISUsed = CytoUtil
					.getRecordNormalizationForMicroArray()
					.isReplicateOn();
			int[][] fences = designInfo
					.getAppliedFences(
							chr,
							ADTypeAberrationResult.SPLIT_P_Q_ARM,
							fencingBasedOnBatchISUsed);

			// One row per fence. Error rows are only built when errors exist for this chromosome,
			// and the type "2" path in run() reads logRatioErrorVec.
			this.vec = ADTypeAberrationResult.getFencedData(fences,
					logRatios[chr]);
			if (logRatioErrors != null && logRatioErrors[chr] != null) {
				this.logRatioErrorVec = ADTypeAberrationResult.getFencedData(
						fences, logRatioErrors[chr]);
			}
			this.fencedOffset = ADTypeAberrationResult.getFencedOffSet(fences);
			this.probePositions = startPos[chr];
			this.numOfProbes = probePositions.length;
			if (stopPoss != null)
				this.stopPos = stopPoss[chr];

			WorkSpace workSpace = WorkSpace.getInstance();

			// No writers are made unless generateReports is set, and customBufferedWriters stays
			// null in that case.
			if (generateReports) {
				customBufferedWriters = new HashMap<String, CustomBufferedWriter>();
				if (intervalBasedAberrReportSelected) {
					CustomBufferedWriter customBufferedWriter = null;
					String[] reportNames = reportfileNamesMap
							.get("intervalBased");
					Integer cghNRunMode = (Integer) workSpace.get(30292);
					// This branch covers run mode RUN_BOTH_INTERVAL_REPORT and every mode at or
					// above RUN_BOTH_ABER_PROBE_CYTO_REPORT. Both of these get an XLS file, plus
					// an XML file when the chromosome is allowed.
					if (cghNRunMode != null
							&& (cghNRunMode == CGHConstants.RUN_BOTH_INTERVAL_REPORT || cghNRunMode >= CGHConstants.RUN_BOTH_ABER_PROBE_CYTO_REPORT)) {
						CustomBufferedWriter[] writers = new CustomBufferedWriter[2];
						String reportID = (String) workSpace.get(20159);
						CytoReport reps = workSpace.getCytoReports().getReportById(reportID);
						// If no report is found, this one-element array holding null stays. A
						// non-null chrName is never in it, so addFlag becomes false and only the
						// XLS writer is made.
						String[] chromosomes = new String[1];
						if (reps != null)
							chromosomes = reps.getChromosomeNames();
						
						boolean addFlag = true;
						// A null or empty chromosome list from the report allows every chromosome.
						if (chromosomes != null && chromosomes.length != 0) {
							if (! Arrays.asList(chromosomes).contains(chrName))
							{
								addFlag = false;
							}
						}
						
						if (addFlag) 
						{
							// write xls and xml files for interval report
							writers[0] = new XLSBufferedWriter(
									reportNames[0].replace(".xls", "") + chrName
											+ ".xls");
							writers[1] = new XMLBufferedWriter(
									reportNames[1].replace(".xml", "") + "_"
											+ WorkflowCMDController.currentMicroArrayId
											+ chrName + ".xml", reps, false);
							customBufferedWriter = new CombineXmlXlsBufferedWriter(
									writers);

						}
						else
						{
							customBufferedWriter =  new XLSBufferedWriter(
									reportNames[0].replace(".xls", "") + chrName
											+ ".xls");
						}
					} else {
						// Outside those modes the extension of the first name decides the writer:
						// XLS if it contains ".xls", otherwise XML for an allowed chromosome.
						if (reportNames[0].lastIndexOf(".xls") != -1) {
							customBufferedWriter = new XLSBufferedWriter(
									reportNames[0].replace(".xls", "") + chrName
											+ ".xls");
						} else {
							String reportID = (String) workSpace.get(20159);
							if(reportID !=null)
							{
								CytoReport reps = workSpace.getCytoReports().getReportById(reportID);
								
								String[] chromosomes = new String[1];
								if (reps != null)
									chromosomes = reps.getChromosomeNames();
								
								boolean addFlag = true;
								if (chromosomes != null && chromosomes.length != 0) {
									if (! Arrays.asList(chromosomes).contains(chrName))
									{
										addFlag = false;
									}
								}
								
								// When the report id is missing or the chromosome is not allowed,
								// customBufferedWriter stays null.
								if (addFlag) {
									customBufferedWriter = new XMLBufferedWriter(reportNames[0].replace(".xml", "")
											+ "_" + WorkflowCMDController.currentMicroArrayId + chrName
											+ ".xml", reps, false);
								}
							}
						}
					}
					// The entry is stored even when the writer is null.
					customBufferedWriters.put("intervalBased",
							customBufferedWriter);
				}
				if (probeBasedAberrReportSelected) {
					XLSBufferedWriter customBufferedWriter = null;
					String[] reportNames = reportfileNamesMap.get("probeBased");
					customBufferedWriter = new XLSBufferedWriter(
							reportNames[0].replace(".xls", "") + chrName
									+ ".xls");
					customBufferedWriters.put("probeBased",
							customBufferedWriter);
					// The settings header is only written into this chromosome's file when entry
					// 20142 equals "perChromosome", ignoring case.
					String generation = (String) workSpace.get(20142);
					if (generation.equalsIgnoreCase("perChromosome")) {
						ReportSettingWriter.writeSetting(customBufferedWriter,
								false, "probeBased");
					}
				}
			}
		} catch (Exception e) {
			// Any failure is only logged, so the instance can be left with vec, positions or
			// writers unset.
			objLogger.error((new CGHException(1000, e)).toString());
		}
	}

	/**
	 * Each fenced segment is searched on its own. The searches' root intervals are then added to
	 * one tree, so intervals never span a fence.
	 */
	public void run() {
		try {
			float threshold = 1f;
			// Example: thresh 0.5 gives a factor of 0.5, so StepGram gets 0.5 * dlrs. The default
			// 50 gives a factor of 1.
			if (thresh < 1f)
				threshold = thresh;

			IntervalTree tree = new IntervalTree();
			for (int substr = 0; substr < vec.length; substr++) {
				ArrayList<AberrantInterval> rootIntervals = null;
				// Type "1" runs the plain step-gram, which tolerates missing errors. Type "2" runs
				// the QW variant, which reads logRatioErrors[chr] and logRatioErrorVec, so both
				// must be present.
				if (aberrationType.equalsIgnoreCase("1")) {
					StepGram sg = new StepGram(vec[substr],
							fencedOffset[substr], probePositions, stopPos,
							logRatios[chr], logRatioErrors == null ? null
									: logRatioErrors[chr], chr, threshold * dlrs,
							true, dlrs, false, -1f, thresh);
					sg.calcIntervals();
					rootIntervals = sg.getIntervalTree().getRootIntervals();
				} else if (aberrationType.equalsIgnoreCase("2")) {
					QWStepGram sg = new QWStepGram(vec[substr],
							fencedOffset[substr], probePositions, stopPos,
							logRatios[chr], logRatioErrors[chr],
							logRatioErrorVec[substr], chr, threshold, true,
							dlrs, thresh);

					sg.calcIntervals();
					rootIntervals = sg.getIntervalTree().getRootIntervals();
				}

				// Each root is added with a null parent, so the segment trees become siblings in
				// the merged tree.
				for (AberrantInterval newRoot : rootIntervals) {
					tree.addInterval(newRoot, null);
				}

			}
			setIntervalTreeForChr(tree);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error((new CGHException(1000, e)).toString());
		}
	}

	public void setIntervalTreeForChr(IntervalTree intervalTree) {
		try {
			// The tree is persisted before any report check, under the key
			// "sample_<samp>Intervals_<chr>".
			PersistenceManager.getReference().setValue("AberrationResult",
					resultID, "sample_" + samp + "Intervals_" + chr,
					intervalTree, null);
		} catch (CGHException e) {
			objLogger.error((new CGHException(1000, e)).toString());
		}

		// n becomes 1 only when workspace entry 30000 + 64 holds Boolean true. It decides whether
		// the intervals are published to chrWiseIntervalMap.
		int n = 0;
		Object isGenerationOrFilteredIntervalReportEnable = WorkSpace
				.getInstance().get(30000 + 64);
		if (isGenerationOrFilteredIntervalReportEnable != null
				&& (Boolean) isGenerationOrFilteredIntervalReportEnable == true) {
			n = 1;
		}

		// With no reports and no interval flag, nothing beyond persistence is needed.
		if (generateReports == false && n == 0)
			return;
		if (intervalTree != null) {
			AberrantInterval[] filteredInterval = null;
			// Type "3" uses the intervals returned by getIntervals(0, 0) as they are. The other
			// types rebuild a cloned copy of every interval.
			if ("3".equals(aberrationType))
				filteredInterval = intervalTree.getIntervals(0, 0);
			else {
				filteredInterval = intervalTree.getAllIntervals();
				int memLength = filteredInterval.length;
				AberrantInterval[] tempInterval = new AberrantInterval[memLength];
				try {
					// Clones are placed at the same positions as their sources, so an interval's
					// parentId still indexes its parent's clone.
					for (int i = 0; i < memLength; i++)
						tempInterval[i] = filteredInterval[i].clone();
				} catch (CloneNotSupportedException e) {
					objLogger
							.error((new CGHException(1000, e)).toString());
				}
				// rebuild the parent/child links between the cloned intervals
				for (AberrantInterval aberInt : tempInterval) {
					// Children are cleared first so that each clone's list ends up holding only
					// clones added in this loop.
					aberInt.children.clear();
					if (aberInt.parentId == -1)
						aberInt.parent = null;
					else {
						aberInt.parent = tempInterval[aberInt.parentId];
						(aberInt.parent).children.add(aberInt);
					}
				}
				filteredInterval = tempInterval;
			}
			// When set, the intervals are replaced by the result of createAberrantStepFunction for
			// this chromosome. A BadDesignException is logged and the unconverted intervals are
			// kept.
			if (CustomChrStepGram.isFlatIntervatSet) {
				try {
					filteredInterval = StepGramAnalyzer
							.createAberrantStepFunction(chr, filteredInterval,
									true, numOfProbes, probePositions, stopPos,
									centomereStartStopPosition, logRatios[chr]);
				} catch (BadDesignException e) {
					objLogger
							.error((new CGHException(1000, e)).toString());
				}
			}

			// The map is written by many chromosome threads; this put is guarded here.
			if (n == 1) {
				synchronized (CustomChrStepGram.class) {
					chrWiseIntervalMap.put(chrName, filteredInterval);
				}
			}
		}
	}

	/**
	 * This function applies the aberration filter to the intervals supplied
	 * as a parameter and returns the filtered list.
	 * 
	 * @param allintervals
	 *            AberrantInterval[] intervals that will be filtered by this
	 *            function.
	 * @param filter
	 *            Filter that will be used to filter out intervals.
	 * @return the filtered intervals as AberrantInterval[]
	 * 
	 */
	protected AberrantInterval[] applyAberrationFilter(
			AberrantInterval[] allintervals, Filter filter) {

		// Using deepcopy to prevent a shallow copy of the parentIds/childIds
		allintervals = (AberrantInterval[]) CGHUtil.deepCopy(allintervals);

		// The -1 defaults make a missing or unparsable condition pass every interval, because a
		// probe count is at least 1 and an absolute mean is at least 0.
		ArrayList<AberrantInterval> filteredIntervals = new ArrayList<AberrantInterval>();
		int minZoneSum = -1;
		double meanVal = -1;
		{
			Conditions conditions = filter.getConditions();
			Condition minProbesCondition = conditions
					.getConditionByOperandName("minProbes");
			if (minProbesCondition != null) {
				try {
					minZoneSum = Integer.parseInt(minProbesCondition.getValue());
				} catch (NumberFormatException e) {
					objLogger.error((new CGHException(1000, e)).toString());
				}
			}

			Condition meanValCondition = conditions
					.getConditionByOperandName("minAvgAbsLogRatio");
			if (meanValCondition != null) {
				try {
					meanVal = Double.parseDouble(meanValCondition.getValue());
				} catch (NumberFormatException e) {
					objLogger.error((new CGHException(1000, e)).toString());
				}
			}
		}

		// Only intervals with a null parent start a pass. Their descendants are reached through
		// the children lists.
		ArrayList<Integer> rootIndices = new ArrayList<Integer>();
		for (int i = 0; i < allintervals.length; i++) {
			if (allintervals[i].parent == null) {
				rootIndices.add(i);
			}
		}

		for (Integer rootInd : rootIndices) {
			// Each call appends surviving roots, or split pieces and promoted children standing in
			// for them, to filteredIntervals, and rewires children lists in place.
			applyFilter(allintervals[rootInd], filteredIntervals, minZoneSum,
					meanVal, true, new ArrayList<AberrantInterval>());
		}

		ArrayList<AberrantInterval> finalFilteredIntevals = new ArrayList<AberrantInterval>();
		// Flattened depth-first, so each kept root is followed by its kept descendants.
		for (AberrantInterval intrvl : filteredIntervals)
			addRecursive(intrvl, finalFilteredIntevals);

		return finalFilteredIntevals.toArray(new AberrantInterval[0]);
	}

	/**
	 * Adds the interval and then each child subtree in list order, so parents always precede their
	 * children.
	 */
	private void addRecursive(AberrantInterval intrvl,
			ArrayList<AberrantInterval> list) {
		list.add(intrvl);
		if (intrvl.children != null && intrvl.children.size() > 0)
			for (AberrantInterval child : intrvl.children)
				addRecursive(child, list);
	}

	/**
	 * Filters bottom-up. It returns 1 when the interval passes, 0 when it fails but split points
	 * were collected and splitParent is true, and -1 otherwise. Only roots add to intervals; the
	 * children of non-roots are rebuilt in addList.
	 */
	private int applyFilter(AberrantInterval currentInterval,
			ArrayList<AberrantInterval> intervals, int minZoneSum,
			double meanVal, boolean isRoot,
			ArrayList<AberrantInterval> splitPoints) {
		/* intervals = filtered root nodes list */
		// Remove all intervals which do not satisfy the conditions of the filter
		// ensure that when an interval is removed, its children are added to
		// list

		ArrayList childList = currentInterval.children;
		ArrayList addList = new ArrayList();

		// Counts probe indices including both ends, so NaN probes inside the range still count.
		int zoneSum = currentInterval.endInd - currentInterval.begInd + 1;
		if (childList != null && childList.size() > 0) {
			for (int i = 0; i < childList.size(); i++) {
				ArrayList<AberrantInterval> childSplitPoints = new ArrayList<AberrantInterval>();
				AberrantInterval child = (AberrantInterval) childList.get(i);
				// recurse
				int childFiltRet = applyFilter(child, intervals, minZoneSum,
						meanVal, false, childSplitPoints);
				if (childFiltRet == 1) {
					addList.add(child);
				} else {
					// Because && binds tighter than ||, this reads as (!splitParent && 0) || -1.
					// Since 0 only occurs with splitParent, this branch handles failing children
					// that produced no split points.
					if ((splitParent == false) && childFiltRet == 0
							|| childFiltRet == -1) {
						// The failed child only becomes a split point if the parent meets the mean
						// cutoff and is stronger than the child. Either way its own children are
						// lifted up to the current interval.
						if (Math.abs(currentInterval.mean) >= meanVal
								&& Math.abs(currentInterval.mean) > Math
										.abs(child.mean))
							splitPoints.add(child);
						if (child.children != null && child.children.size() > 0) {
							for (AberrantInterval gchild : (ArrayList<AberrantInterval>) child.children) {
								gchild.parent = child.parent;
								addList.add(gchild);
							}
						}
					} else {
						// The child failed but its failing descendants gave split points, so the
						// child is cut into pieces around them. The pieces are kept only if the
						// child still has children after its own filtering.
						if (childSplitPoints!= null && childSplitPoints.size() > 0) {
							ArrayList<AberrantInterval> splittedCrntIntervals = splitIntervalsAsPerSplitPoints(
									childSplitPoints, child);
							int splitInd = 0;
							// if children exist, split them accordingly
							if (child.children != null
									&& child.children.size() > 0) {
								int gchildInd = 0;
								AberrantInterval gchild = null;
								AberrantInterval currentInt = splittedCrntIntervals
										.get(splitInd);
								while (true) {
									while (gchildInd < child.children.size()) {
										gchild = (AberrantInterval) child.children
												.get(gchildInd);
										// if gchild belongs to current interval
										if (gchild.begInd < currentInt.endInd) {
											gchild.parent = currentInt;
											currentInt.children.add(gchild);
											++gchildInd;
											if (gchildInd >= child.children
													.size()) {
												break;
											}
										} else {
											break;
										}
									}
									// The piece is kept in place of the failed child even when no
									// grandchild went into it.
									addList.add(currentInt);
									++splitInd;

									if (splitInd >= splittedCrntIntervals.size()) {
										break;
									}
									currentInt = (AberrantInterval) splittedCrntIntervals
											.get(splitInd);
									while (gchildInd < child.children.size()) {
										gchild = (AberrantInterval) child.children
												.get(gchildInd);
										// Grandchildren that end before the next piece starts lie
										// in a gap, so they move up to the child's parent.
										if (gchild.endInd < currentInt.begInd) {
											gchild.parent = child.parent;
											addList.add(gchild);
											++gchildInd;
											if (gchildInd >= child.children
													.size()) {
												break;
											}
										} else {
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			// The current interval's children become only the kept and promoted nodes built above.
			currentInterval.children = addList;
		}

		// Pass test: probe span at least minProbes and absolute mean at least minAvgAbsLogRatio.
		if (zoneSum >= minZoneSum && Math.abs(currentInterval.mean) >= meanVal) {
			if (isRoot) {
				// A passing root with split points is replaced by its pieces, and its surviving
				// children are spread among them as in the child case above.
				if (splitParent && splitPoints.size() > 0) {
					ArrayList<AberrantInterval> splittedCrntIntervals = splitIntervalsAsPerSplitPoints(
							splitPoints, currentInterval);
					int splitInd = 0;
					int gchildInd = 0;
					// if children exist, split them accordingly
					if (currentInterval.children != null
							&& currentInterval.children.size() > 0) {
						AberrantInterval gchild = null;
						AberrantInterval currentInt = splittedCrntIntervals
								.get(splitInd);
						while (true) {
							while (gchildInd < currentInterval.children.size()) {
								gchild = (AberrantInterval) currentInterval.children
										.get(gchildInd);
								// if gchild belongs to current interval
								if (gchild.begInd < currentInt.endInd) {
									gchild.parent = currentInt;
									currentInt.children.add(gchild);
									++gchildInd;
								} else {
									break;
								}
							}
							intervals.add(currentInt);
							++splitInd;

							if (splitInd >= splittedCrntIntervals.size()) {
								break;
							}
							currentInt = (AberrantInterval) splittedCrntIntervals
									.get(splitInd);
							while (gchildInd < currentInterval.children.size()) {
								gchild = (AberrantInterval) currentInterval.children
										.get(gchildInd);
								// Children lying in a gap between pieces become roots themselves.
								if (gchild.endInd < currentInt.begInd) {
									gchild.parent = null;
									intervals.add(gchild);
									++gchildInd;
								} else {
									break;
								}
							}
						}
						return 1;
					}

					else {
						// Without children, the pieces simply replace the root.
						intervals.addAll(splittedCrntIntervals);
					}
				} else
					// if root interval passed filter, add to list
					intervals.add(currentInterval);

			}
			return 1;
		} else {
			if (isRoot) {
				// A failing root's surviving children are promoted to roots. A failing non-root is
				// handled by its caller.
				for (AberrantInterval child : (ArrayList<AberrantInterval>) currentInterval.children) {
					child.parent = null;
					intervals.add(child);
				}
			}

			if (splitParent && splitPoints.size() > 0)
				return 0;
			else
				return -1;
		}
	}

	/**
	 * This function takes a list of split point intervals and the full
	 * interval as arguments and returns the interval split at those points.
	 * The parent of each split interval is set to the parent of the current
	 * interval.
	 * 
	 * @param splitPoints
	 *            intervals at which the current interval is split
	 * @param currentInteval
	 *            interval to be split
	 * @return the split intervals. Note : parameter currentInteval will have
	 *         same value after the function completion.
	 */
	private ArrayList<AberrantInterval> splitIntervalsAsPerSplitPoints(
			ArrayList<AberrantInterval> splitPoints,
			AberrantInterval currentInteval) {
		// Cuts out the index range of each split point, in list order. Example: range 10 to 50
		// with split points 20 to 25 and 30 to 32 gives pieces 10 to 19, 26 to 29 and 33 to 50.
		ArrayList<AberrantInterval> splittedInterval = new ArrayList<AberrantInterval>();
		AberrantInterval splitInt = new AberrantInterval();
		splitInt.begInd = currentInteval.begInd;
		splitInt.begPos = currentInteval.begPos;
		splitInt.chr = currentInteval.chr;
		for (int i = 0; i < splitPoints.size(); i++) {
			splitInt.endInd = (splitPoints.get(i)).begInd - 1;
			splitInt.endPos = (splitPoints.get(i)).begPos - 1;
			splitInt.mean = currentInteval.mean;
			splitInt.parent = currentInteval.parent;
			// Starts as the full index span. recalculateADMScore then subtracts one for each NaN
			// probe.
			splitInt.numOfNonNaNProbes = splitInt.endInd - splitInt.begInd + 1;
			recalculateADMScore(splitInt);
			splittedInterval.add(splitInt);
			splitInt = new AberrantInterval();
			splitInt.begInd = (splitPoints.get(i)).endInd + 1;
			splitInt.begPos = (splitPoints.get(i)).endPos + 1;
			splitInt.chr = currentInteval.chr;
		}
		// The tail piece is only added if some probe remains after the last split point.
		if (splitInt.begInd <= currentInteval.endInd) {
			splitInt.endInd = currentInteval.endInd;
			splitInt.endPos = currentInteval.endPos;
			splitInt.mean = currentInteval.mean;
			splitInt.parent = currentInteval.parent;
			splitInt.numOfNonNaNProbes = splitInt.endInd - splitInt.begInd + 1;
			recalculateADMScore(splitInt);
			splittedInterval.add(splitInt);
		}
		return splittedInterval;
	}

	/**
	 * Recomputes mean and score from the raw log ratios of the interval's own chromosome
	 * (currentInt.chr), not this instance's chr.
	 */
	private AberrantInterval recalculateADMScore(AberrantInterval currentInt) {
		boolean isBatchISUsed = false;
		// This local shadows the static array, so the static one is reached through the class name
		// below. It is only filled when statsType is "2".
		float[] logRatio = logRatios[currentInt.chr], logRatioErrors = null;
		if ("2".equals(AberrationResults.statsType)) {
			isBatchISUsed = true;
			logRatioErrors = CustomChrStepGram.logRatioErrors[currentInt.chr];
		}

		float sum = 0;
		float sumOfSd = 0;
		float sumStat2 = 0;
		int zoneSum = 0;
		for (int ind = currentInt.begInd; ind <= currentInt.endInd
				&& ind < logRatio.length; ind++) {
			if (Float.isNaN(logRatio[ind])) {
				currentInt.numOfNonNaNProbes--;
				continue;
			}
			++zoneSum;
			if (isBatchISUsed) {
				float weight = 1;
				// Inverse-variance weight. A zero error falls back to weight 1 instead of dividing
				// by zero.
				if (logRatioErrors[ind] != 0) {
					weight = 1 / (logRatioErrors[ind] * logRatioErrors[ind]);
				}
				sumOfSd += weight;
				sum += weight * logRatio[ind];
			} else
				sum += logRatio[ind];
			sumStat2 += logRatio[ind];

		}

		float threshold;
		// Weighted case: the score is sum(w * x) / sqrt(sum w). Otherwise it is sum(x) /
		// (sqrt(non-NaN count) * dlrs). Example: ratios 0.4, 0.2 and NaN with dlrs 0.2 give a
		// count of 2, a sum of 0.6 and a score of about 2.12.
		if (isBatchISUsed)
			threshold = (float) (sum / Math.sqrt(sumOfSd));
		else
			threshold = (float) (sum / (Math
					.sqrt(currentInt.numOfNonNaNProbes) * dlrs));

		float mean;
		// The mean is always unweighted. In the example above it is 0.6 / 2 = 0.3, and an all-NaN
		// range gives 0.
		if (zoneSum > 0)
			mean = sumStat2 / zoneSum;
		else
			mean = 0;

		currentInt.mean = mean;
		currentInt.score = threshold;
		return currentInt;
	}
}
