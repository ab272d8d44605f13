/*
 * Finds aberrant intervals for one chromosome of one sample and stores them, then filters them and
 * feeds per-chromosome reports. The caller fills the static fields (design, log ratios, positions,
 * thresholds, flags) before building instances, because the constructor reads them to cut the
 * chromosome into fenced segments and open report writers. run() applies StepGram or QWStepGram to
 * each segment and maps segment-local indices back to chromosome probes. It then hands the merged
 * tree to setIntervalTreeForChr, which persists it. That method also clones and relinks the
 * intervals and applies the aberration filter, then fills the shared maps and the report writers.
 * Writes to the shared static maps and to persistence are done inside blocks locked on the class.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.CombineXmlXlsBufferedWriter;
import com.telvizo.cgh.application.worker.CustomBufferedWriter;
import com.telvizo.cgh.application.worker.CustomChrTextReportWriter;
import com.telvizo.cgh.application.worker.ReportSettingWriter;
import com.telvizo.cgh.application.worker.WorkflowCMDController;
import com.telvizo.cgh.application.worker.XLSBufferedWriter;
import com.telvizo.cgh.application.worker.XMLBufferedWriter;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.CytoReport;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.CNVRAnalyzer;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.IntervalWithSample;
import com.telvizo.labs.cgh.analysis.QWStepGram;
import com.telvizo.labs.cgh.analysis.StepGram;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/***************************************************************************
 * Class CustomChrStepGram analyzes the data for a specific chromosome.It
 * supports application of filters as well generation of reports depending upon
 * different flags.
 **************************************************************************/

public class CustomChrStepGram implements Runnable {

	/**
	 * One logger for all instances; every caught exception in this class is wrapped in a
	 * CGHException with code 1000 and logged rather than rethrown.
	 */
	private static Logger objLogger = Logger.getLogger(CustomChrStepGram.class
			.getName());

	/**
	 * Chromosome index into the static per-chromosome arrays, sample number used in the
	 * persistence key, and the probe count used to clamp shifted interval indices.
	 */
	int chr, samp, numOfProbes;

	/**
	 * One row per fenced segment of this chromosome; logRatioErrorVec stays null when no errors
	 * were supplied, and the "2" path of run() indexes it.
	 */
	float[][] vec, logRatioErrorVec;

	int[] stopPos, probePositions;
	/**
	 * Passed to translateInd2Pos and createAberrantStepFunction along with the probe positions.
	 */
	int[] centomereStartStopPosition;
	/**
	 * Start index of each fenced segment within the chromosome's probe list, added to
	 * segment-local interval indices in run().
	 */
	int[] fencedOffset;

	/**
	 * Static inputs shared by every instance, indexed first by chromosome; stopPoss may be null,
	 * in which case stopPos stays null.
	 */
	public static int[][] stopPoss;
	public static int[][] startPos;

	/**
	 * logRatioErrors may be null or hold a null row for a chromosome; the constructor then skips
	 * building logRatioErrorVec.
	 */
	public static float[][] logRatios;
	public static float[][] logRatioErrors;

	/**
	 * Scale used in run() as the step-gram threshold multiplier and in the unweighted score of
	 * split intervals.
	 */
	public static float dlrs;
	/**
	 * Values below 1 are also used as the step-gram similarity factor in run(); 1 is used
	 * otherwise. Both thresh and minMeanDiff select intervals from the stored tree.
	 */
	public static float thresh = 50f;
	public static float minMeanDiff = 0f;

	// design info
	public static DesignInfo designInfo;

	// result info
	public static String resultID;
	/**
	 * "1" runs StepGram, "2" runs QWStepGram, and "3" takes all intervals from the tree without
	 * thresholds in setIntervalTreeForChr.
	 */
	public static String aberrationType;

	/**
	 * Looked up together with the chromosome name to get the GenomeBuild passed to the text report
	 * writer.
	 */
	public static String genomeBuildName;

	/**
	 * Last argument of intervalTree.getIntervals when intervals are selected for types other than
	 * "3".
	 */
	public static int nestingCredit;

	// aberration filter
	public static boolean applyAberrationFilter;
	/**
	 * Used only when applyAberrationFilter is true and at least one interval was selected.
	 */
	public static Filter aberrationFilter;

	// reports
	public static boolean intervalBasedAberrReportSelected = false;
	/**
	 * Each flag opens its own writer in the constructor when generateReports is set; cnvrFlag
	 * makes results merge into chrWiseCNVRIntervalMap.
	 */
	public static boolean probeBasedAberrReportSelected = false;
	public static boolean probePenebasedReportSelected = false;
	public static boolean cnvrFlag = false;
	public static boolean generateReports = false;
	/**
	 * Shared maps keyed by chromosome name; the caller must create them, since they start null and
	 * are only written under the class lock.
	 */
	public static HashMap<String, AberrantInterval[]> chrWiseIntervalMap = null;
	public static HashMap<String, IntervalWithSample[]> chrWiseCNVRIntervalMap = null;

