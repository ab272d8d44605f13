/*
 * Finds and filters aberrant intervals for one array result, chromosome by chromosome. The main
 * path is getAberrantIntervals(chr, threshold, minMeanDiff, nested): it reads workspace keys to
 * choose migrated-record handling and filter conditions, then takes intervals either from the
 * subclass's IntervalTree or from a step-gram analyzer, and fills in probe indices and max
 * start/stop positions. When the subclass supplies no tree, calculateIntervals builds intervals by
 * walking the per-probe aberration scores instead. Those scores are kept in the inherited soft
 * cache under "aberrationResult_Chr" plus the chromosome index and are read from and written
 * through to PersistenceManager. Hierarchical filtering (applyAberrationFilter, applyFilter,
 * splitIntervalsAsPerSplitPoints) works on a deep copy: it reattaches children and cuts parents
 * around rejected children. Statistics type, calibration and filter switches are static fields of
 * AberrationResults, so every result depends on that shared state.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.CghDAO;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.SoftHashMap;
import com.telvizo.dna.result.AbstractResult;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.CommonAberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.HyperGeometric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Subclasses supply the interval tree through getIntervalTree; everything else, including caching
 * and persistence of scores, is done here on top of AbstractResult's cache, design info and
 * logger.
 */
public abstract class AberrationResult extends AbstractResult {

    private static final long serialVersionUID = 101L;
    private SNPResult snpResult = null;

    /**
     * Divisor in the plain (non error model) score of recalculateADMScore: score = sum /
     * (sqrt(probes) * dlrSTDDeviation).
     */
    private double dlrSTDDeviation;
    public boolean reapplyFilter;
    public boolean isAberrationCalculated;
    public float p;
    public float pDash;
    /**
     * N (cast to int) is the population size passed to HyperGeometric.calcHGTail in
     * calculateIntervals, with R used for intervals with a positive mean and RDash for the others,
     * unless the calibration type is 1.
     */
    public float N;
    public int R;
    public int RDash;
    
    /**
     * Stored and returned exactly as given to the setter; nothing in this class reads it.
     */
    private Map<String, Double[]> ploidyScores = null;

    /**
     * Read once when the class loads, with a default of true. When true, a rejected child whose
     * parent has a stronger mean becomes a split point that cuts the parent into pieces in
     * applyFilter.
     */
    private static boolean splitParent = CGHUtil.getProperty("SPLIT_PARENT_IN_ABERRATION_FILTER", true);

    /**
     * A new result starts with no aberration calculated and with the filter marked for
     * reapplication.
     */
    public AberrationResult() {
        isAberrationCalculated = false;
        reapplyFilter = true;
        objLogger.debug("Instantiated myself for arrayId " + arrayID);
    }

    public double getDlrSTDDeviation() {
        return dlrSTDDeviation;
    }

    public void setDlrSTDDeviation(double dlrSTDDeviation) {
        this.dlrSTDDeviation = dlrSTDDeviation;
    }

    /**
     * Marks the result as not calculated and empties the cache, so the next score lookup goes back
     * to PersistenceManager.
     */
    public void resetAberrationResult() {
        this.isAberrationCalculated = false;
        if (this.cache == null) {
            return;
        }
        // clear() drops every cached entry, including the normalization distribution, not only the
        // per-chromosome score arrays.
        this.cache.clear();
        
        Set<String> keys = this.cache.keySet();
        ArrayList<String> removeList = new ArrayList<String>();
        if(removeList.size()>0){
        	for(String key : keys){
        		if(key.startsWith("aberrationResult_")){
        			removeList.add(key);
        		}      			
        	}
        	for(String key : removeList){
        		this.cache.remove(key);
        	}
        }
    }

    /**
     * Returns null when the design can't be loaded (the error is logged); the analyzer
     * constructors treat null as zero chromosomes.
     */
    private String[] getChrNameFromDesign() {
        String[] result = null;
        try {
            result = getMicroArray().getDesign().getChrNames();
        } catch (CGHException e) {
            objLogger.error(e);
        } catch (IncompleteImportException e) {
            objLogger.error(e);
        }
        return result;
    }

    /**
     * One row per chromosome through getAberrantIntervals(int), which turns an AnalysisException
     * into an empty row, so one failing chromosome leaves the other rows intact.
     */
    public AberrantInterval[][] getAberrantIntervals() {

        int numOfChromosomes = getNumOfChromosomes();
        if (numOfChromosomes > 0) {
            AberrantInterval[][] result = new AberrantInterval[numOfChromosomes][];
            for (int i = 0; i < numOfChromosomes; i++) {
                result[i] = getAberrantIntervals(i);
            }
            return result;
        } else {
            return new AberrantInterval[0][0];
        }
    }

    /**
     * Unlike the non-nested version, an AnalysisException on any chromosome throws away every row
     * already built and returns an empty 0x0 array.
     */
    public AberrantInterval[][] getNestedAberrantIntervals() {

        int numOfChromosomes = getNumOfChromosomes();
        if (numOfChromosomes > 0) {
            AberrantInterval[][] result = new AberrantInterval[numOfChromosomes][];
            for (int i = 0; i < numOfChromosomes; i++) {
                try {
                    result[i] = getNestedAberrantIntervals(i);
                } catch (AnalysisException e) {
                    e.printStackTrace();
                    return new AberrantInterval[0][0];
                }
            }
            return result;
        } else {
            return new AberrantInterval[0][0];
        }
    }

    /**
     * A chromosome name the design doesn't know (index -1) yields null here, not an empty array.
     */
    public AberrantInterval[] getNestedAberrantIntervals(String chrName)
            throws AnalysisException {
        int chromosomeIndex = getMicroArray().getDesign().getIndex4Chromosome(
                chrName);
        if (chromosomeIndex == -1) {
            return null;
        }
        return getAberrantIntervals(chromosomeIndex, true);
    }

    /**
     * Same name lookup as the nested version, with the same null result for an unknown chromosome.
     */
    public AberrantInterval[] getAberrantIntervals(String chrName)
            throws AnalysisException {
        int chromosomeIndex = getMicroArray().getDesign().getIndex4Chromosome(
                chrName);
        if (chromosomeIndex == -1) {
            return null;
        }
        return getAberrantIntervals(chromosomeIndex, false);
    }

    public AberrantInterval[] getNestedAberrantIntervals(int chr)
            throws AnalysisException {
        return getAberrantIntervals(chr, true);
    }

    /**
     * On AnalysisException the stack trace is printed and an empty array is returned, so callers
     * never receive null from this overload.
     */
    public AberrantInterval[] getAberrantIntervals(int chr) {
        try {
            return getAberrantIntervals(chr, false);
        } catch (AnalysisException e) {
            e.printStackTrace();
        }
        return new AberrantInterval[0];
    }

    /**
     * Uses the threshold and minMeanDiff stored on this result by their setters.
     */
    private AberrantInterval[] getAberrantIntervals(int chr, boolean nested)
            throws AnalysisException {
        return getAberrantIntervals(chr, getThreshold(), getMinMeanDiff(),
                nested);
    }
    
    /**
     * Resolves the chromosome name to its design index; an unknown name returns null and no
     * analysis is run.
     */
    public AberrantInterval[] getAberrantIntervals(String chrName,
            float threshold, float minMeanDiff, boolean nested)
            throws AnalysisException {
        int chromosomeIndex = getMicroArray().getDesign().getIndex4Chromosome(chrName);
        if (-1 == chromosomeIndex) {
            return null;
        } else {
            return getAberrantIntervals(chromosomeIndex, threshold, minMeanDiff,
                    nested);
        }
    }

