/*
 * Builds copy number variation regions for each chromosome from the aberrant intervals of the
 * selected aberration results. analyze first collects chromosome names and non-unique probe lists
 * from every design of the selected experiment and maps each chromosome to its index in each
 * selected result's design. For each chromosome it then takes the interval array already stored in
 * CustomChrStepGram, or merges every selected array's intervals into one sorted array through
 * mergeIntervalsInSortedOrder and mergeArrays. createCNVRIntervalArray sweeps that sorted array
 * into regions, and calculateAllProbesAndUniqueProbes counts total and unique probes for each
 * region. nonUniqueProbesFromBaseDesign is filled by analyze and read during probe counting, so
 * analyze must run before that step.
 */
package com.telvizo.labs.cgh.analysis;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Designs;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.NonUniqueProbeInfo;
import com.telvizo.cgh.dal.entity.NonUniqueProbes;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.CustomChrStepGram;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/*
 * Calculates the CNVR (Copy number variation region) for a range of aCGH array
 * chip experiements
 */
public class CNVRAnalyzer implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private transient WorkSpace ws = WorkSpace.getInstance();
	private static Logger objLogger = Logger.getLogger(CNVRAnalyzer.class);
	private String algoName = "CNVRUnion";
	private String describtion = "Calculates CNVR using Union of intervals";
	private ExperimentalConditionCGH experimentalCondition;
	/**
	 * Keyed by design id. It is rebuilt at the start of every analyze call and read only by
	 * calculateAllProbesAndUniqueProbes.
	 */
	private HashMap<String, NonUniqueProbes> nonUniqueProbesFromBaseDesign = null;

	public CNVRInterval[][] analyze() {
		objLogger.info("Analyze Method started");
		objLogger.info("getting nonUniqueProbesFromBaseDesign ");
		
		nonUniqueProbesFromBaseDesign = new HashMap<String, NonUniqueProbes>();		
		
		// The linked set drops duplicate names and keeps first-seen order, so the result rows
		// follow the designs' order; for example, designs listing chr1,chr2 and chr2,chrX give
		// chr1,chr2,chrX.
		LinkedHashSet chSet = new LinkedHashSet<String>(24);
		String[] designIds = ws.getSelectedExperiment().getDesignIds();
		for (int i = 0; i < designIds.length; i++) {
			Design design;
			try {
				design = ws.getDesigns().getDesignById(designIds[i]);
				String[] chrNames = design.getChrNames();
				
				nonUniqueProbesFromBaseDesign.put(designIds[i], design.getNonUniqueProbesFromBaseDesign());
				
				for (int j = 0; j < chrNames.length; j++) {
					chSet.add(chrNames[j]);
				}
				
			} catch (CGHException e1) {
				e1.printStackTrace();
			} catch (IncompleteImportException e1) {
				e1.printStackTrace();
			}				
		}

		experimentalCondition = (ExperimentalConditionCGH) ws.getExperimentalCondition();
		String[] chrSet = (String[]) chSet.toArray(new String[0]);
		AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		// Maps each design id to a map from chromosome name to that chromosome's position in the
		// design's chromosome list, or -1 if the design lacks it.
		HashMap<String, HashMap<String, Integer>> designChrIndexMap = new HashMap<String, HashMap<String, Integer>>();
		int resultCount = aberrationResults.getResults().size();
		objLogger.info("start iteratting over sample ");
		for (int i = 0, sz = resultCount; i < sz; i++) {
			AberrationResult result = (AberrationResult) aberrationResults.get(i);
			if (!result.isSelected()) {
				continue;
			}

			String designId = result.getDesignInfo().getDesignId();
			String[] chrNames = result.getDesignInfo().getChrNames();

			HashMap<String, Integer> chrIndexMap = new HashMap<String, Integer>();
			objLogger.info("start iteratting over chrSet : " + designId);
			// The match ignores case, and a chromosome the design does not list maps to -1; for
			// example, names {"chr1","chrX"} give chr2 -> -1, and mergeIntervalsInSortedOrder then
			// skips that design's arrays for chr2.
			for (int j = 0; j < chrSet.length; j++) {
				int idx = -1;

				for (int l = 0; l < chrNames.length; l++) {
					if (chrSet[j].equalsIgnoreCase(chrNames[l])) {
						idx = l;
						break;
					}
				}
				chrIndexMap.put(chrSet[j], idx);
			}
			objLogger.info("end iteratting over chrSet ");
			designChrIndexMap.put(designId, chrIndexMap);
		}
		objLogger.info("end iteratting over sample ");
		IntervalWithSample[] mergeAllIntervals = null;
		// Each distinct chromosome gets one row, indexed by cnt in chSet order and not by the
		// chromosome number.
		CNVRInterval[][] cnvIntervals = new CNVRInterval[chSet.size()][];
		int chr = -1;
		int cnt = 0;
		Iterator it = chSet.iterator();
		while (it.hasNext()) {
			String chrName = (String) it.next();
			// This zero-based chromosome number is only copied into each created CNVRInterval.
			chr = CGHUtil.getChrAsInt(chrName) - 1;
			mergeAllIntervals = null;

			// Boolean.valueOf on the string form accepts "true" in any case; when set, the
			// intervals already grouped per chromosome are used instead of merging here.
			Object chr_NoIntervalObj = ws.get(CGHWorkspaceKeys.EXECUTE_WF_PER_ARRAY);
			boolean chr_NoIntervals = false;

			if (chr_NoIntervalObj != null && Boolean.valueOf(chr_NoIntervalObj.toString())) {
				chr_NoIntervals = true;
			}

			LinkedList<CNVRInterval> cnvrIntervalList = null;

			if (chr_NoIntervals) {
				// A chromosome with no map entry yields null, which createCNVRIntervalArray turns
				// into an empty list.
				IntervalWithSample[] cnvrIntervalSample = CustomChrStepGram.chrWiseCNVRIntervalMap.get(chrName);
				cnvrIntervalList = createCNVRIntervalArray(cnvrIntervalSample, chr);
			} else {
				mergeAllIntervals = mergeIntervalsInSortedOrder(chrName, designChrIndexMap);
				cnvrIntervalList = createCNVRIntervalArray(mergeAllIntervals, chr);
			}

			if (cnvrIntervalList != null) {
				cnvIntervals[cnt] = calculateAllProbesAndUniqueProbes(cnvrIntervalList);
			}
			
			// cnt advances for every chromosome, so row positions stay aligned with chSet order.
			cnt++;
		}
		
		objLogger.info("end iteratting over chrSet ");
		return cnvIntervals;
	}

	public String getName() {
		return algoName;
	}

	public String getDescribtion() {
		return describtion;
	}

	/**
	 * the input must be a sorted array
	 */
	public static LinkedList<CNVRInterval> createCNVRIntervalArray(IntervalWithSample[] mergeAllIntervals, int chr) {
		objLogger.info(CGHUtil.getDebugMsg(1130, "createCNVRIntervalArray"));
		LinkedList<CNVRInterval> cnvrIntervalList = new LinkedList<CNVRInterval>();
		if (null == mergeAllIntervals || mergeAllIntervals.length <= 0) {
			return cnvrIntervalList;
		}
		// The first interval seeds the first region; every later interval either joins the current
		// region or starts a new one.
		Interval interval = mergeAllIntervals[0].getInterval();
		CNVRInterval prevInterval = createCNVRInterval(chr, mergeAllIntervals[0]);
		cnvrIntervalList.add(prevInterval);
		String prevMatchedProbeId = null;
		String nextMatchedProbeId = null;
		ArrayList<String> nextMatchedProbeIds_list;
		ArrayList<String> prevMatchedProbeIds_list;
		for (int i = 1; i < mergeAllIntervals.length; i++) {
			interval = mergeAllIntervals[i].getInterval();

			// Because the input is sorted by begPos and then endPos, one pass is enough; for
			// example, [10,50],[30,70],[70,90],[95,120] gives [10,70], then the probe test decides
			// whether [70,90] joins, and [95,120] starts a new region.
			if (interval.begPos < prevInterval.endPos) {
				prevInterval.addInterval(mergeAllIntervals[i]);
				// The end only grows, so a contained interval such as [20,40] inside [10,70]
				// leaves the end at 70.
				if (prevInterval.endPos < interval.endPos) {
					prevInterval.endPos = interval.endPos;
				}
			} else {
				if(interval.begPos == prevInterval.endPos) {
					// Adjacent intervals are joined only when they end on the same probe
					prevMatchedProbeIds_list = (prevInterval.getProbeListForInterval(prevInterval.getInterval(prevInterval.getIntervalCount() - 1)));
					prevMatchedProbeId = null;
					if (!(prevMatchedProbeIds_list == null || prevMatchedProbeIds_list.size() == 0)) {
						prevMatchedProbeId = prevMatchedProbeIds_list.get(prevMatchedProbeIds_list.size() - 1);
					}
				
					nextMatchedProbeIds_list = (prevInterval.getProbeListForInterval(mergeAllIntervals[i]));
					nextMatchedProbeId = null;
					if (!(nextMatchedProbeIds_list == null || nextMatchedProbeIds_list.size() == 0)) {
						nextMatchedProbeId = nextMatchedProbeIds_list.get(nextMatchedProbeIds_list.size() - 1);
					}
					if(null != prevMatchedProbeId && prevMatchedProbeId.equalsIgnoreCase(nextMatchedProbeId)) {
						
						prevInterval.addInterval(mergeAllIntervals[i]);
						// The incoming interval starts exactly at the current end, so its end
						// becomes the region's end.
						prevInterval.endPos = interval.endPos;
					} else {
						prevInterval = createCNVRInterval(chr, mergeAllIntervals[i]);
						cnvrIntervalList.add(prevInterval);	
					}
				
				} else {
					// A gap between the region's end and the next start always opens a new region.
					prevInterval = createCNVRInterval(chr, mergeAllIntervals[i]);
					cnvrIntervalList.add(prevInterval);
				}
			}

		}
		return cnvrIntervalList;
	}

	/**
	 * For each region and each design id it holds, probe start positions in the region's range are
	 * unioned across designs. Starts of non-unique probes overlapping the range are subtracted to
	 * give the unique count. Because both sets hold Integer positions, probes that share a start
	 * count once.
	 */
	private CNVRInterval[] calculateAllProbesAndUniqueProbes(LinkedList<CNVRInterval> cnvrIntervalList) {
		int totalUniqueProbes = 0;
		Designs designs = ws.getDesigns();
		Design design = null;
		HashSet<Integer> totalProbeSet;
		HashSet<Integer> totalUniqueProbeSet;
		
		for (CNVRInterval cnvr : cnvrIntervalList) {
			totalUniqueProbes = 0;
			
			totalProbeSet = new HashSet<Integer>();			
			totalUniqueProbeSet = new HashSet<Integer>();
			String[] designIds = cnvr.getAllDesignIds();
			
			
			if(null != designIds) {
				for(int i=0; i < designIds.length; i++) {	
					design = designs.getDesignById(designIds[i]);
					try {
						// A design that throws is reported and skipped, and its probes are left
						// out of both sets.
						totalProbeSet.addAll(design.getDataForChrStartStopForCNVR("Start", cnvr.getChrName(), cnvr.begPos, cnvr.endPos));
						NonUniqueProbes nonUniqueProbes = null;
						
						// Both the design's entry and its list for this chromosome must be
						// non-null before filtering.
						if((null != (nonUniqueProbes = nonUniqueProbesFromBaseDesign.get(designIds[i])) && (null != nonUniqueProbes.getAllNonUniqueProbeInfosForChr(cnvr.getChrName())))) {
							totalUniqueProbeSet.addAll(filterProbes(nonUniqueProbesFromBaseDesign.get(designIds[i]).getAllNonUniqueProbeInfosForChr(cnvr.getChrName()),cnvr.getChrName(),cnvr.begPos, cnvr.endPos));					 
						}
					} catch (CGHException e1) {
						e1.printStackTrace();
					} catch (IncompleteImportException e1) {
						e1.printStackTrace();
					}

				}
				cnvr.setAvgOverlapInBP();
				cnvr.setAvgOverlapInProbes();			
				// An empty probe set is stored as 1 total, while the unique count below can still
				// be 0. The total is set before subtraction, so it includes non-unique probes; for
				// example, 10 starts with 3 non-unique gives total 10 and unique 7.
				cnvr.setTotalprobes(totalProbeSet.size() == 0 ? 1 : totalProbeSet.size());
				totalProbeSet.removeAll(totalUniqueProbeSet);
				cnvr.setTotalUniqueProbes(totalProbeSet.size());
			
			}
		}

		objLogger.info(CGHUtil.getDebugMsg(1131, "createCNVRIntervalArray"));
		return cnvrIntervalList.toArray(new CNVRInterval[0]);
	}

	/**
	 * Keeps each non-unique probe that is neither wholly before the range start nor wholly after
	 * the range end, and returns its start position. For example, with a range of 100 to 200,
	 * [80,100] is dropped, while [80,101] and [200,210] are kept, and [201,210] is dropped.
	 */
	public Collection filterProbes(LinkedList<NonUniqueProbeInfo> nonUniqueProbeInfosForChr, String chr, int startPositionInBP,	int stopPositionInBP) throws CGHException, IncompleteImportException {
		
		NonUniqueProbeInfo nonUProbeInfo = null;
		ArrayList uniqueProbesList = new ArrayList();
		Iterator<NonUniqueProbeInfo> probesIter = nonUniqueProbeInfosForChr.iterator();
		
		while (probesIter.hasNext()) {
			
			nonUProbeInfo = probesIter.next();

			if (nonUProbeInfo.getStart() < startPositionInBP	&& nonUProbeInfo.getStop() <= startPositionInBP) {
				// Dropped entries are removed from the list passed in through its iterator, not
				// just skipped.
				probesIter.remove();
				continue;
			}

			if (nonUProbeInfo.getStart() > stopPositionInBP	&& nonUProbeInfo.getStop() > stopPositionInBP) {
				probesIter.remove();
				continue;
			}
			uniqueProbesList.add(nonUProbeInfo.getStart());				
		}
		return uniqueProbesList;
	}

	/**
	 * Starts a region from one interval, copying its chromosome, bounds and non-NaN probe count
	 * and recording it as the region's first member.
	 */
	private static CNVRInterval createCNVRInterval(int chr, IntervalWithSample mergeAllIntervalsVal) {
		CNVRInterval cnvrInterval = new CNVRInterval();
		cnvrInterval.chr = chr;
		cnvrInterval.setChrName(mergeAllIntervalsVal.chrName);
		Interval interval = mergeAllIntervalsVal.getInterval();
		cnvrInterval.begPos = interval.begPos;
		cnvrInterval.endPos = interval.endPos;
		cnvrInterval.numOfNonNaNProbes = interval.numOfNonNaNProbes;
		cnvrInterval.addInterval(mergeAllIntervalsVal);

		return cnvrInterval;
	}

	/**
	 * Folds each selected array's nested aberrant intervals for chrName into one sorted array,
	 * using one two-way merge per array. Arrays whose design lacks the chromosome are skipped, and
	 * an empty or null selection gives an empty array.
	 */
	private IntervalWithSample[] mergeIntervalsInSortedOrder(String chrName, HashMap<String, HashMap<String, Integer>> designChrIndexMap) {
		objLogger.info(CGHUtil.getDebugMsg(1130, "mergeIntervalsInSortedOrder"));
		IntervalWithSample[] mergeAllIntervals = new IntervalWithSample[0];
		AberrationResult result;
		Interval[] intervals;
		AberrationResults aberrationResults = (AberrationResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
		Result[] selectedArrays = aberrationResults.getResultForSelectedArrays();

		int count = -1;
			
		if (null == selectedArrays || selectedArrays.length == 0) {
			return new IntervalWithSample[0];
		}

		for (int i = 0, sz = selectedArrays.length; i < sz; i++) {
			result = (AberrationResult) selectedArrays[i];
			if (!result.isSelected()) {
				continue;
			}

			count++;
			String designId = result.getDesignInfo().getDesignId();
			// A missing chromosome entry is treated like an absent chromosome, which is -1.
			int chrIdx = designChrIndexMap.get(designId).get(chrName) == null ? -1	: designChrIndexMap.get(designId).get(chrName);

			if (chrIdx < 0) {
				continue;
			}

			try {
				intervals = result.getNestedAberrantIntervals(chrName);
				// If fetching intervals throws AnalysisException, the error is printed and that
				// array contributes nothing.
				mergeAllIntervals = mergeArrays(mergeAllIntervals, intervals, result.getMicroArray().getId(), chrName);
			} catch (AnalysisException aex) {
				aex.printStackTrace();
			}
		}
		objLogger.info(CGHUtil.getDebugMsg(1131, "mergeIntervalsInSortedOrder"));
		return mergeAllIntervals;
	}

	/**
	 * Merges two arrays that are already sorted by compare into a new sorted array, wrapping each
	 * accepted new interval with the array id and chromosome. Invalid new intervals are dropped.
	 * On ties the new interval goes first; for example, existing [10,50] and new [10,40] compare
	 * to 10, which is at least 0, so [10,40] is placed first.
	 */
	public static IntervalWithSample[] mergeArrays(IntervalWithSample[] mergedInterval, Interval[] interval, String arrVal, String chrVal) {

		int lenMergeInterval = mergedInterval.length;
		int lenInterval = interval.length;

		List<IntervalWithSample> tempDestArray = new ArrayList<IntervalWithSample>(
				lenMergeInterval + lenInterval);

		int i = 0, j = 0;
		while (i < lenMergeInterval && j < lenInterval) {
			// Each incoming interval is cast to AberrantInterval, so any other Interval subtype
			// throws ClassCastException here.
			if (isNotValidInterval((AberrantInterval) interval[j])) {
				j++;
				objLogger.info("Skipping interval for chr ==" + chrVal);
				continue;
			}

			if (compare(mergedInterval[i].getInterval(), interval[j]) >= 0) {
				tempDestArray.add(new IntervalWithSample(arrVal, interval[j], chrVal));
				j++;
			} else {
				tempDestArray.add(mergedInterval[i]);
				i++;
			}
		}

		// The leftover tail of one input is already sorted and is appended unchanged; only new
		// intervals still need the validity check.
		while (i < lenMergeInterval) {
			tempDestArray.add(mergedInterval[i++]);
		}

		while (j < lenInterval) {
			if (isNotValidInterval((AberrantInterval) interval[j])) {
				j++;
				objLogger.info("Skipping interval for chr ==" + chrVal);
				continue;
			}
			tempDestArray.add(new IntervalWithSample(arrVal, interval[j++], chrVal));
		}

		return tempDestArray.toArray(new IntervalWithSample[0]);
	}

	/**
	 * An interval is rejected if it has a parent (a non-null parent and a parentId other than -1),
	 * or if its mean is exactly 0.0f.
	 */
	private static boolean isNotValidInterval(AberrantInterval aInterval) {
		
		boolean isNotvalid = false;

		if (aInterval.parent != null && aInterval.parentId != -1) {
			isNotvalid = true;
		}
		if (aInterval.mean == 0.0f) {
			isNotvalid = true;
		}

		return isNotvalid;
	}

	/**
	 * Orders by begPos and then by endPos as plain differences, so compare([10,50],[10,40])
	 * returns 10; factor is always 1.
	 */
	private static int compare(final Interval i1, final Interval i2) {
		int factor = 1;
		int res = i1.begPos - i2.begPos;
		if (res == 0) {
			res = i1.endPos - i2.endPos;
		}
		return factor * res;
	}
}