	/**
	 * Keyed by "intervalBased" and "probeBased"; only created when generateReports is true, and
	 * the interval-based entry can hold null when no writer applies.
	 */
	HashMap<String, CustomBufferedWriter> customBufferedWriters = null;

	String chrName = null;

	/**
	 * Read once per class load; when true, an interval rejected by the filter can be cut around
	 * weaker children instead of being dropped whole.
	 */
	private static boolean splitParent = CGHUtil.getProperty("SPLIT_PARENT_IN_ABERRATION_FILTER", true);

	/**
	 * When true, filtered intervals are turned into a flat step function by StepGramAnalyzer
	 * before being stored in maps and reports.
	 */
	public static boolean isFlatIntervatSet = false;

	// //////////////////////////////////////////
	// CONSTRUCTOR
	// //////////////////////////////////////////
	public CustomChrStepGram(int chr, int samp,
			HashMap<String, String[]> reportCMDPropsMap) {

		// Any exception here is only logged, so a failed construction leaves fields null and run()
		// then fails and logs as well.
		try {

			this.chr = chr;
			this.samp = samp;

			// designInfo must already be set, as it is read before anything else.
			chrName = designInfo.getChrNames()[chr];

			centomereStartStopPosition = DesignInfo
					.getCentomereStartStopPosition(chr);

			// Fences split the chromosome at the p/q arm boundary; vec gets one row per fenced
			// part, and fencedOffset gives the starting probe of each part.
			int[][] fences = designInfo.getAppliedFences(chr,
					ADTypeAberrationResult.SPLIT_P_Q_ARM, true);
			this.vec = ADTypeAberrationResult.getFencedData(fences,
					logRatios[chr]);
			if (null != logRatioErrors && null != logRatioErrors[chr]) {
				this.logRatioErrorVec = ADTypeAberrationResult.getFencedData(
						fences, logRatioErrors[chr]);
			}
			this.fencedOffset = ADTypeAberrationResult.getFencedOffSet(fences);

			this.probePositions = startPos[chr];
			this.numOfProbes = probePositions.length;

			if (null != stopPoss) {
				this.stopPos = stopPoss[chr];
			}

			// Writer choice for interval reports: a combined XLS+XML writer when both formats are
			// requested and this chromosome is selected, otherwise XLS or XML alone.
			WorkSpace workSpace = WorkSpace.getInstance();

			if (generateReports) {

				customBufferedWriters = new HashMap<String, CustomBufferedWriter>();

				if (intervalBasedAberrReportSelected) {

					CustomBufferedWriter writer = null;
					String[] reportGenPreference = reportCMDPropsMap
							.get("intervalBased");

					Integer preType = (Integer) workSpace
							.get(CGHWorkspaceKeys.WANT_TO_RUN_BOTH_XLS_XML_REPORTS);

					// Combined output is chosen for RUN_BOTH_INTERVAL_REPORT or any preference at
					// or above RUN_BOTH_ABER_PROBE_CYTO_REPORT.
					if (preType != null
							&& (preType == WorkflowCMDController.RUN_BOTH_INTERVAL_REPORT || preType >= WorkflowCMDController.RUN_BOTH_ABER_PROBE_CYTO_REPORT)) {

						CustomBufferedWriter[] xmlXlsWriters = new CustomBufferedWriter[2];
						String xmlReportId = (String) workSpace
								.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
						CytoReport cytoReport = workSpace.getCytoReports()
								.getReportById(xmlReportId);

						String[] chrNames = new String[1];
						if (cytoReport != null)
							chrNames = cytoReport.getChromosomeNames();

						// An empty chromosome list in the cytogenetic report means every
						// chromosome is selected; otherwise this chromosome must be named in it.
						if (chrNames != null
								&& chrNames.length == 0 // for global chromosome
														// selection
								|| Arrays.asList(chrNames).contains(chrName)) {
							// File names insert the chromosome name before the extension, e.g.
							// "report.xls" with chrName "chr7" gives "reportchr7.xls".
							xmlXlsWriters[0] = new XLSBufferedWriter(
									reportGenPreference[0].replace(".xls", "")
											+ chrName + ".xls");
							// XML names also carry the current microarray id, e.g. "report.xml"
							// becomes "report_" + id + "chr7.xml".
							xmlXlsWriters[1] = new XMLBufferedWriter(
									reportGenPreference[1].replace(".xml", "")
											+ "_"
											+ WorkflowCMDController.currentMicroArrayId
											+ chrName + ".xml", cytoReport);

							writer = new CombineXmlXlsBufferedWriter(
									xmlXlsWriters);
						} else {
							writer = new XLSBufferedWriter(
									reportGenPreference[0].replace(".xls", "")
											+ chrName + ".xls");
						}

					} else {
						// Without the both-formats preference, a path containing ".xls" gives an
						// XLS writer; any other path is treated as XML.
						if (reportGenPreference[0].lastIndexOf(".xls") != -1) {

							writer = new XLSBufferedWriter(
									reportGenPreference[0].replace(".xls", "")
											+ chrName + ".xls");

						} else {
							String xmlReportId = (String) workSpace
									.get(CGHWorkspaceKeys.CYTO_REPORT_ID);
							// With no cytogenetic report id, or a chromosome not selected, writer
							// stays null and null is stored under "intervalBased".
							if (xmlReportId != null) {
								CytoReport cytoReport = workSpace
										.getCytoReports().getReportById(
												xmlReportId);

								String[] chrNames = new String[1];
								if (cytoReport != null)
									chrNames = cytoReport.getChromosomeNames();

								if (chrNames != null
										&& chrNames.length == 0 // for global
																// chromosome
																// selection
										|| Arrays.asList(chrNames).contains(
												chrName)) {
									writer = new XMLBufferedWriter(
											reportGenPreference[0].replace(
													".xml", "")
													+ "_"
													+ WorkflowCMDController.currentMicroArrayId
													+ chrName + ".xml",
											cytoReport);

								}
							}

						}

					}
					customBufferedWriters.put("intervalBased", writer);

				}

				if (probeBasedAberrReportSelected) {

					String[] reportGenPreference = reportCMDPropsMap.get("probeBased");

					XLSBufferedWriter writer = new XLSBufferedWriter(reportGenPreference[0]
							.replace(".xls", "") + chrName + ".xls");

					customBufferedWriters.put("probeBased", writer);

					// Report settings are written into this chromosome's probe-based file only
					// when the text report format is "perChromosome".
					if (((String) workSpace.get(CGHWorkspaceKeys.TEXT_REPORT_FORMAT))
							.equalsIgnoreCase("perChromosome")) {
						ReportSettingWriter.writeSetting(writer, false,
								"probeBased");

					}

				}

			}

		} catch (Exception e) {

			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	/******************************************************************************
	 * run() - computes the interval tree for this chromosome and stores it
	 *****************************************************************************/
	@Override
	public void run() {

		try {
			StepGram sg;
			QWStepGram qsg;
			// Example: thresh 50 leaves tSim at 1 so StepGram gets dlrs as its threshold; thresh
			// 0.5 gives StepGram 0.5 * dlrs and QWStepGram 0.5.
			float tSim = 1f;
			if (thresh < 1f) {
				tSim = thresh;
			}

			// Collects the root intervals of every fenced segment, so one tree covers the whole
			// chromosome.
			IntervalTree intervalTree = new IntervalTree();

			// run the step-gram on each group of fenced values
			for (int f = 0; f < vec.length; f++) {

				/*
				 * aberrantIntervals stores the root intervals of the tree,
				 * allIntervals stores all the intervals that have been observed
				 */
				ArrayList<AberrantInterval> aberrantIntervals = null;
				AberrantInterval[] allIntervals = null;

				if (aberrationType.equalsIgnoreCase("1")) {

					sg = new StepGram(vec[f], chr, tSim * dlrs, true, dlrs,
							false, -1f, thresh);
					sg.calcIntervals();

					aberrantIntervals = sg.getIntervalTree().getRootIntervals();
					allIntervals = sg.getIntervalTree().getAllIntervals();

				} else if (aberrationType.equalsIgnoreCase("2")) {

					qsg = new QWStepGram(vec[f], 0, null, null, null, null,
							logRatioErrorVec[f], chr, tSim, true, dlrs, thresh);
					qsg.calcIntervals();

					aberrantIntervals = qsg.getIntervalTree().getRootIntervals();
					allIntervals = qsg.getIntervalTree().getAllIntervals();

				}

				// aberrantIntervals stays null when aberrationType is neither "1" nor "2", and the
				// exception from this loop is caught and logged below, so nothing is stored.
				for (AberrantInterval interval : aberrantIntervals) {
					intervalTree.addInterval(interval, null);
				}

				for (AberrantInterval aberrInt : allIntervals) {

					// Step-gram indices are relative to the segment; adding the segment offset
					// turns them into chromosome probe indices. Example: offset 120 and interval
					// 0..30 give 120..150, and with 140 probes the end is clamped to 139.
					aberrInt.begInd += fencedOffset[f];

					if (aberrInt.begInd >= numOfProbes) {
						aberrInt.begInd = numOfProbes - 1;
					}

					aberrInt.endInd += fencedOffset[f];

					if (aberrInt.endInd >= numOfProbes) {
						aberrInt.endInd = numOfProbes - 1;
					}
					// Runs after the index shift, so genomic positions are looked up from
					// chromosome-level probe indices.
					aberrInt.translateInd2Pos(probePositions, stopPos,
							numOfProbes, centomereStartStopPosition, logRatios[chr]);

				}

			}

			// Only reached when every segment succeeded; an exception in any segment means no tree
			// is stored for this chromosome.
			setIntervalTreeForChr(intervalTree);

		} catch (BadDesignException bde) {

			objLogger.error(new CGHException(1000, bde).toString());

		} catch (Exception e) {

			objLogger.error(new CGHException(1000, e).toString());
		}
	}

	/******************************************************************************
	 * setIntervalTreeForChr
	 *****************************************************************************/
	public void setIntervalTreeForChr(IntervalTree intervalTree) {

		// store the tree with the result
		// the per-chromosome threads are plain Threads and so share one Hibernate session
		// (HibernateUtil); their stores into it go one at a time, as StepGramAnalyzer's do
		synchronized (CustomChrStepGram.class) {
		try {

			// The tree is saved under a key built from sample and chromosome, e.g. sample 2,
			// chromosome 5 gives "sample_2Intervals_5".
			PersistenceManager.getReference().setValue(
					"AberrationResult",
					resultID,
					"sample_" + samp + "Intervals"
							+ "_" + chr, intervalTree, null);

		} catch (CGHException exc) {

			objLogger.error(new CGHException(1000, exc).toString());

		}
		}

		// Set to 1 when the workspace flag asks for the interval table, which means this
		// chromosome's intervals must go into chrWiseIntervalMap.
		int isGeneratedIntervalTableFlag = 0;

		Object isGeneratedIntervalTableObj = WorkSpace.getInstance()
				.get(CGHWorkspaceKeys.CYTO_REPORT_FLAG_WF);
		if (isGeneratedIntervalTableObj != null
				&& (Boolean) isGeneratedIntervalTableObj) {
			isGeneratedIntervalTableFlag = 1;
		}

		// Persisting is the only work needed when no report, CNVR merge or interval table is
		// wanted.
		if (!generateReports && !cnvrFlag && isGeneratedIntervalTableFlag == 0) {
			return;
		}

		if (intervalTree != null) {

			AberrantInterval[] allIntervals = null;

			if ("3".equals(aberrationType)) {

				if (intervalTree != null) {

					// Type "3" takes intervals with zero thresholds and keeps the tree's own
					// objects without cloning or relinking.
					allIntervals = intervalTree.getIntervals(0.0f, 0.0f);

				} else {
					allIntervals = new AberrantInterval[0];
				}

			} else {

				// Other types select intervals by thresh, minMeanDiff and nestingCredit, then work
				// on clones, so the filtering below cannot change the tree that was just
				// persisted.
				AberrantInterval[] aberrIntervals = intervalTree.getIntervals(
						thresh, minMeanDiff, 0.0f, 0, nestingCredit);
				allIntervals = new AberrantInterval[aberrIntervals.length];

				// If a clone fails, the rest of the array stays null and the relinking loop below
				// then fails.
				try {
					for (int inc = 0; inc < allIntervals.length; inc++) {
						allIntervals[inc] = aberrIntervals[inc]
								.clone();
					}
				} catch (CloneNotSupportedException exp) {

					objLogger.error(new CGHException(1000, exp).toString());

				}

				// Rebuilds the parent/child links among the clones: each parentId is read as an
				// index into this same array, so children are cleared first and then each interval
				// adds itself to its cloned parent.
				for (AberrantInterval inter : allIntervals) {

					inter.children.clear();

					if (inter.parentId == -1) {
						inter.parent = null;
					} else {
						inter.parent = allIntervals[inter.parentId];
						inter.parent.children.add(inter);
					}

				}

			}

			// Filtering is skipped for an empty result, so the filter never runs on zero
			// intervals.
			if (allIntervals != null && allIntervals.length > 0
					&& applyAberrationFilter) {

				allIntervals = applyAberrationFilter(allIntervals,
						aberrationFilter);

			}

			if (isFlatIntervatSet) {

				try {

					allIntervals = StepGramAnalyzer
							.createAberrantStepFunction(chr, allIntervals, true,
									numOfProbes, probePositions, stopPos,
									centomereStartStopPosition, logRatios[chr]);

				} catch (BadDesignException exception) {

					objLogger.error(new CGHException(1000, exception).toString());

				}
			}

			if (isGeneratedIntervalTableFlag != 0) {
				// The shared maps are written by every chromosome's instance, so each put and the
				// CNVR read-merge-write happen under the class lock.
				synchronized (CustomChrStepGram.class) {
					chrWiseIntervalMap.put(chrName, allIntervals);
				}
			}

			if (generateReports) {

				try {

					// Report failures are logged and do not stop the CNVR merge that follows.
					GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(
							genomeBuildName, chrName);
					new CustomChrTextReportWriter(customBufferedWriters,
							genomeBuild).writeIntervals(allIntervals, chrName,
							chr);
				} catch (CGHException e) {
					objLogger.error(new CGHException(1000, e).toString());
				} catch (IncompleteImportException e) {
					objLogger.error(new CGHException(1000, e).toString());
				}

			}

			if (cnvrFlag) {
				synchronized (CustomChrStepGram.class) {
				IntervalWithSample[] allCNVRIntervals = new IntervalWithSample[0];

				// Starts from any intervals already merged for this chromosome by earlier samples
				// and merges this sample's intervals in, tagged with the current microarray id.
				IntervalWithSample[] intervalsWithSamp = chrWiseCNVRIntervalMap
						.get(chrName);

				if (intervalsWithSamp != null) {
					allCNVRIntervals = intervalsWithSamp;
				}
				allCNVRIntervals = CNVRAnalyzer.mergeArrays(allCNVRIntervals,
						allIntervals,
						WorkflowCMDController.currentMicroArrayId, chrName);
				chrWiseCNVRIntervalMap.put(chrName, allCNVRIntervals);
				}

			}

		}

	}

	/*****************************************************************************
	 * applyAberrationFilter .
	 * 
	 * @param allIntervals
	 *            AberrantInterval[]
	 * @param aberrationFilter
	 *            Filter
	 ****************************************************************************/
	protected AberrantInterval[] applyAberrationFilter(
			AberrantInterval[] allIntervals, Filter aberrationFilter) {

		// Filters the array returned by CGHUtil.deepCopy, and the caller gets back a new array
		// built from it.
		AberrantInterval[] clonedAberrant = (AberrantInterval[]) CGHUtil
				.deepCopy(allIntervals);

		ArrayList<AberrantInterval> filteredRoots = new ArrayList<AberrantInterval>();

		Conditions conditions = aberrationFilter.getConditions();
		boolean isIncludingFilter = aberrationFilter.isIncludingFilter();
		ArrayList<Integer> rootsInitialsIndeces = new ArrayList<Integer>();

		// Intervals with no parent start the recursive filtering; each starts with an empty list
		// of weaker children that may later split it.
		for (int k = 0; k < clonedAberrant.length; k++) {
			if (clonedAberrant[k].parent == null)
				rootsInitialsIndeces.add(k);

		}

		for (Integer j : rootsInitialsIndeces) {
			ArrayList<AberrantInterval> filteredParentsEachTime = new ArrayList<AberrantInterval>();
			applyFilter(clonedAberrant[j], conditions,
					getNestingPrecedence(conditions), filteredRoots, true,
					isIncludingFilter, filteredParentsEachTime);
		}
		// Flattens the kept trees depth first, each parent before its children, so the output
		// stays a flat array as the caller expects.
		ArrayList<AberrantInterval> flattenedResult = new ArrayList<AberrantInterval>();

		for (AberrantInterval interval : filteredRoots)
			addRecursive(interval, flattenedResult);

		return flattenedResult.toArray(new AberrantInterval[0]);

	}

	/**
	 * Adds interval and then, recursively, every descendant in child order.
	 */
	private void addRecursive(AberrantInterval interval,
			ArrayList<AberrantInterval> flatArray) {
		flatArray.add(interval);
		if (interval.children != null && interval.children.size() > 0) {
			for (AberrantInterval child : interval.children) {
				addRecursive(child, flatArray);
			}
		}

	}

	/*****************************************************************************
	 * applyFilter.
	 * 
	 * @param rootInterval
	 *            AberrantInterval
	 * @param conditions
	 *            Conditions
	 * @param nestingPrecedence
	 *            int
	 * @param filteredRoots :
	 *            this list stores only the top most parents which will be
	 *            included in the final result of filter
	 * @return int 
	 ****************************************************************************/
	private int applyFilter(AberrantInterval rootInterval,
			Conditions conditions, int nestingPrecedence,
			ArrayList<AberrantInterval> filteredRoots, boolean isInitialCall,
			boolean isIncludingFilter,
			ArrayList<AberrantInterval> filteredParents) {

		//case : when we need to append children to highest interval
		ArrayList<AberrantInterval> originalChildren = rootInterval.children;
		// Post-order walk: children are filtered first, and the root's child list is rebuilt from
		// the survivors. It returns 1 when rootInterval passes. It returns 0 when it fails,
		// splitParent is on and weaker children were recorded in filteredParents, and -1
		// otherwise.
		ArrayList<AberrantInterval> updatedChildren = new ArrayList<AberrantInterval>();

		int origSize = rootInterval.endInd - rootInterval.begInd + 1;

		if (null != originalChildren && originalChildren.size() > 0) {

			for (int i = 0; i < originalChildren.size(); i++) {

				ArrayList<AberrantInterval> currentParentsOfChild = new ArrayList<AberrantInterval>();
				AberrantInterval currentChild = originalChildren
						.get(i);

				// The child collects its own weaker children in currentParentsOfChild, which are
				// used below if the child has to be split.
				int filteredfinalchild = applyFilter(currentChild, conditions,
						nestingPrecedence, filteredRoots, false,
						isIncludingFilter, currentParentsOfChild);

				// A passing child stays a direct child of rootInterval.
				if (filteredfinalchild == 1) {
					updatedChildren.add(currentChild);
				} else if ((false == splitParent)&& filteredfinalchild == 0 || filteredfinalchild == -1) {
					{
						// A rejected child is kept as a split point only when rootInterval's
						// absolute mean is larger, e.g. root mean -0.8 and child mean 0.3.
						if (Math.abs(rootInterval.mean) > Math.abs(currentChild.mean)) {
							filteredParents.add(currentChild);
						}
					}
					// The rejected child's own children move up to rootInterval, so they are not
					// lost with it.
					if (currentChild.children != null
							&& currentChild.children.size() > 0) {
						for (AberrantInterval subChild : currentChild.children) {
							subChild.parent = currentChild.parent;
							updatedChildren.add(subChild);

						}
					}

				} else {

					// Child returned 0: it is cut around its recorded weaker children, and the
					// pieces replace it under rootInterval.
					if (null != currentParentsOfChild
							&& currentParentsOfChild.size() > 0) {

						ArrayList<AberrantInterval> splitIntervals = splitIntervalsAsPerSplitPoints(
								currentParentsOfChild, currentChild);

						if (null != currentChild.children
								&& currentChild.children.size() > 0) {
							int j = 0;
							int k = 0;

							// Walks the pieces and the grandchildren in order together:
							// grandchildren starting before a piece's end go under that piece, and
							// those ending before the next piece begins move up under
							// rootInterval.
							AberrantInterval splitInterval = splitIntervals
									.get(j);
							while (j < splitIntervals.size()) {

								// The bound checks currentChild.children.size(), the list being
								// indexed, so the index never runs past the child's own list.
								while (k < currentChild.children.size()
										&& currentChild.children.get(k).begInd < splitInterval.endInd) {
									AberrantInterval movedChild = currentChild.children
											.get(k);
									movedChild.parent = splitInterval;
									splitInterval.children.add(movedChild);
									k++;
									if (k >= currentChild.children.size())
										break;
								}
								updatedChildren.add(splitInterval);
								j++;
								if (j >= splitIntervals.size())
									break;
								splitInterval = splitIntervals.get(j);
								while (k < currentChild.children.size()
										&& currentChild.children.get(k).endInd < splitInterval.begInd) {
									AberrantInterval movedChild = currentChild.children
											.get(k);
									movedChild.parent = currentChild.parent;
									updatedChildren.add(movedChild);
									k++;
									if (k >= currentChild.children.size())
										break;
								}
							}

						}
					}
				}

			}
			rootInterval.children = updatedChildren;

		}

		// Size counted in probe indices, e.g. begInd 10 and endInd 19 give 10 probes for the
		// min-probes conditions.
		int finalSize = rootInterval.endInd - rootInterval.begInd + 1;

		boolean isRootIntervalIncludedInFilter = applyFilterOnConditions(
				rootInterval, conditions, nestingPrecedence, finalSize);

		if (isRootIntervalIncludedInFilter) {
			if (isInitialCall) {
				// A passing top-level root is kept whole unless splitParent is on and weaker
				// children were recorded; then the pieces between those children become the roots.
				if ((false == splitParent) || filteredParents.size() <= 0) {
					filteredRoots.add(rootInterval);
				} else {

					ArrayList<AberrantInterval> splitIntervals = splitIntervalsAsPerSplitPoints(
							filteredParents, rootInterval);

					if (null != rootInterval.children
							&& rootInterval.children.size() > 0) {
						int j = 0;
						int k = 0;

						// Same two-pointer walk as for children: children starting before a
						// piece's end are attached to it, children lying between pieces become
						// roots with no parent.
						AberrantInterval splitInterval = splitIntervals.get(j);
						while (j < splitIntervals.size()) {

							while (k < rootInterval.children.size()
									&& rootInterval.children.get(k).begInd < splitInterval.endInd) {
								AberrantInterval movedChild = rootInterval.children
										.get(k);
								movedChild.parent = splitInterval;
								splitInterval.children.add(movedChild);
								k++;
							}
							filteredRoots.add(splitInterval);
							j++;
							if (j >= splitIntervals.size())
								break;
							splitInterval = splitIntervals.get(j);
							while (k < rootInterval.children.size()
									&& rootInterval.children.get(k).endInd < splitInterval.begInd) {
								AberrantInterval movedChild = rootInterval.children
										.get(k);
								movedChild.parent = null;
								filteredRoots.add(movedChild);
								k++;
							}
						}

					} else {
						// With no children to move, the pieces themselves are the new roots.
						filteredRoots.addAll(splitIntervals);
					}

				}

			}
			return 1;
		} else {
			// A rejected top-level root is dropped, and its already filtered children become
			// roots.
			if (isInitialCall) {

				for (AberrantInterval child : rootInterval.children) {
					child.parent = null;
					filteredRoots.add(child);
				}
			}
			if (true == splitParent && filteredParents.size() > 0) {

				return 0;

			} else if (false == splitParent) {

				return -1;

			}
		}
		return -1;
	}

	/**
	 * Returns -1 when the nesting condition is first in the list and 1 when it is last (first wins
	 * if both). It returns 0 for an empty or null list or when the nesting condition sits
	 * elsewhere.
	 */
	private int getNestingPrecedence(Conditions conditions) {
		int nestingPrecedence = 0;

		// nestingPrecedence
		if (null != conditions && conditions.size() > 0) {
			if (conditions.get(0).getOperand()
					.equals(Filter.NESTING_FILTER)) {
				nestingPrecedence = -1;
			} else if (conditions.get(conditions.size() - 1).getOperand()
					.equals(Filter.NESTING_FILTER)) {
				nestingPrecedence = 1;
			}
		}
		return nestingPrecedence;
	}

	/*****************************************************************************
	 * applyNestingFilter .
	 * 
	 * 
	 * @param condition
	 *            Condition
	 * @return Boolean
	 ****************************************************************************/
	private Boolean applyNestingFilter(AberrantInterval rootInterval,
			Condition condition) {

		// Passes when the interval's depth is at most the condition value, e.g. value "2" keeps
		// depths 0 to 2; a non-numeric value throws NumberFormatException.
		if (rootInterval.depth <= Integer.valueOf(condition.getValue())) {
			return true;
		}
		return false;
	}

	/*****************************************************************************
	 * applyFilterOnConditions .
	 * 
	 * @param inetrvalTobeFiltered
	 *            AberrantInterval
	 * @param conditions
	 *            Conditions
	 * @param nestingPrecedence
	 *            int
	 * @param numOfProbesInInterval
	 *            int
	 * @return Boolean
	 ****************************************************************************/
	private Boolean applyFilterOnConditions(AberrantInterval inetrvalTobeFiltered,
			Conditions conditions, int nestingPrecedence,
			int numOfProbesInInterval) {

		// Every applicable condition is and-ed into the result. Amplification conditions apply
		// when the mean is zero or above, deletion conditions otherwise, and the nesting condition
		// is checked separately after the loop.
		ArrayList<Condition> condList =  conditions.getConditionList();

		boolean nestingLevelFilterPass = true;
		boolean booleanResult = true;

		if (null != condList) {

			for (int j = 0; j < condList.size(); j++) {

				Condition currCondition = condList.get(j);

				if (currCondition.getOperand().equalsIgnoreCase(
						Filter.NESTING_FILTER)) {
			  	continue;
				}

				// Amplification conditions apply when the mean is zero or above, deletion
				// conditions otherwise; every condition is and-ed into the result.
				if (inetrvalTobeFiltered.mean >= 0) {
					// apply amplification filter
					if (currCondition.getOperand().equalsIgnoreCase(
							Filter.MIN_PROBES_AMPLIFICATION)) {
						booleanResult &= (numOfProbesInInterval >= Integer
								.valueOf(currCondition.getValue()));
					} else if (currCondition.getOperand().equalsIgnoreCase(
							Filter.MIN_SIZE_REGION_AMPLIFICATION)) {
						booleanResult &= (inetrvalTobeFiltered.endPos
								- inetrvalTobeFiltered.begPos + 1)/1000 >= Float
								.parseFloat(currCondition.getValue());

					} else if (currCondition.getOperand().equalsIgnoreCase(
							Filter.MIN_LOGRATIO_AMPLIFICATION)) {
						booleanResult &= Math.abs(inetrvalTobeFiltered.mean) >= Float
								.parseFloat(currCondition.getValue());

						break ; 
						

					}
					
				} else {
					
						// apply deletion filter
						if (currCondition.getOperand().equalsIgnoreCase(
								Filter.MIN_PROBES_DELETION)) {
							booleanResult &=  (numOfProbesInInterval >= Integer
									.valueOf(currCondition.getValue()));
						} else if (currCondition.getOperand().equalsIgnoreCase(
								Filter.MIN_SIZE_REGION_DELETION)) {
							booleanResult &=  (inetrvalTobeFiltered.endPos
									- inetrvalTobeFiltered.begPos + 1)/1000 >= Float
									.parseFloat(currCondition.getValue());

						} else if (currCondition.getOperand().equalsIgnoreCase(
								Filter.MIN_LOGRATIO_DELETION)) {
							booleanResult &= Math.abs(inetrvalTobeFiltered.mean) >= Float
									.parseFloat(currCondition.getValue());

							break ; 
						
					}
				}

			}

			// The isFiltered mark is read by descendants later when they decide whether to lower
			// their depth.
			if (false == booleanResult) {
				inetrvalTobeFiltered.isFiltered = true;
			}
			// With nesting last in the list, an interval whose parent was rejected or already
			// shifted moves up one level, and adjustDepth passes the shift further down.
			if (inetrvalTobeFiltered.parent != null
					&& (inetrvalTobeFiltered.parent.isFiltered || inetrvalTobeFiltered.parent.adjustDepth)
					&& 1 == nestingPrecedence) {

				inetrvalTobeFiltered.depth -= 1;
				inetrvalTobeFiltered.adjustDepth = true;
			}

			// The nesting check uses the depth after the possible adjustment above, and a null
			// nesting condition always passes.
			Condition nestingCond = conditions.getConditionByOperandName(Filter.NESTING_FILTER);
			if (null != nestingCond) {

				nestingLevelFilterPass = applyNestingFilter(inetrvalTobeFiltered,
						nestingCond);

			}

		}

		return booleanResult && nestingLevelFilterPass;
	}

	/**
	 * Cuts parent at each split point and returns the pieces between them. Example: parent indices
	 * 10..50 with one split point 20..30 gives 10..19 and 31..50; the second piece starts one past
	 * the split point's endInd.
	 */
	private ArrayList<AberrantInterval> splitIntervalsAsPerSplitPoints(
			ArrayList<AberrantInterval> splitPoints, AberrantInterval parent) {

		// Pieces are produced in the order of splitPoints, and each piece's parent is parent's
		// parent, so it sits at parent's level.
		ArrayList<AberrantInterval> splitIntervals = new ArrayList<AberrantInterval>();

		AberrantInterval currentInterval = new AberrantInterval();
		currentInterval.begInd = parent.begInd;
		currentInterval.begPos = parent.begPos;
		currentInterval.chr = parent.chr;

		for (int j = 0; j < splitPoints.size(); j++) {

			// Each piece ends one probe and one position before the next split point starts.
			currentInterval.endInd = splitPoints.get(j).begInd - 1;
			currentInterval.endPos = splitPoints.get(j).begPos - 1;
			currentInterval.mean = parent.mean;
			currentInterval.parent = parent.parent;
			currentInterval.numOfNonNaNProbes = currentInterval.endInd	- currentInterval.begInd + 1;
			recalculateADMScore(currentInterval);
			splitIntervals.add(currentInterval);
			currentInterval = new AberrantInterval();
			currentInterval.begInd = splitPoints.get(j).endInd + 1;
			currentInterval.begPos = splitPoints.get(j).endPos + 1;
			currentInterval.chr = parent.chr;
		}

		// A trailing piece is added only when the last split point ends before parent does, e.g.
		// split point 40..50 in parent 10..50 leaves just 10..39.
		if (currentInterval.begInd <= parent.endInd) {
			currentInterval.endInd = parent.endInd;
			currentInterval.endPos = parent.endPos;
			currentInterval.mean = parent.mean;
			currentInterval.parent = parent.parent;
			// The count starts as the full index span and is lowered for NaN probes in
			// recalculateADMScore.
			currentInterval.numOfNonNaNProbes = currentInterval.endInd	- currentInterval.begInd + 1;
			recalculateADMScore(currentInterval);
			splitIntervals.add(currentInterval);
		}

		return splitIntervals;

	}

	/**
	 * recalculateADM Scores: Recalculates ADM scores of the intervals created
	 * by splitting
	 */
	private AberrantInterval recalculateADMScore(
			AberrantInterval currentInterval) {

		float score = Float.NaN;
		float mean = Float.NaN;
		boolean weightsToBeApplied = false;
		float[] weights = null;
		// This local array shadows the static logRatios and holds the whole chromosome row.
		float[] logRatios = CustomChrStepGram.logRatios[currentInterval.chr];

		// With statsType "2" each probe is weighted by 1/error², and an error of 0 falls back to
		// weight 1.
		if ("2".equals(AberrationResults.statsType)) {
			weightsToBeApplied = true;
			weights = logRatioErrors[currentInterval.chr];
		}

		float finalSum = 0f;

		float sumOfWeights = 0f;
		int numOfActualProbes = 0;
		float runningSum = 0f;
		// Stops at the end of the array too, so a piece whose index reaches past the data is
		// scored only on existing probes; NaN probes are skipped and reduce the count.
		for (int j = currentInterval.begInd; j <= currentInterval.endInd
				&& j < logRatios.length; j++) {
			if (Float.isNaN(logRatios[j])) {
				currentInterval.numOfNonNaNProbes--;
				continue;
			}
			numOfActualProbes++;
			if (weightsToBeApplied) {
				float weight = 1f;
				if (weights[j] != 0f)
					weight = 1f / (weights[j] * weights[j]);
				sumOfWeights += weight;
				finalSum += weight * logRatios[j];
			} else {
				finalSum += logRatios[j];
			}
			runningSum += logRatios[j];
		}

		// Weighted score is weighted sum / sqrt(sum of weights); unweighted is sum / (sqrt(non-NaN
		// count) * dlrs). Example: ratios 0.4, 0.6, NaN with dlrs 0.2 give 1.0 / (1.414 * 0.2) ≈
		// 3.54.
		if (weightsToBeApplied) {
			score = (float) (finalSum / Math.sqrt(sumOfWeights));
		} else {
			score = (float) (finalSum / (Math.sqrt(currentInterval.numOfNonNaNProbes) * dlrs));
		}

		// The mean is always unweighted, e.g. 0.5 for the example above, and is 0 when every probe
		// is NaN.
		if (numOfActualProbes > 0)
			mean = runningSum / numOfActualProbes;
		else
			mean = 0f;

		currentInterval.mean = mean;
		currentInterval.score = score;

		return currentInterval;

	}
}