    /**
     * Central interval lookup. Intervals come from the tree for statsType "3", from the tree
     * through getIntervals for migrated records, and from a step-gram analyzer otherwise. Only
     * when getIntervalTree returns null are they built from the cached scores by
     * calculateIntervals.
     */
    public AberrantInterval[] getAberrantIntervals(int chr, float threshold,
            float minMeanDiff, boolean nested) throws AnalysisException {

        // A record counts as migrated only when the analysis workflow invoked this call, the
        // running workflow's job properties hold PARENT_JOB_RECORD_ID, and CytoUtil.isRecordOld
        // reports that parent record as old for the argument 2.5f.
        boolean isMigratedRecord = false;
        WorkSpace workspace = WorkSpace.getInstance();
        Object property = workspace.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
        boolean replicateOn = CytoUtil.getRecordNormalizationForMicroArray()
                .isReplicateOn();
        // The flag is compared through its string form, so both a Boolean true and the string
        // "true" (in any case) enable the workflow lookup.
        if (property != null && Boolean.valueOf(property.toString())) {
            Object jobProps = null;
            String workflowID = (String) workspace.get(CGHWorkspaceKeys.RUNNING_WF_ID);
            if (workflowID != null) {
                CghDAO workflowDAO = AbstractPersistenceType.getInstance()
                        .getWorkflowStatusDAO();
                try {
                    jobProps = workflowDAO.getValue(workflowID,
                            "WORKFLOW_JOB_PROPERTIES", null);
                    if (jobProps != null
                            && ((Map<?, ?>) jobProps).get("PARENT_JOB_RECORD_ID") != null) {
                        String parentJobRecordID = (String) ((Map<?, ?>) jobProps)
                                .get("PARENT_JOB_RECORD_ID");
                        isMigratedRecord = CytoUtil.isRecordOld(parentJobRecordID,
                                2.5f);
                    }
                } catch (CGHException e) {
                    e.printStackTrace();
                }
            }
        }
        // Conditions come from the filter whose id is stored under the applied aberration-level
        // filter key. A blank or unknown id leaves conditions null, which turns off condition
        // filtering in filterIntervalByThresh.
        String filterId = (String) workspace.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);
        Conditions conditions = null;
        if (filterId != null && filterId.trim().length() > 0) {
            Filter f = workspace.getFilters().getFilterById(filterId);
            if (f != null) {
                conditions = f.getConditions();
            }
        }
        // Looks up the tree for sample 0 of this chromosome; a null tree skips everything below
        // and falls back to calculateIntervals.
        IntervalTree intervalTree = getIntervalTree(0, chr);
        if (intervalTree != null) {
            // For statsType "3", every interval in the tree is taken with zero thresholds and then
            // passed through the user's hierarchical filter; no step function or max start/stop
            // calculation is done.
            if ("3".equals(AberrationResults.statsType)) {

                AberrantInterval[] intervals = intervalTree.getIntervals(0.0F, 0.0F);
                if(intervals!=null && intervals.length > 0){
                    intervals = applyAberrationFilter(intervals);
                }
                return intervals;
            } else {

                StepGramAnalyzer analyzer = getStepGramObject(chr, threshold,
                        minMeanDiff, nested);
                AberrantInterval[] intervals = null;

                // For migrated records, the flag is published in the workspace. When the analyzer
                // uses the ADM3 error model and sample 0's alpha is still -1, an iterative alpha
                // for the threshold is set first. The intervals then come from the tree through
                // getIntervals rather than from the analyzer.
                if (isMigratedRecord) {
                    workspace.set(
                            CytoWorkspaceKeys.IS_MIGRATED_RECORD, true);
                    float _alpha = -1;

                    if (analyzer._filterByADM3ErrorModel) {
                        if (analyzer.getAlpha(0) == _alpha) {
                            analyzer.setAlpha(0, analyzer.getIterativeAlpha(
                                    0, threshold));
                        } else {
                            analyzer.getAlpha(0);
                        }
                    }
                    intervals = getIntervals(intervalTree, threshold,
                            conditions, this.alphaThreshold);
                } else {
                    workspace.set(
                            CytoWorkspaceKeys.IS_MIGRATED_RECORD, false);
                    intervals = analyzer.getIntervals(0, chr, threshold,
                            minMeanDiff);

                }

                // Probe start and stop positions and the centromere bounds for this chromosome are
                // needed only by calculateMaxStartAndMaxStop below.
                int[] startPos = getDesignInfo().getStartPos(chr, replicateOn);
                int[] stopPos = getDesignInfo().getStopPos(chr,
                        getRecordNormalization().isReplicateOn());
                int[] centomereStartStopPosition = DesignInfo
                        .getCentomereStartStopPosition(chr);

                // Non-nested results are flattened into a step function first. Nested results keep
                // the indices the analyzer produced and only get their missing max start/stop
                // filled in.
                if (intervals != null && intervals.length > 0) {
                    if (!nested) {
                        try {
                            // If the design is rejected, the error is logged and the unflattened
                            // intervals are used below.
                            intervals = analyzer.createAberrantStepFunction(
                                    chr, intervals);
                        } catch (BadDesignException e) {
                            e.printStackTrace();
                            objLogger
                                    .error("Error getting intervals for rendering.");
                        }

                        int[][] startPos4allChr = getDesignInfo().getStartPos(
                                replicateOn);

                        // An interval with begInd and endInd both 0 gets its indices from a binary
                        // search of its positions in the chromosome's sorted probe starts. A miss
                        // returns -(insertion point)-1, which is turned back into the insertion
                        // point, the first probe starting after the position. For starts
                        // {100,200,300} and begPos 250, binarySearch returns -3, so begInd becomes
                        // 2.
                        for (int n = 0; n < intervals.length; n++) {
                            if (intervals[n].begInd == 0
                                    && intervals[n].endInd == 0) {
                                intervals[n].begInd = Arrays
                                        .binarySearch(
                                                startPos4allChr[intervals[n].chr],
                                                intervals[n].begPos);
                                if (intervals[n].begInd < 0) {
                                    intervals[n].begInd = -intervals[n].begInd - 1;
                                }
                                intervals[n].endInd = Arrays
                                        .binarySearch(
                                                startPos4allChr[intervals[n].chr],
                                                intervals[n].endPos);
                                if (intervals[n].endInd < 0) {
                                    intervals[n].endInd = -intervals[n].endInd - 1;
                                }
                            }
                            // A maxStart and maxStop of -1 both mean not yet computed, so values
                            // already present are kept.
                            if (intervals[n].maxStart == -1
                                    && intervals[n].maxStop == -1) {
                                intervals[n].calculateMaxStartAndMaxStop(
                                        intervals[n].begInd,
                                        intervals[n].endInd, startPos, stopPos,
                                        centomereStartStopPosition);
                            }
                        }
                    } else {
                        // Nested intervals keep their indices as the analyzer set them; only
                        // missing max start/stop values are calculated.
                        for (int n = 0; n < intervals.length; n++) {
                            if (intervals[n].maxStart == -1
                                    && intervals[n].maxStop == -1) {
                                intervals[n].calculateMaxStartAndMaxStop(
                                        intervals[n].begInd,
                                        intervals[n].endInd, startPos, stopPos,
                                        centomereStartStopPosition);
                            }
                        }
                    }
                }
                return intervals;
            }
        }
        // Fallback when the subclass has no tree: score-based intervals for a valid chromosome
        // index, otherwise an empty array.
        int numOfChromosomes = getNumOfChromosomes();
        if (numOfChromosomes > 0 && chr < numOfChromosomes) {
            return calculateIntervals(chr);
        } else {
            return new AberrantInterval[0];
        }
    }

    /**
     * Keeps each interval from the tree's getAllIntervals that passes filterIntervalByThresh, then
     * removes from its direct children those that fail; deeper descendants are not looked at here.
     * Children are removed from the tree's own interval objects.
     */
    private AberrantInterval[] getIntervals(IntervalTree it,
            float aberrationThr, Conditions conditions, float normAlpha) {

        ArrayList<AberrantInterval> filteredIntervals = new ArrayList<AberrantInterval>();
        AberrantInterval[] allIntervals = it.getAllIntervals();
        ArrayList<AberrantInterval> itemsToRemove = new ArrayList<AberrantInterval>();

        // Gain and loss thresholds stay 0 when there is no workflow job, or when a property is
        // missing or not a number.
        float gainThreshold = 0;
        float lossThreshold = 0;

        String workflowID = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.RUNNING_WF_ID);
        try {
            WorkflowJob jobStatus = (WorkflowJob) PersistenceManager
                    .getReference().getValue("WorkflowStatus", workflowID, "",
                            null);
            if (jobStatus != null) {
                String ppThreshold = jobStatus.getProperties().get(
                        "AMPLIFICATION_GAIN_THRESHOLD");
                try {
                    // A missing property makes parseFloat throw; the exception is caught and the
                    // threshold keeps its default.
                    gainThreshold = Float.parseFloat(ppThreshold);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ppThreshold1 = jobStatus.getProperties().get(
                        "DELETION_LOSS_THRESHOLD");
                try {
                    lossThreshold = Float.parseFloat(ppThreshold1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }

        for (AberrantInterval interval : allIntervals) {
            // An unset workspace key 606 counts as false, as in applyAberrationFilter.
            boolean autoFilter = Boolean.TRUE.equals(WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG));
            // filterIntervalByThresh returns true for intervals to drop, so only the ones that
            // pass are collected.
            if (!filterIntervalByThresh(interval, aberrationThr, conditions,
                    autoFilter, gainThreshold, lossThreshold)) {

                filteredIntervals.add(interval);
                ArrayList<AberrantInterval> childs = interval.children;
                if (childs == null || childs.isEmpty()) {
                    continue;
                }
                // Filter out child elements that do not encompass required
                // threshold

                for (AberrantInterval child : childs) {

                    if (filterIntervalByThresh(child, aberrationThr,
                            conditions, autoFilter, gainThreshold,
                            lossThreshold)) {
                        itemsToRemove.add(child);
                    }
                }
                // The removal list is emptied after each parent so that it can be reused for the
                // next parent's children.
                childs.removeAll(itemsToRemove);
                itemsToRemove.clear();

            }
        }
        return filteredIntervals.toArray(new AberrantInterval[filteredIntervals.size()]);
    }

    /**
     * Returns true when the interval should be dropped, and stores the interval's depth as a side
     * effect. Both the raw score and the alpha-adjusted score must reach the threshold in absolute
     * value; after that, the filter conditions may still reject the interval.
     */
    private boolean filterIntervalByThresh(AberrantInterval interval,
            float aberrationThr, Conditions conditions, boolean autoFilter, float gainThreshold, float lossThreshold) {

        boolean filterInterval = true;
        interval.depth = findDepth(interval);
        // Alpha-adjusted score: score / sqrt(1 + alpha * probes). For score 6, alpha 0.0625 and 48
        // probes the divisor is sqrt(4) = 2, so adm is 3; with a threshold of 4 the interval is
        // dropped even though |score| is 6. If 1 + alpha * probes is negative, the square root is
        // NaN and the comparison fails.
        float adm = (float)(interval.score/Math.sqrt(1 + alpha * interval.numOfNonNaNProbes));
        
        if ((Math.abs(interval.score) >= aberrationThr) && (Math.abs(adm) >= aberrationThr)) {
            
                filterInterval = false;
            
                // Conditions are checked only when the workspace filter flag is set and a filter
                // was found; an interval that fails them is dropped.
                if (autoFilter && conditions != null) {// apply filter on fly if requested
                    if(!applyFilterOnConditions(interval, conditions, gainThreshold, lossThreshold))
                          filterInterval = true;
                }
            
        }
        return filterInterval;
    }

    /**
     * Counts parent links up to the root, so a top-level interval has depth 0 and each of its
     * children has depth 1.
     */
    private int findDepth(AberrantInterval interval) {
        int depth = 0;
        AberrantInterval ancestor = interval;
        while (ancestor.parent != null) {
            ancestor = ancestor.parent;
            depth++;
        }
        return depth;
    }

    /**
     * Returns -1 when the first condition is the nesting filter and +1 when only the last one is;
     * otherwise, including for no conditions, it returns 0. A single nesting condition counts as
     * first and gives -1.
     */
    private int getNestingPrecedence(Conditions conditions) {
        int preceedence = 0;
        if (conditions != null && conditions.size() > 0) {
            if (conditions.get(0).getOperand()
                    .equals(Filter.NESTING_FILTER)) {
                preceedence = -1; // -1 parent preceedence
            } else if (conditions.get(conditions.size() - 1).getOperand()
                    .equals(Filter.NESTING_FILTER)) {
                preceedence = 1; // +1 child preceedence
            }
        }
        return preceedence;
    }

    /**
     * Passes intervals no deeper than the condition's value. A value that isn't an integer makes
     * Integer.valueOf throw NumberFormatException, and it is not caught here.
     */
    private Boolean applyNestingFilter(AberrantInterval interval,
            Condition condition) {
        if (interval.depth <= Integer.valueOf(condition.getValue())) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns true only when every non-nesting condition of the chosen family holds and the
     * nesting depth test passes. Conditions of any other family are skipped, and with no condition
     * list the interval passes. A failure marks the interval isFiltered, which its children see
     * through their parent link.
     */
    private Boolean applyFilterOnConditions(AberrantInterval interval, Conditions conditions, float gainThreshold, float lossThreshold){
        Boolean applyOnConditionsFlag = false;
        ArrayList<Condition> conditionList = conditions.getConditionList();
        boolean filterOnCondition = true;
        boolean nestingFilterResult = true;

        // Only +1 (nesting filter listed last) changes behaviour here, through the depth decrement
        // further down.
        int nestingPreceedence = getNestingPrecedence(conditions);
        if (conditionList != null) {
            for (int i = 0; i < conditionList.size(); i++) {
                Condition condition = conditionList.get(i);
                if (!condition.getOperand().equalsIgnoreCase(
                        Filter.NESTING_FILTER)) {

                    // The family is chosen by the sign of the mean and the gain/loss thresholds.
                    // For mean >= 0, the gain conditions apply when the mean is at most
                    // gainThreshold and the filter has any gain condition; otherwise the
                    // amplification conditions apply. For example, with gainThreshold 0.5,
                    // MIN_PROBES_GAIN 5 and MIN_PROBES_AMPLIFICATION 10, a 7-probe interval passes
                    // at mean 0.3 but fails at mean 0.8.
                    if (interval.mean >= 0) {
                    	if(interval.mean<=gainThreshold && (conditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN)!=null 
                    			|| conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN)!=null 
                    			|| conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN)!=null)){
                    		if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_PROBES_GAIN)) {
                        		filterOnCondition = filterOnCondition
                                    & (interval.numOfNonNaNProbes >= Integer
                                            .valueOf(condition.getValue()));
                        	} else if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_SIZE_REGION_GAIN)) {
                        		// Region size is taken in kb with integer division before the
                        		// float comparison: an interval spanning 1,999 bp counts as 1 kb.
                        		// The non-short-circuit & still parses every matching condition
                        		// after one has failed.
                        		filterOnCondition = filterOnCondition
                                    & ((((interval.endPos - interval.begPos) + 1) / 1000) >= Float
                                            .parseFloat(condition.getValue()));
                        	} else if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_LOGRATIO_GAIN)) {
                        		filterOnCondition = filterOnCondition
                                    & (Math.abs(interval.mean) >= Float.parseFloat(condition
                                            .getValue()));
                        	}
                    	}else{
                    		// Amplification family: used for non-negative means above
                    		// gainThreshold, or when the filter has no gain conditions at all.
                    		if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_PROBES_AMPLIFICATION)) {
                    			filterOnCondition = filterOnCondition
                                    & (interval.numOfNonNaNProbes >= Integer
                                            .valueOf(condition.getValue()));
                    		} else if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_SIZE_REGION_AMPLIFICATION)) {
                    			filterOnCondition = filterOnCondition
                                    & ((((interval.endPos - interval.begPos) + 1) / 1000) >= Float
                                            .parseFloat(condition.getValue()));
                    		} else if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_LOGRATIO_AMPLIFICATION)) {
                    			filterOnCondition = filterOnCondition
                                    & (Math.abs(interval.mean) >= Float.parseFloat(condition
                                            .getValue()));
                    		}
                    	}
                        

                    } else {
                    	
                    	// Losses work the same way: a mean at or above lossThreshold uses the loss
                    	// conditions if the filter has any, and deeper means use the deletion
                    	// conditions. With lossThreshold -0.5, a mean of -0.3 uses the loss family
                    	// and -0.9 the deletion family.
                    	if(interval.mean>=lossThreshold && (conditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS)!=null 
                    			|| conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS)!=null 
                    			|| conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS)!=null)){
                    		if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_PROBES_LOSS)) {
                        		filterOnCondition = filterOnCondition
                                    & (interval.numOfNonNaNProbes >= Integer
                                            .valueOf(condition.getValue()));
                        	} else if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_SIZE_REGION_LOSS)) {
                        		filterOnCondition = filterOnCondition
                                    & ((((interval.endPos - interval.begPos) + 1) / 1000) >= Float
                                            .parseFloat(condition.getValue()));
                        	} else if (condition.getOperand().equalsIgnoreCase(
                        			Filter.MIN_LOGRATIO_LOSS)) {
                        		filterOnCondition = filterOnCondition
                                    & (Math.abs(interval.mean) >= Float.parseFloat(condition
                                            .getValue()));
                        	}
                    	}else{
                    		if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_PROBES_DELETION)) {
                    			filterOnCondition = filterOnCondition
                                    & (interval.numOfNonNaNProbes >= Integer
                                            .valueOf(condition.getValue()));
                    		} else if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_SIZE_REGION_DELETION)) {
                    			filterOnCondition = filterOnCondition
                                    & ((((interval.endPos - interval.begPos) + 1) / 1000) >= Float
                                            .parseFloat(condition.getValue()));
                    		} else if (condition.getOperand().equalsIgnoreCase(
                    				Filter.MIN_LOGRATIO_DELETION)) {
                    			filterOnCondition = filterOnCondition
                                    & (Math.abs(interval.mean) >= Float.parseFloat(condition
                                            .getValue()));
                    		}
                    	}	

                    }
                }
            }
            // The isFiltered mark is set only, never cleared, so a mark from an earlier call
            // stays.
            if (!filterOnCondition) {
                interval.isFiltered = true;
            }

            // The nesting condition is tested against the depth stored by filterIntervalByThresh.
            Condition nestingCondition = conditions
                    .getConditionByOperandName(Filter.NESTING_FILTER);
            if (nestingCondition != null) {
                nestingFilterResult = applyNestingFilter(interval,
                        nestingCondition);
            }
            // With child precedence, an interval whose parent failed its conditions has its stored
            // depth lowered by one.
            if (interval.parent != null && (interval.parent.isFiltered)) {
                if (nestingPreceedence == 1) {
                    interval.depth--;
                }
            }
        }
        // A filter that has only a nesting condition is decided by depth alone.
        applyOnConditionsFlag = filterOnCondition && nestingFilterResult;
        return applyOnConditionsFlag;
    }
    

    /**
     * Linear scan comparing ids, so each call costs one pass over the filtered array.
     */
    protected boolean idExistsInFilteredIntervals(
            AberrantInterval[] filteredIntervals, int id) {
        for (int n = 0; n < filteredIntervals.length; n++) {

            if (filteredIntervals[n].id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recursively removes every child whose id is missing from filteredIntervals. It uses the
     * iterator's remove so the list can change while it is walked. s.children must not be null.
     */
    protected void removeFilteredChildrens(AberrantInterval s,
            AberrantInterval[] filteredIntervals) {

        Iterator<AberrantInterval> iterator = s.children.iterator();
        while (iterator.hasNext()) {
            
            AberrantInterval aberrantInterval = iterator.next();
            
            if (!idExistsInFilteredIntervals(filteredIntervals,
                    aberrantInterval.id)) {
                iterator.remove();
            } else {
                // parent must be assigned once for having full intervals tree to select/deselect child based on parent
                if(aberrantInterval.parent == null){
                    // Only a missing parent link is filled in; existing links are left as they
                    // are.
                    aberrantInterval.parent = s;
                }
                // Kept children with their own children are pruned the same way, one level at a
                // time.
                if (aberrantInterval.children != null
                        && aberrantInterval.children.size() > 0) {
                    removeFilteredChildrens(aberrantInterval, filteredIntervals);
                }
            }
        }
    }

    /*
     * Filter interval based on filter conditions passed by user
     */
    protected AberrantInterval[] applyAberrationFilter(
            AberrantInterval[] aberrantIntervals) {
        // The filter runs only when the workspace flag is true and the applied filter id names an
        // existing filter; otherwise the input array is returned unchanged. A missing flag counts
        // as false.
        Boolean autoCondnFilter = (Boolean) WorkSpace.getInstance().get(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG);
        boolean filterFlag = false;
        if (null != autoCondnFilter) {
            filterFlag = autoCondnFilter.booleanValue();
        }

        // id of the selected filter
        String filterID = (String) WorkSpace.getInstance().get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);

        if (filterFlag && filterID != null && filterID.trim().length() > 0) {
            Filter filter = WorkSpace.getInstance().getFilters()
                    .getFilterById(filterID);
            if (filter != null) {
                // Works on a deep copy, so the caller's intervals and their parent/child links are
                // not changed by the splitting and reattaching below.
                AberrantInterval[] intervals = (AberrantInterval[]) CGHUtil
                        .deepCopy(aberrantIntervals);
                ArrayList<AberrantInterval> finalSelectedFilters = new ArrayList<AberrantInterval>();
                // -1 is used when a condition is missing or not a number; every probe count and
                // every non-NaN absolute mean reaches -1, so that criterion then sets no real
                // limit.
                int minProbes = -1;
                double minAvgAbsLogRatio = -1;

                Conditions conditions = filter.getConditions();
                Condition minProbesCond = conditions.getConditionByOperandName("minProbes");
                if (minProbesCond != null) {//only if filter has condition 
                    try {
                        minProbes = Integer.parseInt(minProbesCond.getValue());
                    } catch (NumberFormatException e) {
                    }

                }

                Condition logRatioCond = conditions.getConditionByOperandName("minAvgAbsLogRatio");
                if (logRatioCond != null) {
                    try {
                        minAvgAbsLogRatio = Double.parseDouble(logRatioCond.getValue());
                    } catch (NumberFormatException e) {
                    }
                }

                // Roots are the copied intervals without a parent. Each root's subtree is filtered
                // from that root, and the survivors are added to finalSelectedFilters.
                ArrayList<Integer> indcs = new ArrayList<Integer>();
                for (int i = 0; i < intervals.length; i++) {
                    if (intervals[i].parent == null) {
                        indcs.add(i);
                    }
                }

                // A fresh split-point list per root keeps one root's split points out of another
                // root's splitting.
                for (Integer index : indcs) {
                    applyFilter(intervals[index], finalSelectedFilters, minProbes, minAvgAbsLogRatio,
                            true, new ArrayList<AberrantInterval>());
                }

                // Flattens the selected roots into pre-order, so each kept interval is followed by
                // its surviving descendants as separate array entries.
                ArrayList<AberrantInterval> finalInters = new ArrayList<AberrantInterval>();
                for (AberrantInterval aberrantInterval : finalSelectedFilters) {
                    addRecursive(aberrantInterval, finalInters);
                }
                return finalInters.toArray(new AberrantInterval[0]);

            }
        }
        return aberrantIntervals;
    }

    /**
     * Pre-order: the interval first, then each child's subtree in list order.
     */
    private void addRecursive(AberrantInterval inter, ArrayList<AberrantInterval> list) {
        list.add(inter);
        if (inter.children != null && !inter.children.isEmpty()) {
            for (AberrantInterval inter1 : inter.children) {
                addRecursive(inter1, list);
            }
        }
    }

    /*
    --> Hierarchy traversal
    * */
    private int applyFilter(AberrantInterval interval,
            ArrayList<AberrantInterval> finalSelectedFilters, int minProbes,
            double minAvgAbsLogRatio, boolean topLevel, ArrayList<AberrantInterval> parentIntervals) {
        // Filters children first (post-order) and rebuilds this interval's child list from the
        // results. Returns 1 when this interval meets both minProbes, counted by index span, and
        // minAvgAbsLogRatio. Otherwise it returns 0 if splitParent is on and children left split
        // points in parentIntervals, and -1 if not. parentIntervals belongs to the caller and
        // collects rejected children at which the caller should be cut.
        ArrayList<AberrantInterval> children = interval.children;
        ArrayList<AberrantInterval> parentChildren = new ArrayList<AberrantInterval>();
        int probesCount = interval.endInd - interval.begInd + 1;
        if (children != null && !children.isEmpty()) {
            for (int i = 0; i < children.size(); i++) {
                ArrayList<AberrantInterval> parentTemp = new ArrayList<AberrantInterval>();
                AberrantInterval child = children.get(i);
                int applyResult = applyFilter(child, finalSelectedFilters, minProbes, minAvgAbsLogRatio, false, parentTemp);
                // A child that passes stays a child of this interval.
                if (applyResult == 1) {
                    parentChildren.add(child);
                } else if (!splitParent && applyResult == 0 || applyResult == -1) {

                    // the child becomes a split point of the parent
                    if (Math.abs(interval.mean) >= minAvgAbsLogRatio) {
                        if (Math.abs(interval.mean) > Math.abs(child.mean)) {
                            parentIntervals.add(child);
                        }

                    }

                    // The rejected child's own children move up one level, take the child's
                    // parent, and stay in this interval.
                    if (child.children != null && child.children.size() > 0) {
                        for (AberrantInterval child1 : child.children) {
                            child1.parent = child.parent;
                            parentChildren.add(child1);
                        }

                    }
                } else if (parentTemp.size() > 0) {
                	
                	// Result 0: the rejected child itself has split points, so it is cut into
                	// pieces around them. Its children are spread over the pieces by the
                	// interleaving loop below.
                	ArrayList<AberrantInterval> splitIntervals = splitIntervalsAsPerSplitPoints(parentTemp, child);                	
                	if(child.children!=null && !child.children.isEmpty()){
                    	
                    	// Interleave pieces and children by index. Take pieces [0-9] and [20-39]
                    	// and children starting at 2, 12 (ending 15) and 25 (ending 30). Child 2
                    	// starts before 9 and joins the first piece; 12 stops that and the first
                    	// piece is added. Against the second piece, child 12 ends before 20 and is
                    	// lifted to this level; child 25 doesn't, and in the next pass it joins
                    	// the second piece because it starts before 39.
                    	int parentIntervalsOrder = 0;
                    	int childIntervalsOrder = 0;
                    	AberrantInterval splitIntervalChild = splitIntervals.get(parentIntervalsOrder);
                    	AberrantInterval nonSplitIntervalChild = null;    	
                    	while(parentIntervalsOrder<splitIntervals.size()){
                    		while(childIntervalsOrder<child.children.size()){
                    			nonSplitIntervalChild = child.children.get(childIntervalsOrder);
                        		if (nonSplitIntervalChild.begInd < splitIntervalChild.endInd) {                			
                        			nonSplitIntervalChild.parent = splitIntervalChild;
                        			splitIntervalChild.children.add(nonSplitIntervalChild);
                        			childIntervalsOrder++;  
                        			if(childIntervalsOrder >= child.children.size()){
                            			break;
                            		}
                        		}else{
                        			break;
                        		}
                    		}     		
                    		parentChildren.add(splitIntervalChild);    	
                    		parentIntervalsOrder++;
                    		if(parentIntervalsOrder >= splitIntervals.size()){
                        		break;
                        	}
                    		splitIntervalChild = splitIntervals.get(parentIntervalsOrder);
                    		// Children lying completely before the next piece become direct
                    		// children of this interval, with the rejected child's parent as their
                    		// parent.
                    		while(childIntervalsOrder<child.children.size()){
                    			nonSplitIntervalChild = child.children.get(childIntervalsOrder);
                    			if (nonSplitIntervalChild.endInd < splitIntervalChild.begInd) { 
                    				nonSplitIntervalChild.parent = child.parent;
                    				parentChildren.add(nonSplitIntervalChild);
                    				childIntervalsOrder++; 
                    				if(childIntervalsOrder >= child.children.size()){
                            			break;
                            		}
                        			
                        		}else{
                        			break;
                        		}
                    		}
                    		
                    	}
                    	
                    }

                }

            }
            // The rebuilt list replaces the old one only when the interval had children; a
            // childless interval keeps its null or empty list.
            interval.children = parentChildren;
        }
        // Probe count here is the index span endInd - begInd + 1, not the non-NaN count.
        if (interval.endInd - interval.begInd + 1 >= minProbes && Math.abs(interval.mean) >= minAvgAbsLogRatio) {
            if (topLevel) {
                // A passing root with split points is replaced by its pieces, and its children are
                // interleaved as in the child case. Children lifted between pieces become roots
                // (parent null).
                if(splitParent && !parentIntervals.isEmpty()){            		
                	ArrayList<AberrantInterval> splitIntervals = splitIntervalsAsPerSplitPoints(parentIntervals, interval);
                	
                	if(interval.children!=null && !interval.children.isEmpty()){
                		int parentIntervalsOrder = 0;
                    	int childIntervalsOrder = 0;
                    	AberrantInterval splitIntervalChild = splitIntervals.get(parentIntervalsOrder);
                    	AberrantInterval nonSplitIntervalChild = null;    	
                    	while(parentIntervalsOrder<splitIntervals.size()){	
                    		while(childIntervalsOrder<interval.children.size()){
                    			nonSplitIntervalChild = interval.children.get(childIntervalsOrder);
                        		if (nonSplitIntervalChild.begInd < splitIntervalChild.endInd) {                			
                        			nonSplitIntervalChild.parent = splitIntervalChild;
                        			splitIntervalChild.children.add(nonSplitIntervalChild);
                        			childIntervalsOrder++;  
                        			if(childIntervalsOrder >= interval.children.size()){
                            			break;
                            		}
                        		}else{
                        			break;
                        		}
                    		}
                    		
                    		finalSelectedFilters.add(splitIntervalChild);    	
                    		parentIntervalsOrder++;
                    		if(parentIntervalsOrder >= splitIntervals.size()){
                        		break;
                        	}
                    		splitIntervalChild = splitIntervals.get(parentIntervalsOrder);
                    		while(childIntervalsOrder<interval.children.size()){
                    			nonSplitIntervalChild = interval.children.get(childIntervalsOrder);
                    			if (nonSplitIntervalChild.endInd < splitIntervalChild.begInd) { 
                    				nonSplitIntervalChild.parent = null;
                    				finalSelectedFilters.add(nonSplitIntervalChild);
                    				childIntervalsOrder++; 
                    				if(childIntervalsOrder >= interval.children.size()){
                            			break;
                            		}
                        			
                        		}else{
                        			break;
                        		}
                    		}
                    		
                    	}
                	}else{
                		 // Without children the pieces themselves are the selected roots.
                		 finalSelectedFilters.addAll(splitIntervals);
                	}
                    
                }else{
                	// No split points, or splitParent off: the root is kept whole, together with
                	// its rebuilt children.
                	finalSelectedFilters.add(interval);
                }
                
            }
            return 1;
        } else {
            // A rejected root is dropped, and its surviving children become roots.
            if (topLevel) {
                for (AberrantInterval child : interval.children) {
                    child.parent = null;
                    finalSelectedFilters.add(child);
                }
            }
            // Returning 0 instead of -1 tells the parent that this rejected interval has split
            // points of its own.
            if(splitParent && !parentIntervals.isEmpty()){
            	 return 0;
            }            
            return -1;
        }

    }
    
    /**
     * Cuts inter into pieces between the split points, in list order, so the split points must be
     * ordered by position and lie inside inter. Each piece ends one index and one base before the
     * next split point begins. The following piece starts at that split point's endInd and endPos.
     * Each piece keeps inter's chromosome and parent, and its score and mean are recomputed from
     * the data.
     */
    private ArrayList<AberrantInterval> splitIntervalsAsPerSplitPoints(ArrayList<AberrantInterval> inters, AberrantInterval inter){
    	ArrayList<AberrantInterval> intervals = new ArrayList<AberrantInterval>();
    	
    	// The first piece starts where inter starts. For inter 0..49 with one split point 10..19,
    	// the pieces are 0..9 and 19..49.
    	AberrantInterval initInter = new AberrantInterval();
        initInter.begInd = inter.begInd;
        initInter.begPos = inter.begPos;
        initInter.chr = inter.chr;
    	
    	for(int i=0;i<inters.size();i++){
    		
    		// The probe count starts as the index span; recalculateADMScore subtracts the NaN
    		// probes it finds.
    		initInter.endInd = inters.get(i).begInd-1;
    		initInter.endPos = inters.get(i).begPos-1;

    		initInter.mean = inter.mean;
    		initInter.parent = inter.parent;
    		initInter.numOfNonNaNProbes = (initInter.endInd - initInter.begInd) + 1;
    		
    		recalculateADMScore(initInter);
    		
    		intervals.add(initInter);
    		
    		initInter = new AberrantInterval();
    		// The next piece begins at the split point's end index and end position.
    		initInter.begInd = inters.get(i).endInd;
    		initInter.begPos = inters.get(i).endPos;
    		initInter.chr = inter.chr;    		
    	}
    	// A trailing piece is added only if it would start before inter's last index, so a split
    	// point reaching the end of inter leaves no trailing piece.
    	if(initInter.begInd < inter.endInd){
        	initInter.endInd = inter.endInd;
    		initInter.endPos = inter.endPos;
    		initInter.mean = inter.mean;
    		initInter.parent = inter.parent;
    		initInter.numOfNonNaNProbes = (initInter.endInd - initInter.begInd) + 1;
    		
    		recalculateADMScore(initInter);
    		
    		intervals.add(initInter);
        }
    	return intervals;    	
    }
    
    /**
     * Recomputes mean and score of an interval from chromosome log ratios (sample 0), over
     * begInd..endInd clipped to the data length. NaN probes are skipped and subtracted from
     * numOfNonNaNProbes. Errors are read only for statsType "2".
     */
    private AberrantInterval recalculateADMScore(AberrantInterval inter){
    	boolean adm3StatsType = false;
     	float data[] = null;
     	float samplesError[] = null;
     	// A BadDesignException leaves data null; no sums are made, so the mean becomes 0 and the
     	// score is 0 (plain) or 0/0, which is NaN (error model).
     	try {
     		//get logRatio for this chromosome
			data = getDataLogRatio(inter.chr, 0);
			
			if ("2".equals(AberrationResults.statsType)){ //ADM error model is true 
	        	adm3StatsType = true;
	        	//get error for this chromosome
	        	samplesError = getDataError(inter.chr, 0);
	        }
		} catch (BadDesignException e1) {
			e1.printStackTrace();
		}
     	
     	float d_top = 0;
        float d_bot = 0.000f;
        float rsi = 1.f;
        float score_mean = 0;
        int Size=0;
        
        // The data array must be present to sum anything; samplesError is only read when statsType
        // is "2", and is needed only for that error-model sum.
        if((data != null) && (!adm3StatsType || samplesError != null)){
        	 // The loop stops at the data length, so an interval index past the end adds nothing.
        	 for (int i = inter.begInd; (i <= inter.endInd) && (i < data.length); i++) {
		            if (Float.isNaN(data[i])) {
		                inter.numOfNonNaNProbes--;
		                continue;
		            }
		            Size++;
		            // Error model: each probe is weighted by 1/error², or 1 when the error is 0.
		            // For values 0.4 and 0.6 with errors 0.5 and 0.5, the weights are 4 and 4, the
		            // sums are 4 and 8, and the score is 4 / sqrt(8) ≈ 1.414.
		            if (adm3StatsType) {
		                rsi = 1;
		                if (samplesError[i] != 0) {                    	
		                   rsi = 1 / (samplesError[i] * samplesError[i]);
		                }                
		                d_bot += rsi;
		                d_top += rsi * data[i];
		            } else {
		                d_top += data[i];
		            }
		            score_mean += data[i];
		      }
        }
        float score;
        // Plain model: for the same two values with dlrSTDDeviation 0.2, the score is 1.0 /
        // (sqrt(2) * 0.2) ≈ 3.54.
        if (adm3StatsType) {
            score = (float) (d_top / Math.sqrt(d_bot));
        } else {
            score = (float) (d_top / (Math.sqrt(inter.numOfNonNaNProbes) * dlrSTDDeviation));
        }
        // The mean is the unweighted average of the non-NaN values in both models, 0 when none
        // remain.
        if (Size > 0) {
            score_mean /= Size;
        } else {
            score_mean = 0;
        }
        inter.mean = score_mean;
        inter.score = score;
    	return inter;
    }

    /**
     * statsType "1" uses the plain step-gram analyzer and every other type the QW variant. A new
     * analyzer is built on each call, and its constructor reloads the data of every chromosome.
     */
    protected StepGramAnalyzer getStepGramObject(int chr,
            float aberrationThreshold, float minMeanDiff, boolean nested) {
        StepGramAnalyzer analyzer = null;
        if ("1".equals(AberrationResults.statsType)) {
            analyzer = new CustomizeStepGramAnalyzer(chr, aberrationThreshold,
                    minMeanDiff, getAlpha(), this.getAlphaThreshold(), nested);
        } else {
            analyzer = new CustomizeQWStepGramAnalyzer(chr, aberrationThreshold,
                    minMeanDiff, getAlpha(), getAlphaThreshold(), nested);
        }
        return analyzer;
    }

    /**
     * Cuts each interval that spans the centromere into an arm-before and an arm-after part, but
     * only when no probe lies inside the centromere. If the genome build can't be read, the input
     * is returned as is.
     */
    protected AberrantInterval[] splitIntervals(int chromosome,
            AberrantInterval[] intervals) {
        double centStart = Double.NaN;
        double centStop = Double.NaN;
        // Lookup failures are ignored, leaving the bounds as NaN.
        try {
            GenomeBuild genomeBuild = GenomeBuild.getGenomeBuild(
            		AbstractResults.genomeBuild,
                    getDesignInfo().getChrNames()[chromosome]);
            centStart = genomeBuild.getCentStart();
            centStop = genomeBuild.getCentStop();
        } catch (CGHException e) {
        } catch (IncompleteImportException e) {
        }
        // The early return needs both bounds to be NaN.
        if(Double.isNaN(centStart) && Double.isNaN(centStop)){
        	objLogger.warn("Not able to initialize genomeBuild");
            return intervals;
        }

        ArrayList<AberrantInterval> finalIntervals = new ArrayList<AberrantInterval>();
        int[][] startPos = getDesignInfo().getStartPos(CytoUtil.getRecordNormalizationForMicroArray().isReplicateOn());
        for (int i = 0; i < intervals.length; i++) {
            AberrantInterval interval = intervals[i];
            // Only intervals that start before the centromere and end after it are candidates.
            if (interval.begPos < centStart && interval.endPos > centStop) {
                // No probe at or after the interval start: the interval is kept whole.
                int startProbe = findStartingProbeForInterval(chromosome, interval);
                if (startProbe == startPos[chromosome].length) {
                    finalIntervals.add(interval);
                    continue;
                }
                // Moves to the first probe at or after the centromere start.
                while (startProbe != startPos[chromosome].length
                        && centStart > startPos[chromosome][startProbe]) {
                    startProbe++;
                }
                if (startProbe == startPos[chromosome].length) {
                    finalIntervals.add(interval);
                    continue;
                }
                // A probe inside the centromere keeps the interval whole. Example with a
                // centromere at 120M-125M and an interval 100M-150M: a probe at 122M keeps it
                // whole; if the next probe is at 126M, it becomes 100M-120M plus 125M-150M.
                if (startPos[chromosome][startProbe] < centStop) {
                    finalIntervals.add(interval);
                    continue;
                } else {
                    // The copy keeps every field of the original, including indices; only its
                    // start position moves to the centromere end.
                    AberrantInterval splittedInterval = (AberrantInterval) CGHUtil
                            .deepCopy(interval);
                    // interval is changed in place, so the caller's array element is altered as well
                    // as the copy.
                    interval.endPos = (int)centStart;                    
                    splittedInterval.begPos = (int)centStop;
                    finalIntervals.add(interval);
                    finalIntervals.add(splittedInterval);
                }
            } else {
                finalIntervals.add(interval);
            }
        }
        return finalIntervals.toArray(new AberrantInterval[0]);
    }

    /**
     * Returns the index of the first probe whose start is at or after begPos, or the array length
     * when there is none. Start positions are taken from the record normalization's replicate
     * setting.
     */
    private int findStartingProbeForInterval(int _chr, Interval interval) {
        int probe = 0;
        int startPos[][] = getDesignInfo().getStartPos(
                getRecordNormalization().isReplicateOn());
        // The first element is read before any length check.
        while (interval.begPos > startPos[_chr][probe]) {
            probe++;
            if (probe == startPos[_chr].length) {
                break;
            }
        }
        return probe;
    }

    /**
     * Returns the chromosome's score array from the cache, or loads it from PersistenceManager and
     * caches it. A stored value that is missing or not a float[], or a persistence error, is
     * logged as fatal and gives null without caching, so the next call tries the store again.
     */
    public float[] getAberrationResultForChr(int _chr) {
        if (this.cache == null) {
            this.cache = new SoftHashMap(0);
        }
        float[] aberrationResult = (float[]) this.cache
                .get("aberrationResult_Chr" + _chr);
        if (aberrationResult == null) {
            objLogger.debug("aberrationResult for chr " + _chr
                    + " for resultId: " + getResultId() + " reading back");
            try {
                Object storedResult = PersistenceManager.getReference().getValue(
                        "AberrationResult", getResultId(),
                        "aberrationResult_Chr" + _chr, null);
                // instanceof is false for null, so a missing stored value takes the fatal branch.
                if (storedResult != null && storedResult instanceof float[]) {
                    aberrationResult = (float[]) storedResult;
                } else {
                    objLogger
                            .fatal("aberrationResult object returned from persistent layer is not of appropriate type for resultId: "
                                    + getResultId());
                    return null;
                }
                this.cache.put("aberrationResult_Chr" + _chr,
                        aberrationResult);
            } catch (CGHException e) {
                objLogger.fatal(new CGHException(1000, e));
                return null;
            } catch (IncompleteImportException e) {
                objLogger.fatal(new CGHException(1000, e));
                return null;
            }
        }
        return aberrationResult;
    }
    
    
    /**
     * Cache-only lookup: it never reads the store, so it returns null when the scores were not
     * cached or the soft cache released them.
     */
    public float[] getAberrationResultForZScoreForChr(int _chr){
    	if( this.cache == null ) {
            this.cache = new SoftHashMap(0);
        }
    	return (float[])this.cache.get( "aberrationResult_Chr" + _chr );
    }

    /**
     * Caches every row, including null rows. All rows are persisted when at least one is non-null;
     * a persistence failure is logged, and the cached rows are kept.
     */
    public void setAberrationResult(float[][] aberrResults) {
        if (this.cache == null) {
            this.cache = new SoftHashMap(0);
        }
        boolean check = false;
        // check stays false only when every row is null, and then nothing is written to the store.
        for (int i = 0; i < aberrResults.length; i++) {
            if (!check && aberrResults[i] != null) {
                check = true;
            }
            this.cache.put("aberrationResult_Chr" + i, aberrResults[i]);
        }

        if (check) {
            try {
                Object obj = null;
                for (int i = 0; i < aberrResults.length; i++) {
                    PersistenceManager.getReference().setValue(
                            "AberrationResult", getResultId(),
                            "aberrationResult_Chr" + i, aberrResults[i],
                            obj);
                }
            } catch (Exception e) {
                objLogger
                        .fatal("Unable to persist the aberrationResult "
                                + "for microarray "
                                + getMicroArray().getName());
                objLogger.fatal(e);
            }
        }
    }

    private float[][] pValue;

    public float[][] getPValue() {
        return pValue;
    }

    public void setPValue(float[][] pvalue) {
        pValue = pvalue;
    }

    /**
     * Mean of the per-probe scores at the design indexes covering the interval. An empty index set
     * divides 0 by 0 and gives NaN.
     */
    public float getScoreForInterval(CommonAberrantInterval s) {
        float sum = 0;
        // Uses designInfo directly, so it must already be set by the base class.
        int[] indexes = designInfo.getIndexesForInterval(s.chr, s.begPos,
                s.endPos);
        float[] aberrationResultForChr = getAberrationResultForChr(s.chr);
        for (int i = 0; i < indexes.length; i++) {
            sum += aberrationResultForChr[indexes[i]];
        }
        return sum / indexes.length;
    }

    /**
     * Same mean as the interval version, for explicit chromosome and positions.
     */
    public float getScoreForInterval(int chr, int begpos, int stopPos) {
        float sum = 0;
        int[] indexes = designInfo.getIndexesForInterval(chr, begpos, stopPos);
        float[] aberrationResultForChr = getAberrationResultForChr(chr);
        for (int i = 0; i < indexes.length; i++) {
            sum += aberrationResultForChr[indexes[i]];
        }
        return sum / indexes.length;
    }

    private float minMeanDiff;

    public float getMinMeanDiff() {
        return minMeanDiff;
    }

    public void setMinMeanDiff(float minMeanDiff) {
        this.minMeanDiff = minMeanDiff;
    }

    /**
     * One row per chromosome with explicit thresholds; the first AnalysisException discards all
     * rows and returns an empty 0x0 array.
     */
    public AberrantInterval[][] getAberrantIntervals(float aberrationThreshold,
            float minMeanDiff, boolean nested) {

        int numOfChromosomes = getNumOfChromosomes();
        if (numOfChromosomes > 0) {
            AberrantInterval[][] result = new AberrantInterval[numOfChromosomes][];
            for (int i = 0; i < numOfChromosomes; i++) {
                try {
                    result[i] = getAberrantIntervals(i, aberrationThreshold,
                            minMeanDiff, nested);
                } catch (AnalysisException e) {
                    e.printStackTrace();
                    return new AberrantInterval[0][0];
                }
            }
            return result;
        } else {
            return new AberrantInterval[0][0];
        }
    }

    /*
     * returns all non-nested intervals
     */
    public AberrantInterval[][] getAberrantIntervals(
            float aberrationThreshold, float minMeanDiff) {
        return getAberrantIntervals(aberrationThreshold, minMeanDiff, false);
    }

    private float threshold;
    private float minThresh;
    private float dlr;

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getDlr() {
        return dlr;
    }

    public void setDlr(float dlr) {
        this.dlr = dlr;
    }

    /**
     * Builds intervals by walking the chromosome's score array probe by probe; only statsType "0"
     * (sum) and "4" (input) produce any. A run of non-zero scores with the same sign that is in
     * the filter forms one interval. Outside sum mode, every score in the run must also equal the
     * first. Sum mode averages the scores and adds a log10 hypergeometric tail p-value. std is the
     * average of the probe data values.
     */
    private AberrantInterval[] calculateIntervals(int chr) {
        float[] aberrationResult = getAberrationResultForChr(chr);
        if (aberrationResult == null) {
            return new AberrantInterval[0];
        }
        boolean replicateOn = CytoUtil.getRecordNormalizationForMicroArray()
                .isReplicateOn();
        // Any other statistics type gives an empty array before any data is read.
        if (!("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType))) {
            return new AberrantInterval[0];
        }
        DesignInfo info = getDesignInfo();
        int[] startPos = info.getStartPos(chr, replicateOn);
        int[] stopPos = info.getStopPos(chr,
                getRecordNormalization().isReplicateOn());
        int[] centomereStartStopPosition = DesignInfo
                .getCentomereStartStopPosition(chr);
        // Per-probe filter flags; they are used only when
        // AberrationResults.isAberrationFilterApplied is set.
        boolean[][] _filterFlag = getFilterFlag();
        int[][] absoluteIndex = getDesignInfo().getAbsoluteIndex();
        boolean isAberrationFilterApplied = AberrationResults.isAberrationFilterApplied;
        ArrayList<AberrantInterval> intervals = new ArrayList<AberrantInterval>();
        AberrantInterval currentInterval = null;
        boolean isSum = "0".equals(AberrationResults.statsType);
        boolean isInput = "4".equals(AberrationResults.statsType);

        // Input mode walks the raw input values and sum mode the normalized data; the loop runs
        // over this array's length, and scores are read at the same index.
        float[] data = null;
        if (isInput) {
            data = getInputValueForChr(chr);
        } else {
            data = getNormalizedDataForChr(chr);
        }
        // NT and ND count the probes in the open interval whose data value is above or below
        // ±lowerSpread. With lowerSpread 0, positive values count as gains and negative values as
        // losses.
        int temp = 1;
        double tempval = 0;
        int NT = 0;
        int ND = 0;
        int prevPos = 0;
        
        float lowerSpread=0;
         
        if (data != null) {
            
            for (int probe = 0; probe < data.length; probe++) {
                if (currentInterval == null) {
                    tempval = aberrationResult[probe];
                    // The ternary binds after &&, so the per-probe flag is used only when both the
                    // filter switch and the flag table are set; otherwise every probe counts as in
                    // the filter.
                    boolean indexInFilter = isAberrationFilterApplied
                            && _filterFlag != null ? _filterFlag[chr][probe]
                            : true;
                    if ((tempval == 0) || !indexInFilter) {
                        continue;
                    }
                    NT=0;
                    ND=0;
                    currentInterval = new AberrantInterval();
                    currentInterval.chr = chr;
                    // Start position with margin: when the gap to the previous probe is more than
                    // two margins, the interval starts one margin before the probe; otherwise it
                    // starts halfway back. With a margin of 500, previous probe at 1,000 and this
                    // probe at 1,600, the gap is 600, so begPos is 1,300.
                    int tempPos = startPos[probe];
                    if (probe == 0) {
                        prevPos=0;
                    } else {
                        prevPos=startPos[probe - 1];
                    }
                    if (tempPos - prevPos > Interval.INTERVAL_MARGIN * 2) {
                        currentInterval.begPos = tempPos
                                - Interval.INTERVAL_MARGIN;
                    } else {
                        currentInterval.begPos = tempPos - (tempPos - prevPos) / 2;
                    }
                    currentInterval.begInd = absoluteIndex[chr][probe];
                    currentInterval.endInd = absoluteIndex[chr][probe];
                    // The end position follows the probe's stop or start, as
                    // Interval.INTERVAL_FROM_END_POSITION selects.
                    currentInterval.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[probe] : startPos[probe];
                    currentInterval.mean = aberrationResult[probe];
                    currentInterval.std = data[probe];
                    tempval = aberrationResult[probe];
                      if (data[probe] > lowerSpread) {
                        NT++;
                     } else if (data[probe] < -lowerSpread) {
                                ND++;
                     }
                } else {
                    boolean indexInFilter = isAberrationFilterApplied
                            && _filterFlag != null ? _filterFlag[chr][probe]
                            : true;
                    // The run closes at a probe outside the filter, a zero score, or a sign change
                    // (the ratio to the running mean is negative). Outside sum mode, any change of
                    // value also closes it. In sum mode the running mean is a sum of same-sign
                    // scores, so the sign test still works.
                    if (!(indexInFilter)
                            || aberrationResult[probe] == 0
                            || (aberrationResult[probe] / currentInterval.mean < 0)
                            || (isSum ? false : aberrationResult[probe] != tempval)) {
                        // Sum mode turns the summed scores into their average over the index span
                        // before the p-value is computed.
                        if (isSum) {
                            int count = (currentInterval.endInd - currentInterval.begInd) + 1;
                            currentInterval.mean /= count;
                           			int RVal=0;
                			// Calibration type 1 uses AberrationResults.R_for_calib; otherwise R
                			// is used for a positive mean and RDash for the rest; both inner
                			// branches make the same choice.
                			if(1==AberrationResults.calibType){
                				RVal=AberrationResults.R_for_calib;
                			}else{
                				if(currentInterval.mean>0){
                					RVal=(currentInterval.mean>0)?R:RDash;                			
                				}else{
                					RVal=(currentInterval.mean>0)?R:RDash;
                				}
                			}
            				if(currentInterval.mean>0){
            					// The p-value is stored as log10 of the tail, using NT for gains
            					// and ND for losses.
            					currentInterval.pval = Math.log10(HyperGeometric.calcHGTail((int)N, RVal, count, NT));
            				}else{
            					currentInterval.pval = Math.log10(HyperGeometric.calcHGTail((int)N, RVal, count, ND));
            				}
                            
                          }
                        currentInterval.std /= (currentInterval.endInd - currentInterval.begInd) + 1;
                        int tempPos = currentInterval.endPos;
                        // The end is extended toward the probe that broke the run: one margin when
                        // that probe is more than two margins away, otherwise halfway. At the last
                        // probe a gap of exactly two margins is assumed, which gives one margin.
                        int endIndx = probe == data.length - 1 ? tempPos
                                + Interval.INTERVAL_MARGIN * 2 : startPos[probe];
                        if (endIndx - tempPos > Interval.INTERVAL_MARGIN * 2) {
                            currentInterval.endPos = tempPos
                                    + Interval.INTERVAL_MARGIN;
                        } else {
                            currentInterval.endPos = tempPos + (endIndx - tempPos)
                                    / 2;
                        }
                        currentInterval.numOfNonNaNProbes = (currentInterval.endInd - currentInterval.begInd) + 1;
                        intervals.add(currentInterval);
                        currentInterval = null;
                        // The probe that broke the run opens a new interval at once if it has a
                        // non-zero score and is in the filter.
                        if ((aberrationResult[probe] != 0) && indexInFilter) {
                            currentInterval = new AberrantInterval();
                            NT=0;
                            ND=0;
                            tempPos = startPos[probe];
                            if (probe == 0) {
                            	prevPos=0;
                            } else {
                            	prevPos=startPos[probe - 1];
                            }
                            if (tempPos - prevPos > Interval.INTERVAL_MARGIN * 2) {
                                tempPos -= Interval.INTERVAL_MARGIN;
                            } else {
                                tempPos = tempPos - (tempPos - prevPos) / 2;
                            }
                            currentInterval.chr = chr;
                            currentInterval.begInd = absoluteIndex[chr][probe];
                            currentInterval.endInd = absoluteIndex[chr][probe];
                            currentInterval.begPos = tempPos;
                            currentInterval.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[probe] : startPos[probe];
                            currentInterval.mean = aberrationResult[probe];
                            currentInterval.std = data[probe];
                  
                          if (data[probe] > lowerSpread) {
                            NT++;
                         } else if (data[probe] < -lowerSpread) {
                                    ND++;
                           }
                            tempval = aberrationResult[probe];
                            if (probe == data.length - 1) {
                                // the last probe of the chromosome closes this single probe interval
                                if (isSum) {
                                    // A single-probe interval at the end uses a count of 1 and the
                                    // gain or loss count that matches its sign.
                                    int RVal = (1 == AberrationResults.calibType) ? AberrationResults.R_for_calib : (currentInterval.mean > 0 ? R : RDash);
                                    currentInterval.pval = Math.log10(HyperGeometric.calcHGTail((int)N, RVal, 1, currentInterval.mean > 0 ? NT : ND));
                                }
                                currentInterval.endPos += Interval.INTERVAL_MARGIN;
                                currentInterval.numOfNonNaNProbes = 1;
                                intervals.add(currentInterval);
                            }
                        }
                    } else {
            	  // Extends the open run by one probe and updates its counts, end and sums.
            	  if (data[probe] > lowerSpread) {
                       NT++;
                   } else if (data[probe] < -lowerSpread) {
        	               ND++;
                     }

                        currentInterval.endInd = absoluteIndex[chr][probe];
                        currentInterval.endPos = Interval.INTERVAL_FROM_END_POSITION ? stopPos[probe] : startPos[probe];
                        
                        // Sum mode adds up the scores; the other mode keeps the current score,
                        // which is equal anyway.
                        if (isSum) {
                            currentInterval.mean += aberrationResult[probe];
                        } else {
                            currentInterval.mean = aberrationResult[probe];
                        }
                        currentInterval.std += data[probe];

                        // The chromosome's last probe closes the run with the same averaging and
                        // p-value as a normal close.
                        if (probe == data.length - 1) {
                            if (isSum) {
                                int count = (currentInterval.endInd - currentInterval.begInd) + 1;
                                currentInterval.mean /= count;
                                
                    			int RVal=0;
                    			if(1==AberrationResults.calibType){
                    				RVal=AberrationResults.R_for_calib;
                    			}else{
                    				if(currentInterval.mean>0){
                    					RVal=(currentInterval.mean>0)?R:RDash;                			
                    				}else{
                    					RVal=(currentInterval.mean>0)?R:RDash;
                    				}
                    			}
                				if(currentInterval.mean>0){
                					currentInterval.pval = Math.log10(HyperGeometric.calcHGTail((int)N, RVal, count, NT));
                				}else{
                					currentInterval.pval = Math.log10(HyperGeometric.calcHGTail((int)N, RVal, count, ND));
                				}

                            }
                            currentInterval.std /= (currentInterval.endInd - currentInterval.begInd) + 1;
                            int tempPos = currentInterval.endPos;
                            // endIndx - tempPos is exactly two margins, so the else branch runs
                            // and the end moves out by one margin.
                            int endIndx = tempPos + Interval.INTERVAL_MARGIN * 2;
                            if (endIndx - tempPos > Interval.INTERVAL_MARGIN * 2) {
                                currentInterval.endPos = tempPos
                                        + Interval.INTERVAL_MARGIN;
                            } else {
                                currentInterval.endPos = tempPos
                                        + (endIndx - tempPos) / 2;
                            }
                            intervals.add(currentInterval);
                        }
                    }
                }

                // Max start and stop are recomputed after every probe while an interval is open,
                // so the closed interval keeps the values from its last probe.
                if (currentInterval != null) {
                    currentInterval.calculateMaxStartAndMaxStop(
                            currentInterval.begInd, currentInterval.endInd,
                            startPos, stopPos, centomereStartStopPosition);
                }
            }
        }

        return intervals.toArray(new AberrantInterval[intervals.size()]);
    }

    /**
     * Removes only the per-chromosome score entries, for the current number of chromosomes; other
     * cached entries stay.
     */
    public void clearCachedAberrationResults() {
        if (this.cache != null) {
            for (int i = 0; i < getNumOfChromosomes(); i++) {
                this.cache.remove("aberrationResult_Chr" + i);
            }
        }
    }

    /**
     * Maps a genome-wide probe index to a chromosome by subtracting each chromosome's input length
     * in turn. With lengths 100 and 80, index 130 becomes index 30 of the second chromosome. An
     * index past the end gives NaN.
     */
    public double getAberrationResult(int genomePosition) {
        int numOfChromosomes = getNumOfChromosomes();
        for (int i = 0; i < numOfChromosomes; i++) {
            float data[] = getInputValueForChr(i);
            if (genomePosition < data.length) {
                return getAberrationResultForChr(i)[genomePosition];
            } else {
                genomePosition -= data.length;
            }
        }
        return Double.NaN;
    }

    private float alpha;
    private float alphaThreshold;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlphaThreshold() {
        return alphaThreshold;
    }

    public void setAlphaThreshold(float alphaThreshold) {
        this.alphaThreshold = alphaThreshold;
    }

    public float getMinThresh() {
        return minThresh;
    }

    public void setMinThresh(float minThresh) {
        this.minThresh = minThresh;
    }

    /**
     * Step-gram analyzer whose state is loaded from this result: a single-sample ArrayData with
     * one entry per design chromosome, plus the result's dlr, alpha and alpha threshold.
     */
    private class CustomizeStepGramAnalyzer extends StepGramAnalyzer {

        private static final long serialVersionUID = -4209302681553386522L;

        CustomizeStepGramAnalyzer(final int _chr, float aberrationThreshold,
                float minMeanDiff, float alpha, float alphaThreshold, final boolean nested) {
            try {
                int numOfChromosomes = 0;
                String[] chrList = getChrNameFromDesign();
                if (chrList != null) {
                    numOfChromosomes = chrList.length;
                }
                for (int r = 0; r < numOfChromosomes; r++) {
                    // Each chromosome's tree for sample 0 is read and set back on the analyzer.
                    IntervalTree tree = getIntervalTreeForChr(0, r);
                    setIntervalTreeForChr(0, r, tree);
                }

                _dirtySample = new boolean[] { false };
                AberrationResult.this.setMinThresh(AberrationResult.this.getMinThresh());
                _data = new ArrayData();
                _data.setDesign(designInfo.getChrNames().length);
                _data.setSamples(designInfo.getChrNames().length,
                        new String[] { arrayID });
                for (int i = 0; i < designInfo.getChrNames().length; i++) {
                    // This variant takes the design's default start positions; start positions are
                    // used for both probe start and stop, and the input values are given as both
                    // data arguments.
                    _data.setProbes(i, designInfo.getStartPos()[i].length,
                            new String[designInfo.getStartPos()[i].length],
                            designInfo.getStartPos()[i],
                            designInfo.getStartPos()[i]);
                    _data.setDataShallow(i, 0, getInputValueForChr(i),
                            getInputValueForChr(i));
                }

                _dlrs = new float[] { AberrationResult.this.dlr };
                _alphas = new float[] { alpha };
                _alphasThresholds = new float[] { alphaThreshold };
                // ADM3 error-model filtering follows the shared fuzzy-zero switch.
                _filterByADM3ErrorModel = AberrationResults.isFuzzyZeroOn;
            } catch (BadDesignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * QW variant of the analyzer, loaded the same way except that probe positions follow the
     * normalization's replicate setting.
     */
    private class CustomizeQWStepGramAnalyzer extends QWStepGramAnalyzer {
        private static final long serialVersionUID = -7856771655026365410L;

        CustomizeQWStepGramAnalyzer(final int _chr, float aberrationThreshold,
                float minMeanDiff, float alpha, float alphaThreshold, final boolean nested) {
            try {
                int numOfChromosomes = 0;
                String[] chrList = getChrNameFromDesign();
                if (chrList != null) {
                    numOfChromosomes = chrList.length;
                }

                for (int r = 0; r < numOfChromosomes; r++) {
                    IntervalTree tree = getIntervalTreeForChr(0, r);
                    setIntervalTreeForChr(0, r, tree);
                }

                _dirtySample = new boolean[] { false };
                AberrationResult.this.setMinThresh(AberrationResult.this.getMinThresh());
                _data = new ArrayData();
                _data.setDesign(designInfo.getChrNames().length);
                _data.setSamples(designInfo.getChrNames().length,
                        new String[] { arrayID });
                // The replicate setting decides which start-position table describes the probes.
                boolean replicateOn = CytoUtil
                        .getRecordNormalizationForMicroArray().isReplicateOn();
                for (int i = 0; i < designInfo.getChrNames().length; i++) {
                    _data.setProbes(i,
                            designInfo.getStartPos(replicateOn)[i].length,
                            new String[designInfo.getStartPos(replicateOn)[i].length],
                            designInfo.getStartPos(replicateOn)[i],
                            designInfo.getStartPos(replicateOn)[i]);
                    _data.setDataShallow(i, 0, getInputValueForChr(i),
                            getInputValueForChr(i));
                }

                _dlrs = new float[] { AberrationResult.this.dlr };
                _alphas = new float[] { alpha };
                _alphasThresholds = new float[] { alphaThreshold };
                _filterByADM3ErrorModel = AberrationResults.isFuzzyZeroOn;
            } catch (BadDesignException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the interval tree for a sample and chromosome; null makes getAberrantIntervals fall
     * back to calculateIntervals.
     */
    abstract public IntervalTree getIntervalTree(int s, int chr);

    public SNPResult getSnpResult() {
        return snpResult;
    }

    public void setSnpResult(SNPResult snpResult) {
        this.snpResult = snpResult;
    }

    /**
     * Caches and persists the normalization distribution under the result id plus the
     * _NORM_DISTRIB_LOG_RATION suffix; null input does nothing. Unlike the score setters, it does
     * not create the cache.
     */
    public void setNormalizationDistributionLogRatio(
            ArrayList<float[][]> normalisationDistribution) {
        String name = getResultId() + "_NORM_DISTRIB_LOG_RATION";
        if (normalisationDistribution != null) {
            this.cache.put(name, normalisationDistribution);
            try {
                PersistenceManager.getReference().setValue(
                        "AberrationResult", getResultId(), name,
                        normalisationDistribution, null);
            } catch (CGHException e) {
                objLogger
                        .fatal("Unable to persist the result "
                                        + name
                                        + " for microarray "
                                        + getMicroArray().getName());
                objLogger.fatal(e);
            }
        }
    }
    
    public static final String _NORM_DISTRIB_LOG_RATION = "_NORM_DISTRIB_LOG_RATION";

    /**
     * Looks in the cache first, then in the store through readNormalizationdistribution, under the
     * same key the setter uses.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<float[][]> getNormalizationDistributionLogRatio() {
        ArrayList<float[][]> normalisationDistribution = null;
        if (this.cache != null) {
            normalisationDistribution = (ArrayList<float[][]>) this.cache
                   .get(getResultId() + _NORM_DISTRIB_LOG_RATION);
        }
        String key = getResultId() + _NORM_DISTRIB_LOG_RATION;
        if (normalisationDistribution == null) {
            normalisationDistribution = (ArrayList<float[][]>) readNormalizationdistribution(key);
        }
        return normalisationDistribution;
    }

    /**
     * Creates the cache if needed and reads the store on a miss. Only non-null values are cached,
     * and a persistence error is logged and gives null.
     */
    private Object readNormalizationdistribution(String key) {
        if (this.cache == null) {
            this.cache = new SoftHashMap(0);
        }
        Object value = this.cache.get(key);
        if (value == null) {
            try {
                value = PersistenceManager.getReference().getValue(
                        "AberrationResult", getResultId(), key, null);
            } catch (CGHException | IncompleteImportException e) {
                objLogger
                        .fatal("AberrationResult object returned is not of appropriate type for "
                                + key + " id:" + getResultId());
            }
            if (value != null) {
                this.cache.put(key, value);
            }
        }
        return value;
    }
    
    /**
     * Stores null under the key instead of removing it; getAberrationResultForChr treats null as a
     * miss and reloads from the store.
     */
    public void clearCacheForChr(int chr){
    	if (this.cache != null) {
    		this.cache.put("aberrationResult_Chr" + chr, null);
        }
    }
    
    /**
     * Returns the same alpha field as getAlpha.
     */
    public float getAberrationResultAlpha(){
    	return this.alpha;
    }
    
    
    public void setPloidyScores(Map<String, Double[]> newPloidyScore) {
    	this.ploidyScores = newPloidyScore;
    }
    
    public Map<String, Double[]> getPloidyScores(){
    	return ploidyScores;
    }


   // --- members moved from the 004_telvizo copy, which its callers use ---
   /** Returns the bit set of the cytobands overlapped by the top level aberrant intervals
    *  of the chromosome, or an empty bit set if this result is not selected.
    *
    * @param chrNumber 1-based chromosome number
    * @param cytoBandList the list of CytoBand objects against which data needs to be analyzed.
    * @return BitSet 
    */   
   public java.util.BitSet getQueryBitSet(int chrNumber, java.util.LinkedList<com.telvizo.cgh.dal.entity.CytobandInfo> cytoBandList)
   {
      // An unselected result has no overlapping bands, so it returns an empty set sized to the
      // band list.
      if (!isSelected())
         return new java.util.BitSet(cytoBandList.size());
   
      // The 1-based chromosome number becomes the 0-based design index, and the nested intervals
      // with the stored thresholds are used; an AnalysisException leaves the result null.
      AberrantInterval[] ais = null;
      try {
         ais = getAberrantIntervals(chrNumber - 1, true);
      } catch (AnalysisException e) {
         e.printStackTrace();
      }
      if (ais == null)
         return new java.util.BitSet(cytoBandList.size());
      
      java.util.BitSet resultSet = new java.util.BitSet(cytoBandList.size());
      
      for(int iter=0;iter<ais.length;iter++)
      {
         // Only root intervals contribute; the overlap sets of all roots are combined with OR.
         if (ais[iter].parent == null)
            resultSet.or(ais[iter].checkOverlape(cytoBandList));
      
      }
      return resultSet;
   }
}
