package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.hmm.BreakpointAnalyzer;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.ChromosomeData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.SampleData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;
import com.telvizo.labs.cgh.stats.Stats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Aberration result that also serves as the ArrayData source for the analyzers, always exposing
 * exactly one sample, so sample arguments are ignored throughout.
 */
public class ADTypeAberrationResult extends AberrationResult {
    /**
     * Set only while setAnalyzer persists the analyzer on a background thread; the thread clears
     * it back to null when persisting ends.
     */
    transient Thread serializerThread = null;
    private static final long serialVersionUID = 6682764150891031635L;
    private static final String FENCED_PROBE_POSITION_KEY = "FENCED_PROBE_POSITION#";
    private static final String FENCED_LOGRATIO_ERROR_KEY = "FENCED_LOGRATIO_ERROR#";
    private static final String FENCED_LOG_RATIOS_KEY = "FencedLogRatios#";
    /**
     * Read once when the class loads; it decides whether applied fences split each chromosome at
     * the centromere into separate P and Q arms.
     */
    public static boolean SPLIT_P_Q_ARM = true; // "Split_P_Q_Arm" variable is used for splitting the Chromosome based on the Centromere into "P" & "Q" arm.

    static {
        // Any failure reading the property, including an Error, leaves the split enabled rather
        // than stopping the class from loading.
        try {
            SPLIT_P_Q_ARM = CGHUtil.getProperty("SPLIT_P_Q_ARM",true);// To get the flag from the property
        } catch (Throwable th) {
            SPLIT_P_Q_ARM = true;// Default patch, if something goes wrong 
        }
    }
    
    /**
     * Chromosome view whose probe data is read live from the enclosing result, not copied, so it
     * follows later design changes.
     */
    class CustomizedChromosomeData extends ChromosomeData {
        int chrIndex;

        public CustomizedChromosomeData(int nChrIndex) {
            super(nChrIndex);
            chrIndex = nChrIndex;
        }

        @Override
        public int getNumOfProbes() {
            try {
                return ADTypeAberrationResult.this.getNumOfProbes(chrIndex);
            } catch (BadDesignException e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        public String[] getProbeIds() {
            try {
                return ADTypeAberrationResult.this.getProbeIds(chrIndex);
            } catch (BadDesignException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int[] getProbePositions() {
            try {
                return ADTypeAberrationResult.this.getProbePositions(chrIndex);
            } catch (BadDesignException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public int[] getProbeStopPositions() {
            try {
                return ADTypeAberrationResult.this.getProbeStopPositions(chrIndex);
            } catch (BadDesignException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Returns the raw binarySearch result: a negative value means the position falls between
         * probes, and -(insertion point)-1 is returned; a design failure gives 0, which reads as
         * the first probe.
         */
        @Override
        public int translatePos2Ind(int pos) {
            try {
                // Relies on the probe start positions being sorted ascending, since binarySearch
                // on unsorted data is undefined.
                return Arrays.binarySearch(ADTypeAberrationResult.this.getProbePositions(chrIndex), pos);
            } catch (BadDesignException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Sample view over the enclosing result; every call goes to sample 0, because the result holds
     * one sample only.
     */
    class CustomizedSampleData extends SampleData {

        public CustomizedSampleData(String arrayName, int nNumOfChromosomes) {
            super(arrayName, nNumOfChromosomes);
        }

        @Override
        public String getName() {
            return ADTypeAberrationResult.this.getArrayID();
        }

        @Override
        public float[] getDataLogRatio(int chr) throws BadDesignException {
            // An out-of-range chromosome index is turned into BadDesignException so callers see
            // one failure type.
            try {
                return ADTypeAberrationResult.this.getDataLogRatio(chr, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new BadDesignException("Invalid chromosome number");
            }
        }

        @Override
        public float[] getDataLogRatioAllChrs() {
            return ADTypeAberrationResult.this.getDataLogRatioAllChrs(0);
        }

        @Override
        public float[] getDataLogRatioAutosomes() {
            return ADTypeAberrationResult.this.getDataLogRatioAutosomes(0);
        }

        @Override
        public float[] getDataLogRatioResiduals(int chr, Interval[] intervals) {
            return ADTypeAberrationResult.this.getDataLogRatioResiduals(chr, 0, intervals);
        }

        @Override
        public float[] getDataLogRatioResidualsAllChrs(Interval[] intervals) {
            return ADTypeAberrationResult.this.getDataLogRatioResidualsAllChrs(0, intervals);
        }

        @Override
        public float[] getDataError(int chr) throws BadDesignException {
            try {
                return ADTypeAberrationResult.this.getDataError(chr, 0);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new BadDesignException("Invalid chromosome number");
            }
        }

        /**
         * Changes the shared input values in place, so every view of this result sees the shifted
         * log ratios and the change cannot be undone.
         */
        @Override
        public void correct(float corr) {
            float[][] inputVals = ADTypeAberrationResult.this.getInputValue();
            int nChrs = inputVals.length;
            for (int i = 0; i < nChrs; i++) {
                int size = inputVals[i].length;
                for (int j = 0; j < size; j++) {
                    inputVals[i][j] -= corr;
                }
            }
        }

        @Override
        public float calcDLRS() {
            // Computed once and cached in the enclosing result, so repeated calls are cheap.
            return ADTypeAberrationResult.this.calcDLRS()[0];
        }

        @Override
        public int getNumOfRealProbes(int chr) {
            return ADTypeAberrationResult.this.getNumOfRealProbes(0, chr);
        }

        @Override
        public int getTotalNumOfRealProbes() {
            return ADTypeAberrationResult.this.getTotalNumOfRealProbes(0);
        }
    }

    /**
     * NaN marks "not yet computed"; calcDLRS fills it in, and reset and flush set it back to NaN.
     */
    private float dlrs = Float.NaN;
    /**
     * True only after setAnalyzer; when false, getAnalyzer returns null except for stats type "0".
     */
    private boolean analyzerAvailable = false;

    /**
     * Gives every result a unique id; when workspace entry 21186 equals 3, the id is also recorded
     * against the selected experiment's name in the workflow result map.
     */
    public ADTypeAberrationResult() {
        WorkSpace ws=WorkSpace.getInstance();
        // Assumes workspace entry 21186 is a non-null Integer; anything else makes this throw.
        if(((Integer)ws.get(21186)).intValue() == 3) {
            String id = CGHUtil.getUniqueId(this);
            setResultId(id);
            CGHUtil.addAberrationResultIDToWFResultMap(ws.getSelectedExperiment().getName(), id);
        } else {
            setResultId(CGHUtil.getUniqueId(this));
        }
    }

    /**
     * Dummy constructor that leaves the result id unset.
     * 
     * @param dummy
     *            - only distinguishes this constructor from the blank one.
     */
    public ADTypeAberrationResult(int dummy) {
    }

    /**
     * Uses a known id and registers it under the given workflow result name instead of generating
     * a new id.
     */
    public ADTypeAberrationResult(String id, String wfResultName) {
        setResultId(id);        
        CGHUtil.addAberrationResultIDToWFResultMap(wfResultName, id);
    }

    /**
     * Stats type "0" always returns a new step-gram analyzer bound to this result; the other types
     * return the cached or persisted analyzer, or null when none has been set.
     */
    public ADMAnalyzer getAnalyzer() {
        if ("0".equals(AberrationResults.statsType)) {
            // A new instance is built on every call, and it is never cached or persisted.
            return new StepGramAnalyzer() {
                // Set from the workspace when the analyzer is built, and passed to getStats.
                AbstractExperimentalCondition experimentalCondition;

                {
                    // The workspace condition is kept for calcIntervalScore.
                    experimentalCondition = (AbstractExperimentalCondition) WorkSpace.getInstance().getExperimentalCondition();
                    _data = ADTypeAberrationResult.this;
                }
                @Override
                public AberrantInterval[] getIntervals(int sample, int chr, float cutoff, float noise) throws AnalysisException {
                    // Intervals come from this result with the last flag set to true, not from the
                    // step-gram search.
                    return ADTypeAberrationResult.this.getAberrantIntervals(chr, cutoff, noise, true);
                }

                @Override
                public float calcIntervalScore(AberrantInterval interval, int nTestIndex) throws BadDesignException, AnalysisException {
                    // Score = sum / sqrt(count) / DLR std dev, over the probes in the interval
                    // whose values are not NaN. Example: values summing to 2.0 over 4 probes with
                    // a std dev of 0.5 give (2.0/2)/0.5 = 2.0.
                    if (getData() == null) {
                        throw new AnalysisException("CGH data not provided");
                    }
                    float val = 0;
                    int nTil = 0;

                    int nChrIndex = interval.chr;
                    if (nChrIndex < 0 || nChrIndex >= getData().getNumOfChromosomes()) {
                        throw new IllegalArgumentException("Illegal chromosome field (for interval" + interval + ").");
                    }
                    // Turns the interval's begin and end positions into probe indexes before the
                    // loop reads begInd and endInd.
                    getData().pos2Ind(-1, interval);
                    float[] data = getData().getDataLogRatio(nChrIndex, nTestIndex);
                    for (int ii = interval.begInd; ii <= interval.endInd; ii++) {
                        if (!Float.isNaN(data[ii])) {
                            val += data[ii];
                            nTil++;
                        }
                    }
                    // If every value in the interval is NaN, nTil is 0 and the score and mean both
                    // become NaN.
                    float score = (float) (val / Math.sqrt(nTil)) / ADTypeAberrationResult.this.getMicroArray()
                            .getStats(experimentalCondition).getStat(Statistics.DLR_STD_DEV).floatValue();
                    // The p-value comes from the two-sided score magnitude; calcLogNormPval
                    // returns a negative log10, which is undone here.
                    double pval = Math.pow(10, -Stats.calcLogNormPval(Math.abs(score)));
                    interval.mean = val / nTil;
                    interval.score = score;
                    interval.pval = pval;
                    return score;
                }
            };
        } else if (!analyzerAvailable) {
            return null;
        }
        // The cache is checked first; on a miss the analyzer is loaded from persistence and given
        // this result as its lightweight data source.
        ADMAnalyzer analyzer = (ADMAnalyzer) cache.get("Analyzer");
        if (analyzer == null) {
            try {
                Object obj = PersistenceManager.getReference().getValue("AberrationResult", getResultId(), "Analyzer", null);
                // A missing or wrongly typed stored value is logged as fatal and gives null, not
                // an exception.
                if (obj != null && obj instanceof ADMAnalyzer) {
                    analyzer = (ADMAnalyzer) obj;
                    analyzer.setDataLightWeight(this);
                    cache.put("Analyzer", analyzer);
                } else {
                    analyzer = null;
                    objLogger.fatal("Analyzer object returned from persistent layer is not of appropriate type for resultId: " + this.getResultId());
                }
            } catch (CGHException e) {
                analyzer = null;
                objLogger.fatal(new CGHException(1000, e));
            } catch (IncompleteImportException e) {
                analyzer = null;
                objLogger.fatal(new CGHException(1000, e));
            }
        }
        return analyzer;
    }

    /**
     * The cache and the available flag are set before persisting, so the analyzer can be used at
     * once even while saving is still running.
     */
    public void setAnalyzer(final ADMAnalyzer analyzer, AbstractExperimentalCondition condition) {
        setExperimentalCondition(condition);
        cache.put("Analyzer", analyzer);
        analyzerAvailable = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PersistenceManager.getReference().setValue("AberrationResult", getResultId(), "Analyzer", analyzer, null);
                } catch (CGHException e) {
                    objLogger.fatal("Unable to persist the analyzer for microarray " + getMicroArray().getName());
                    objLogger.fatal(e);
                    // A failed save clears the flag, so later getAnalyzer calls return null once
                    // the cached entry is gone.
                    analyzerAvailable = false;
                }
                serializerThread = null;
            }
        });
        // In workflow or RDBMS mode, run() saves on the calling thread, so the analyzer is stored
        // before this method returns.
        if(CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()) {
           thread.run(); 
        } else {
            // A non-daemon thread keeps the JVM alive until the save has finished.
            thread.setDaemon(false);
            thread.start();
            serializerThread = thread;
        }
    }

    @Override
    public void resetAberrationResult() {
        super.resetAberrationResult();
        dlrs = Float.NaN;
    }

    @Override
    public IntervalTree getIntervalTree(int sample, int chr) {
        // Stats types "0" and "4" have no interval tree.
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType))
            return null;
        if (getAnalyzer() == null) {
            return null;
        } else if ("3".equals(AberrationResults.statsType)) {// Status = 3 ->
                                                             // CBSAnalyzer
            int numOfChrs = getNumOfChromosomes();
            IntervalTree intervalTrees[] = new IntervalTree[numOfChrs];
            for (int i = 0; i < numOfChrs; i++) {
                intervalTrees[i] = new IntervalTree();
                AberrantInterval abrInterval[] = ((CBSAnalyzer) getAnalyzer()).getIntervals(0, i);                
                for (int j = 0; j < abrInterval.length; j++){
                    intervalTrees[i].addInterval(abrInterval[j],null);
                }
            }
            // The check compares sample with the chromosome count, and a negative chr is not
            // caught here.
            if (sample < intervalTrees.length && chr < intervalTrees.length) {
                return intervalTrees[chr];
            }
            return null;
        } else {
            try {
                return ((StepGramAnalyzer) getAnalyzer()).getIntervalTreeForChr(sample, chr);
            } catch (NullPointerException e) {
                return null;
            }
        }
    }

    @Override
    public float getMinMeanDiff() {
        // Types "0", "3" and "4" have no step-gram arguments, so NaN stands for "not applicable".
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) || "3".equals(AberrationResults.statsType)) {
            return Float.NaN;
        } else if (getAnalyzer() == null) {
            return Float.NaN;
        } else {
            try {
                // Argument slot 3 holds the minimum mean difference; a null value would fail on
                // unboxing here.
                return (Float) getAnalyzer().getArg(3);
            } catch (IllegalAccessException e) {
                return Float.NaN;
            }
        }
    }

    @Override
    public float getMinThresh() {
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) || "3".equals(AberrationResults.statsType))
            return Float.NaN;
        if (getAnalyzer() == null)
            return Float.NaN;
        else {
            try {
                // Argument slot 0 holds the threshold.
                return (Float) getAnalyzer().getArg(0);
            } catch (IllegalAccessException e) {
                return Float.NaN;
            }
        }
    }

    @Override
    public float getAlpha() {
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) || "3".equals(AberrationResults.statsType))
            return Float.NaN;
        if (getAnalyzer() == null)
            return Float.NaN;
        else
            return ((StepGramAnalyzer) getAnalyzer()).getAlpha(0);
    }

    @Override
    public float getAlphaThreshold() {
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) || "3".equals(AberrationResults.statsType))
            return Float.NaN;
        if (getAnalyzer() == null)
            return Float.NaN;
        else
            return ((StepGramAnalyzer) getAnalyzer()).getAlphaThreshold(0);
    }

    @Override
    public float getDlr() {
        if ("0".equals(AberrationResults.statsType) || "4".equals(AberrationResults.statsType) || "3".equals(AberrationResults.statsType))
            return Float.NaN;
        if (getAnalyzer() == null)
            return Float.NaN;
        else
            return ((StepGramAnalyzer) getAnalyzer()).getDlrs()[0];
    }

    @Override
    public float getThreshold() {
        return super.getThreshold();
    }

    /**
     * Method to get Aberration results for a chromosome
     * 
     * @param nChrIndex
     *            chromosome index
     * @return array of aberration results for all markers of the chromosome,
     *         taken from the analyzer (step function or HMM states)
     */
    @Override
    public float[] getAberrationResultForChr(int nChrIndex) {
        Object obj = cache.get("aberrationResult_Chr" + nChrIndex);
        float[][] finalValues;
        // The values are computed only on a cache miss with an analyzer present and a type other
        // than "0" or "4"; one miss computes and caches every chromosome, not only the one asked
        // for.
        if (obj == null && getAnalyzer() != null && !"0".equals(AberrationResults.statsType) && !"4".equals(AberrationResults.statsType)) {
            try {
                int chrindex, probeCount, propeIndex;
                int nTotalChr = getNumOfChromosomes();
                String[] chrNames = getChromosomes();
                finalValues = new float[nTotalChr][];
                int[][] chrProbePositions = getDesignInfo().getStartPos();
                float[][] logRatiosVal = getInputValue();
                for (chrindex = 0; chrindex < nTotalChr; chrindex++) {
                    probeCount = logRatiosVal[chrindex].length;
                    finalValues[chrindex] = new float[probeCount];
                    AberrantInterval intervals[] = null;
                    try {
                        boolean percentPenetranceFilterOn = false;
                        // Workspace entry 602 holds the selected filter id; the filter counts as
                        // on only when its percentPenetrance condition parses to a non-zero
                        // integer.
                        String filterId = (String) WorkSpace.getInstance().get(602);
                        if (filterId != null && filterId.trim().length() > 0) {
                            Filter selectedfilter = WorkSpace.getInstance().getFilters().getFilterById(filterId);
                            if (selectedfilter != null) {
                                Condition condition = selectedfilter.getConditions().getConditionByOperandName("percentPenetrance");
                                if (condition != null) {
                                    try {
                                        if (Integer.parseInt(condition.getValue()) != 0) {
                                            percentPenetranceFilterOn = true;
                                        }
                                    } catch (NumberFormatException e) {
                                    }
                                }                               
                            }
                        }
                        if (percentPenetranceFilterOn == false) {// No percent penetrance filter: use the nested intervals
                            intervals = getNestedAberrantIntervals(chrNames[chrindex]);
                        } else { // filter in Aberration is ON
                            if ("3".equals(AberrationResults.statsType)) {
                               if(getIntervalTree(0, chrindex)!=null){
                                   // For CBS with the filter on, the tree's intervals go through
                                   // the aberration filter; a missing tree gives no intervals.
                                   AberrantInterval[] cbsIntervals = getIntervalTree(0, chrindex).getIntervals(0.0f, 0.0f);
                                   if(cbsIntervals!=null && cbsIntervals.length>0){
                                      cbsIntervals = applyAberrationFilter(cbsIntervals); 
                                   }
                                   intervals=cbsIntervals;
                               } else {
                                   intervals=new AberrantInterval[0];
                               }
                            } else {
                                StepGramAnalyzer sgObj = getStepGramObject(chrindex, getThreshold(), getMinMeanDiff(), true);
                                AberrantInterval tempIntervals[] = sgObj.getIntervals(0, chrindex, getThreshold(), getMinMeanDiff());
                                try {
                                    // Copy the intervals as they get modified in the operations below
                                    tempIntervals = (AberrantInterval[]) CGHUtil.deepCopy(tempIntervals);
                                    for (int interPos = 0; interPos < tempIntervals.length; interPos++) {
                                        removeFilteredChildrens(tempIntervals[interPos], tempIntervals);                                          
                                    }
                                    tempIntervals = sgObj.createAberrantStepFunction(chrindex, tempIntervals);
                                    tempIntervals = splitIntervals(chrindex, tempIntervals);
                                } catch (BadDesignException be) {
                                    objLogger.warn("Excpetion in createAberrantStepFunction()");
                                    // This empty result is replaced right after by tempIntervals
                                    // in its state at the moment of the exception.
                                    intervals = new AberrantInterval[0];
                                }
                                intervals = tempIntervals;
                            }
                        }
                    } catch (AnalysisException e) {
                        e.printStackTrace();
                        intervals = new AberrantInterval[0];
                    }
                    
                    // Copy the intervals as they get modified in the operations below
                    intervals = (AberrantInterval[])CGHUtil.deepCopy(intervals); 
                    for(int i=0;i<intervals.length;i++){
                        removeFilteredChildrens(intervals[i],intervals);
                    }
                    
                    Interval[] stepFunction = getAnalyzer().createStepFunction(chrindex, intervals);
                    // A chromosome without probe positions is logged and left as all zeros, and it
                    // is not cached.
                    if (chrProbePositions != null && chrProbePositions[chrindex] != null && chrProbePositions[chrindex].length != 0) {
                        // use the probe positions to construct the aberration
                        // results.
                        for (int interValIndex = 0; interValIndex < stepFunction.length; interValIndex++) {
                            Interval interval = stepFunction[interValIndex];
                            if ("3".equals(AberrationResults.statsType)) {// Status ==
                                                                         // 3 ->
                                                                         // CBSAnalyzer

                                int intervalBeginIndex = Arrays.binarySearch(chrProbePositions[chrindex], interval.begPos);
                                if (intervalBeginIndex < 0) {
                                    intervalBeginIndex = -1 * intervalBeginIndex - 1;
                                }
                                int intervalEndIndex = Arrays.binarySearch(chrProbePositions[chrindex], interval.endPos);
                                if (intervalEndIndex < 0) {
                                    intervalEndIndex = -1 * intervalEndIndex - 1;
                                }
                                // Probes with a NaN input log ratio keep 0 instead of the segment
                                // mean.
                                for (propeIndex = intervalBeginIndex; propeIndex < intervalEndIndex; propeIndex++) {
                                    if ((propeIndex < logRatiosVal[chrindex].length && !Float.isNaN(logRatiosVal[chrindex][propeIndex]))) {
                                        finalValues[chrindex][propeIndex] = interval.mean;
                                    }
                                }

                            } else {
                                // The other analyzers already carry probe indexes, and the end
                                // index is included.
                                for (propeIndex = interval.begInd; propeIndex <= interval.endInd; propeIndex++) {
                                    if ((propeIndex < logRatiosVal[chrindex].length && !Float.isNaN(logRatiosVal[chrindex][propeIndex]))) {
                                        finalValues[chrindex][propeIndex] = interval.mean;
                                    }
                                }
                            }
                        }
                        cache.put("aberrationResult_Chr" + chrindex, finalValues[chrindex]);
                    } else {// Exception in Design
                        objLogger.fatal("No of probes is 0 for sample " + getArrayID() + " for chr " + chrindex);
                    }
                }

                // Throws ArrayIndexOutOfBoundsException if nChrIndex is outside the design's
                // chromosome count.
                obj = finalValues[nChrIndex];
            } catch (BadDesignException e) {
                return null;
            }
        } else if (obj == null) {
            if ("0".equals(AberrationResults.statsType)) {
                obj = super.getAberrationResultForChr(nChrIndex);
            } else if (getAnalyzer() instanceof HMMAnalyzer) {
                HMMAnalyzer hmmAnalyzer = (HMMAnalyzer) getAnalyzer();
                String[] chrNames = getDesignInfo().getChrNames();
                float[][] values = new float[chrNames.length][];
                for (int chrIndex = 0; chrIndex < chrNames.length; chrIndex++) {
                    // HMM states are whole numbers and are widened to float, one per probe.
                    int[] arrStates = hmmAnalyzer.getStates(0, chrIndex);
                    if (arrStates != null) {
                        values[chrIndex] = new float[arrStates.length];
                        for (int i = 0; i < values[chrIndex].length; i++) {
                            values[chrIndex][i] = arrStates[i];
                        }

                    } else {// No HMM states: use the
                            // breakpoint means to show the data
                        BreakpointAnalyzer bpAnalyzer = hmmAnalyzer.getBreakpointAnalyzer();
                        if (bpAnalyzer != null) {
                            // List of maps containing means of the segments
                            // with chr names as keys; only the first sample is used
                            Hashtable means = (Hashtable) bpAnalyzer.getMeans().get(0);
                            values[chrIndex] = (float[]) means.get(chrNames[chrIndex]);
                        }

                    }
                    // A null entry is cached as well, but the cache-miss check cannot tell it
                    // apart from a missing one, so it is recomputed on the next call.
                    cache.put("aberrationResult_Chr" + chrIndex, values[chrIndex]);
                }
                obj = values[nChrIndex];
            }
        }
        return (float[]) obj;
    }

    @Override
    protected StepGramAnalyzer getStepGramObject(int chr, float threshhold, float minMeanDiff, boolean isMultiChr) {
        // This cast fails with ClassCastException if the analyzer is HMM or CBS.
        StepGramAnalyzer stepGramObj = (StepGramAnalyzer) getAnalyzer();
        if (null == stepGramObj) {
            return super.getStepGramObject(chr, threshhold, minMeanDiff, isMultiChr);
        } else {
            return stepGramObj;
        }
    }

    @Override
    public float estimateAlpha(int targetSample, int type) {
        // Both arguments are ignored; alpha comes from the median of the log ratios across all
        // chromosomes, with parameter 10.
        return Stats.calcAlphaByMedian(getDataLogRatioAllChrs(targetSample), 10);
    }

    @Override
    /**
     * Retrieves the sample name (array ID) corresponding to the given index
     *
     * @param which sample index (ignored)
     *
     * @return sample name
     *
     * @exception BadDesignException if the array ID cannot be obtained
     *            
     */
    public String getSampleName(int which) throws BadDesignException {
        try {
            return getArrayID();
        } catch (Exception e) {
            throw new BadDesignException("Invalid sample number");
        }
    }

    @Override
    /**
     * Returns the LogRatio residuals after subtracting the means of the given intervals
     *
     * @param chr
     *            chromosome index
     * @param sample
     *            sample index (ignored)
     * @param intervals
     *            Intervals whose means are subtracted
     *
     * @return logRatios residuals
     */
    public float[] getDataLogRatioResiduals(int chr, int sample, Interval[] intervals) {
        // Works on a clone, so the stored log ratios are never changed; indexes past the end of
        // the array are skipped.
        float[] result = (float[]) getInputValueForChr(chr).clone();
        for (Interval ival : intervals) {
            // Intervals from other chromosomes are skipped, so one interval array can be shared by
            // every chromosome.
            if (ival.chr == chr) {
                for (int i = ival.begInd; i <= ival.endInd; i++) {
                    if (i < result.length) {
                        result[i] -= ival.mean;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public float[] getDataLogRatioResidualsAllChrs(int sample, Interval[] intervals) {
        // get residuals from every chr
        int nChrs = getNumOfChromosomes();
        float[][] residuals = new float[nChrs][];
        for (int i = 0; i < residuals.length; i++) {
            residuals[i] = getDataLogRatioResiduals(i, sample, intervals);
        }
        return Stats.concatenate(residuals);
    }

    public String[] getChromosomes() {
        try {
            return getMicroArray().getDesign().getChrNames();
        } catch (CGHException e) {
            e.printStackTrace();
        } catch (IncompleteImportException e) {
            e.printStackTrace();
        }
        // Null is returned when the microarray or its design cannot be read.
        return null;
    }

    @Override
    /**
     * Returns the total number of probes in all chromosomes
     **/
    public int getTotalNumOfProbes() {
        int nchrs = getNumOfChromosomes();
        int probes = 0;
        for (int i = 0; i < nchrs; i++) {
            try {
                probes += getNumOfProbes(i);
            } catch (BadDesignException e) {
                // A chromosome whose probe count fails is left out of the total.
                e.printStackTrace();
            }
        }
        return probes;
    }

    @Override
    /**
     * Returns number of probes for a given chromosome
     **/
    public int getNumOfProbes(int chr) throws BadDesignException {
        // The probe count is the length of the chromosome's start-position array in the design.
        return getDesignInfo().getStartPos()[chr].length;
    }

    @Override
    /**
     * Returns the total number of real probes (non-NAN log ratios) for a given sample and chromosome
     **/
    public int getNumOfRealProbes(int sample, int chr) {
        try {
            return Stats.countNonNaNs(getDataLogRatio(chr, sample));
        } catch (BadDesignException e) {
            e.printStackTrace();

        }
        return 0;
    }

    @Override
    /**
     * Returns the total number of real probes (non-NAN log ratios) for a given
     * sample
     *
     * @param sample sample index
     *
     * @return a total number of real probes
     */
    public int getTotalNumOfRealProbes(int sample) {
        int nchrs = getNumOfChromosomes();
        int probes = 0;
        for (int i = 0; i < nchrs; i++) {
            probes += getNumOfRealProbes(sample, i);
        }
        return probes;
    }

    @Override
    /**
     * Returns the Probe Ids for a given chromosome
     **/
    public String[] getProbeIds(int chr) throws BadDesignException {
        String[] probeIds = null;

        // Probe names are cached per chromosome; a missing or empty name list is replaced by
        // generated names.
        Object obj = cache.get("ProbeNames#" + chr);
        if (obj == null) {
            try {
                obj = getDesignInfo().getProbeNames(chr);
                if (obj == null || (obj instanceof String[] && ((String[]) obj).length == 0)) {
                    obj = generateDummyProbeNames(chr);
                }
            } catch (Exception e) {
                obj = generateDummyProbeNames(chr);
            }
            cache.put("ProbeNames#" + chr, obj);
        }
        probeIds = (String[]) obj;

        return probeIds;
    }

    private Object generateDummyProbeNames(int chr) throws BadDesignException {
        Object obj;
        int[] positions = getProbePositions(chr);
        int[] stopPositions = getProbeStopPositions(chr);
        obj = new String[positions.length];
        String[] allChrNames = getDesignInfo().getChrNames();
        for (int i = 0; i < stopPositions.length; i++) {
            ((String[]) obj)[i] = allChrNames[chr] + ":" + positions[i] + "-" + stopPositions[i];
        }
        return obj;
    }

    @Override
    /**
     * Returns the probe positions for a given chromosome
     **/
    public int[] getProbePositions(int chr) throws BadDesignException {
        try {
            return getDesignInfo().getStartPos(chr);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadDesignException("Invalid chromosome number");
        }
    }

    /**
     * Returns the probe stop positions for a given chromosome
     **/
    @Override
    public int[] getProbeStopPositions(int chr) throws BadDesignException {
        try {
            return getDesignInfo().getStopPos(chr);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadDesignException("Invalid chromosome number");
        }
    }

    /**
     * Return the number of samples in Aberration Results (always retuns 1)
     **/
    @Override
    public int getNumOfSamples() {
        return 1;
    }

    @Override
    /**
     * Returns a fixed copy of the log ratios (i.e. LogRatios being used in the visualization)
     **/
    public float[] getDataLogRatio(int chr, int sample) throws BadDesignException {
        try {
            // This returns the stored array itself, so writing to the result changes the input
            // values.
            return getInputValueForChr(chr);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadDesignException("Invalid sample number");
        }
    }

    /**
     * Returns a fixed copy of the log ratios (i.e. LogRatios being used in the visualization)
     * @param chromName
     *            : chromosome name
     * @return float Array of fixed log ratios
     **/
    public float[] getDataLogRatio(String chromName) throws BadDesignException {
        try {
            return getInputValueForChr(chromName);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new BadDesignException("Invalid sample number");
        }
    }

    @Override
    /**
     * Returns a aggregate/concatenated fixed copy of the logRatios for all chromosomes
     **/
    public float[] getDataLogRatioAllChrs(int sample) {
        float[][] logratio = getInputValue();
        return Stats.concatenate(logratio);
    }

    @Override
    /**
    * Returns an aggregate/concatenated fixed copy of the logRatios for all chromosomes except the last two
    **/
    public float[] getDataLogRatioAutosomes(int sample) {
        try {
            // Assumes the last two chromosomes are the non-autosomes; with fewer than two
            // chromosomes the array size is negative and the call throws.
            float[][] autosomeLogratios = new float[getNumOfChromosomes() - 2][];
            for (int i = 0; i < autosomeLogratios.length; i++) {
                autosomeLogratios[i] = getDataLogRatio(i, sample);
            }
            return Stats.concatenate(autosomeLogratios);
        } catch (BadDesignException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    /**
     * Returns logRatio errors for a given chromosome
     **/
    public float[] getDataError(int chr, int sample) throws BadDesignException {
        try {
            IMicroArray microArray = getMicroArray();
            return microArray.getLogRatioErrorForChr(microArray.getDesign().getChrNames()[chr]);
        }catch (CGHException e) {
            throw new BadDesignException("Error in fetching logRatioError");
        }catch (IncompleteImportException e) {
            throw new BadDesignException("Error in fetching logRatioError");
        }
    }

    /**
     * Returns logRatio errors (Error logRatio) based on the chromosome
     * @param chromName
     *            : chromosome name
     * @return float Array of logRatio errors
     **/
    public float[] getDataError(String chromName) throws BadDesignException {
        try {
           return getMicroArray().getLogRatioErrorForChr(chromName);
        } catch (CGHException e) {
            throw new BadDesignException("Error in fetching logRatioError");
        } catch (IncompleteImportException e) {
            throw new BadDesignException("Error in fetching logRatioError");
        }
    }

    @Override
    /**
     * subtracts the input corr from original logratios (WARNING: CAN NOT BE UNDONE)
     **/
    public void subtract(int sample, float corr) throws BadDesignException {
        try{
            objLogger.debug("correction for "+arrayID+"="+corr);
            float[][] inputVals = getInputValue();
            int nChrs = inputVals.length;
            for (int i = 0; i < nChrs; i++) {
                int size = inputVals[i].length;
                for (int j = 0; j < size; j++) {
                    // Changes every chromosome's input in place; the sample argument is ignored.
                    inputVals[i][j] -= corr;
                }
            }

        } catch (ArrayIndexOutOfBoundsException e){
            throw new BadDesignException("Invalid sample number");
        }
    }

    @Override
    /**
     * Returns the DLR standard deviation statistic (DLRS75), computed once and cached, with a lower bound of 0.01
     **/
    public float[] calcDLRS() {
        // Computed once; a DLRS75 below 0.01 is raised to 0.01 and also stored in the parent as
        // the DLR std dev.
        if (Float.isNaN(dlrs)) {
            dlrs = Stats.calcDlrs75(getDataLogRatioAllChrs(0));
            if (dlrs < 0.01)
                dlrs = 0.01F;
            super.setDlrSTDDeviation(dlrs);
        }
        // Both branches return the same one-element array, with a new array each time.
        if (dlrs > -1) {
            return new float[] { dlrs };
        } else {
            return new float[] { dlrs };
        }
    }

    /**
     * During result translation we need to retain only probe interval information
     * @param resultInterval
     *            : Aberrant interval
     * @param design
     *            : Design object containing the interval along with probe interval information
     * @return Interval : Interval containing probe interval information which can be used to map to the design
     **/
    @Override
    public Interval translateInterval(Interval resultInterval, ArrayData design) throws BadDesignException {
        if (design == null) {
            throw new BadDesignException("Array cannot be null");
        }
        if (resultInterval == null) {
            throw new BadDesignException("Interval cannot be null");
        }
        int chr = resultInterval.chr;
        if (chr >= getNumOfChromosomes() || chr >= design.getNumOfChromosomes()) {
            throw new BadDesignException("Illegal chromsome index");
        }
        Interval newInterval;
        try {
            newInterval = (Interval) resultInterval.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        ChromosomeData chrData[]=design.getChrData();
        
        // Positions between probes snap inward: the start moves to the next probe and the stop to
        // the previous one. Example: insertion point 5 gives -6, so start = 5 and stop = 4.
        int posStart = chrData[chr].translatePos2Ind(resultInterval.begPos);
        if (posStart < 0) {
            posStart = -posStart - 1;
        }

        int posStop = chrData[chr].translatePos2Ind(resultInterval.endPos);
        if (posStop < 0) {
            posStop = -posStop - 2;
        }

        int numOfProbes = design.getNumOfProbes(chr);
        // The stop index is clamped to the last probe of the target design.
        if (posStop >= numOfProbes) {
            posStop = numOfProbes - 1;
        }

        // Leave out intervals which are null.
        if (posStop < posStart) {
            return null;
        }

        newInterval.begInd = posStart;
        newInterval.endInd = posStop;
        // The positions are recomputed from the clamped indexes against the target design.
        newInterval.translateInd2Pos(design);

        return newInterval;
    }

    @Override
    public String toString() {
        return String.format("ArrayData: %d samples, %d chroms, %d probes",getNumOfSamples(),getNumOfChromosomes(),getTotalNumOfProbes());
    }
    
    /* ----------------------------------------------------------------
     * Implementation of ArrayData interface
     * ---------------------------------------------------------------- */

    
    @Override
    public SampleData getSampleData(String name) {
        // The name is ignored: there is always exactly one sample, named by the array id.
        return new CustomizedSampleData(getArrayID(), getNumOfChromosomes());
    }

    
    @Override
    public SampleData[] getSampleData(String[] names) {
        if (names == null) {
            return new SampleData[0];
        }

        ArrayList<SampleData> obtained = new ArrayList<SampleData>();
        for (int i = 0; i < names.length; i++) {
            SampleData sd = getSampleData(names[i]);
            if (sd != null) obtained.add(sd);
        }

        if (obtained.size() > 0) {
            return obtained.toArray(new SampleData[0]);
        } else {
            return new SampleData[0];
        }
    }

    
    @Override
    public ChromosomeData[] getChrData() {
        // A new array of views is built on each call, so the views are never shared between calls.
        ChromosomeData[] result = new CustomizedChromosomeData[getNumOfChromosomes()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getChrData(i);
        }
        return result;
    }

    
    public ChromosomeData getChrData(int which) {
        return new CustomizedChromosomeData(which);
    }


    
    @Override
    public void pos2Ind(Interval inVal) throws BadDesignException {
        if (inVal==null) {
            throw new IllegalArgumentException("Interval cannot be null");
        }
        int chr = inVal.chr;
        if (chr >= getNumOfChromosomes() || chr < 0) {
            throw new IllegalArgumentException("Illegal chromsome index");
        }
        ChromosomeData cd = getChrData(chr);

        // Same inward snapping as translateInterval, but done on this result's own design and
        // written into inVal.
        int posStart = cd.translatePos2Ind(inVal.begPos);
        if (posStart < 0) {
            posStart = -posStart-1;
        }

        int posStop = cd.translatePos2Ind(inVal.endPos);
        if (posStop < 0) {
            posStop = -posStop - 2;
        }
        
        int numProbes = getNumOfProbes(chr);
        if (posStop >= numProbes) {
            posStop = numProbes - 1;
        }

        inVal.begInd = posStart;
        inVal.endInd = posStop;
    }

    /**
     * Clears all cached data, including the analyzer, and takes a new result id, which is
     * registered as in the constructor when entry 21186 is 3.
     */
    public void flush() {
        cache.clear();        
        resetAberrationResult();
        cache.remove("Analyzer");
        analyzerAvailable = false;
        dlrs = Float.NaN;
        WorkSpace ws=WorkSpace.getInstance();
        if(((Integer)ws.get(21186)).intValue() == 3) {
            String id = CGHUtil.getUniqueId(this);
            setResultId(id);
            setSnpResult(null);
            CGHUtil.addAberrationResultIDToWFResultMap(ws.getSelectedExperiment().getName(), id);
        } else {
            setResultId(CGHUtil.getUniqueId(this));
            setSnpResult(null);
        }
    }

    /**
     * For the given chromosome id, returns the Fenced offset values (Centromers, Telomers etc).
     * @param chromosomeId -  Chromosome id 
     * @return int[] - Fenced offset values.
     */
    public int[] getFencedOffSet(int chromosomeId) {
        return getFencedOffSet(getDesignInfo().getAppliedFences(chromosomeId, SPLIT_P_Q_ARM));
    }
    
    /**
     * For a 2-D fences double arrays, separates the offset values to P/Q if P/Q arm split is applied.
     * @param appliedFencesArr - Actual 2-D (Applied) Fence double array  
     * @return - P/Q aligned fenced offset values 
     */
    public static int[] getFencedOffSet(int[][] appliedFencesArr) {
        // Keeps only the offsets of the fences marked included (flag 1), in their original order
        // and unsorted; each row is {flag, offset}.
        int[] fencedOffset;
        int[][] deepclonecopy = getCopy(appliedFencesArr);
        int fencedInclusion = 0;
        ArrayList<Integer> offsetList = new ArrayList<Integer>();
        for (int i = 0; i < deepclonecopy.length; i++) {
            if (deepclonecopy[i][0] == 1) {
                fencedInclusion++;
                offsetList.add(deepclonecopy[i][1]);
            }
        }
        fencedOffset = new int[offsetList.size()];
        for (int i = 0; i < fencedOffset.length; i++) {
            fencedOffset[i] = offsetList.get(i);
        }
        return fencedOffset;
    }
    
    /**
     * Copies one level deep so the caller's fence rows are never changed.
     */
    public static int[][] getCopy(int[][] src){
        int[][] finalArray = new int[src.length][];
        for(int i=0;i<finalArray.length;i++){
            finalArray[i] = new int[src[i].length];
            System.arraycopy(src[i],0,finalArray[i],0,src[i].length);
        }
        return finalArray;
    }
    
    /** 
     * This is the master method which returns the 2-d splited data based on the fence preferences. The goal of this method is to avoid inadvertent updation in get data calls.
     * 
     * @param chromsomeId -  Chromosome Id of the data which needs to be fenced splitted.
     * @return float[][] - Fenced data
     */
    public float[][] getFencedLogRatio(int chromsomeId) {
        float[][] finalFenced = null;
        // The split arrays are cached per chromosome, so callers share them and must not change
        // them.
        Object obj =cache.get(FENCED_LOG_RATIOS_KEY + chromsomeId);
        if(obj==null){
            obj = finalFenced;
            float[] logRatios = null;
            float[][] tmp =null ;
            try {
                logRatios = getDataLogRatio(chromsomeId,0);
                // An empty or missing input gives a 0x0 array, and that result is not cached.
                if(logRatios == null || logRatios.length == 0) {
                    objLogger.warn("Either size of logratio is 0 or null for chr "+chromsomeId+" for array "+getArrayID());
                    return new float[0][0];
                }
                    
            } catch (BadDesignException e) {
                e.printStackTrace();
                return new float[0][0];
            }
            /**
             * Extract the values after fencing
             */
            tmp = getFencedData(chromsomeId, logRatios);
            obj = tmp;
            cache.put(FENCED_LOG_RATIOS_KEY + chromsomeId, obj);
        }
        finalFenced = (float[][]) obj;
        return finalFenced;
    }
    
    /**
     * Returns the P and Q arms data splited (accroding to centromeres) of log ratios of a particular chromosome. The first double array is "P" and second double array is "Q"
     * @param chrName Chromosome name
     * @return 2-d log ratios by split into two arms "P" is the First double array and "Q" is the second double array of returned 2-d data.
     */
    public float[][] getPQArmLogRatio(String chrName) {

        float[][] finalPQArms = null;
        Object obj = null;
        float[] logRatios = null;
        float[][] tmp = null;
        try {
            logRatios = getDataLogRatio(chrName);
            if (logRatios == null || logRatios.length == 0) {
                objLogger.warn("Either size of logratio is 0 or null for chr " + chrName + " for array " + getArrayID());
                return new float[0][0];
            }
        } catch (BadDesignException e) {
            e.printStackTrace();
            return new float[0][0];
        }

        // The index array holds the centromere start and stop probe indexes; the split gives P =
        // [0, start), centromere, and Q from the stop index on.
        int[] centromereStartStopPos = getDesignInfo().getCentomereStartStopIndexes(chrName);// Align centromere on P & Q Arm Boundary
        tmp = CGHUtil.split1DTo2D(logRatios, new int[] { 0, centromereStartStopPos[0] , centromereStartStopPos[1]});

        // Keep the P and Q arm parts, dropping the centromere part
        finalPQArms = new float[2][]; //Always 2 arms of the chromosome
        finalPQArms[0] = tmp[0];
        finalPQArms[1] = tmp[2];
        return finalPQArms;
    }
    
    public float[][] getPQArmLogRatioError(String chrName) {
        float[][] finalPQArms = null;
        Object obj = null;
        float[] logRatioError = null;
        float[][] tmp = null;
        try {
            logRatioError = getDataError(chrName);
            if (logRatioError == null || logRatioError.length == 0) {
                objLogger.warn("Either size of logratio is 0 or null for chr " + chrName + " for array " + getArrayID());
                return new float[0][0];
            }
        } catch (BadDesignException e) {
            e.printStackTrace();
            return new float[0][0];
        }
        
        //Aligns PQ arm results into 2-d arrays 
        int[] centromereStartStopPos = getDesignInfo().getCentomereStartStopIndexes(chrName);// Align centromere on P & Q Arm Boundary
        tmp = CGHUtil.split1DTo2D(logRatioError,new int[] { 0, centromereStartStopPos[0] , centromereStartStopPos[1]});

        finalPQArms = new float[2][]; //Always 2 arms of the chromosome
        finalPQArms[0] = tmp[0];
        finalPQArms[1] = tmp[2];
        return finalPQArms;
    }

    public int[] getPQArmOffSet(String chrName) {
        int offsetPos[] = new int[2];
        int[] centomereNearestProbeIndexes = getDesignInfo().getCentomereStartStopIndexes(chrName);
        offsetPos[0] = 0;
        // The Q arm starts at the centromere stop index, matching the third piece of the split.
        offsetPos[1] = centomereNearestProbeIndexes[1];
        return offsetPos;
    }
    
    /**
     * For the given chromosome, this method divides the log ratio errors in two halves (PArm and QArm).
     * @param chromosome
     * @return
     */
    @Deprecated
    public float[][] getPQArmLogRatioError(int chromosome) {
        Object obj = null;
        float[] logRatioError = null;
        float[][] tmp = null;
        try {
            logRatioError = getDataError(chromosome, 0);
            if (logRatioError == null || logRatioError.length == 0) {
                objLogger.warn("Either size of logratio is 0 or null for chr " + chromosome + " for array " + getArrayID());
                return new float[0][0];
            }
        } catch (BadDesignException e) {
            e.printStackTrace();
            return new float[0][0];
        }
        int[] centromereStartStopPos = getDesignInfo().getCentomereStartStopIndexes(chromosome);// Align centromere on P & Q Arm Boundary
        tmp = CGHUtil.split1DTo2D(logRatioError,new int[] { 0, centromereStartStopPos[0] , centromereStartStopPos[1]});
        float[][] finalPQArms = new float[2][]; //Always 2 arms of the chromosome
        finalPQArms[0] = tmp[0];
        finalPQArms[1] = tmp[2];
        return finalPQArms;
    }

    /**
     * Based on the chromosome number, this method fetches the centromere index positions from the designInfo, and returns 0 and the centromere stop index in an array.
     * @param chromosome
     * @return
     */
    @Deprecated
    public int[] getPQArmOffSet(int chromosome) {
        int offsetPos[] = new int[2];
        int[] centomereNearestProbeIndexes = getDesignInfo().getCentomereStartStopIndexes(chromosome);
        offsetPos[0] = 0;
        offsetPos[1] = centomereNearestProbeIndexes[1];
        return  offsetPos;
    }
    
    
    /**
     * For the given chromosome id, returns the error ratios
     * @param chromosome 
     * @return - Two 1-D arrays with errors split if fence is applied and one 1-D array with all values if not applied
     */
    public float[][] getFencedLogRatioError(int chromosome) {
        float[][] finalFencedErrors = null;
        // Cached separately from log ratios; flushFencedLogRatios clears these entries too.
        Object obj = cache.get(FENCED_LOGRATIO_ERROR_KEY + chromosome);
        if (obj == null) {
            obj = finalFencedErrors;
            float[] logRatioError = null;
            try {
                logRatioError = getDataError(chromosome, 0);
                if (logRatioError == null || logRatioError.length == 0) {
                    objLogger.warn("Either size of dataError is 0 or null for chr " + chromosome + " for array " + getArrayID());
                    return new float[0][0];
                }
                    
            } catch (BadDesignException e) {
                e.printStackTrace();
                return new float[0][0];
            }
            
            finalFencedErrors = getFencedData(chromosome, logRatioError);
            
            
            obj = finalFencedErrors;
            cache.put(FENCED_LOGRATIO_ERROR_KEY + chromosome, obj);
        }        
        finalFencedErrors = (float[][]) obj;              
        return finalFencedErrors;
    }
    
    /**
     * For the given chromsome id, which is 0 based, returns the probe positions split by the applied fences.
     * @param chromosome
     * @return
     */
    public int[][] getFencedProbePosition(int chromosome) {
        int[][] finalFencedPos = null;
        Object obj = cache.get(FENCED_PROBE_POSITION_KEY + chromosome);
        if (obj == null) {
            obj = finalFencedPos;
            int[] probePositions = null;
            try {
                probePositions = getProbePositions(chromosome);
                if (probePositions == null || probePositions.length == 0) {
                    objLogger.warn("Either size of probePosition is 0 or null for chr " + chromosome + " for array "+getArrayID());
                    return new int[0][0];
                }
                    
            } catch (BadDesignException e) {
                e.printStackTrace();
                return new int[0][0];
            }
            obj = getFencedData(chromosome, probePositions);
            cache.put(FENCED_PROBE_POSITION_KEY + chromosome, obj);
        }
        int[][] fencedProbePositions = (int[][]) obj;
        return fencedProbePositions;
    }
    
    /**
     * For a 1D data, this method resolves the preferable cutoffs to get the 2-d results. 
     * @param chromosome
     * @param fetchedValues - 1-D Input data.
     * @return 2-D - Held data split after the cut offs are applied 
     */
    private float[][] getFencedData(int chromosome, float[] fetchedValues){
        
        int[][] appliedFencesArr = getDesignInfo().getAppliedFences(chromosome,SPLIT_P_Q_ARM); //SPLIT_P_Q_ARM - If true - P/Q split, if false - PQ split
        return getFencedData(appliedFencesArr, fetchedValues);        
    }
    /**
     * For a 1D data, this method resolves the preferable cutoffs to get the 2-d results. 
     * @param appliedFencesArr - applied fences
     * @param fetchedValues - 1-D Input data.
     * @return 2-D - Held data split after the cut offs are applied 
     */
    public static float[][] getFencedData(int[][] appliedFencesArr, float[] fetchedValues){
        
        int fencedInclusion = 0;
        float[][] tmpFenced = null;
        // Every fence offset is a cut point, whether included or not; the pieces match the sorted
        // offsets, but the inclusion flags are read in the original row order, so the rows should
        // already be sorted by offset.
        int[][] deepclonecopy = getCopy(appliedFencesArr);
        int[] obj = new int[deepclonecopy.length];
        for (int i = 0; i < deepclonecopy.length; i++) {
            if (deepclonecopy[i][0] == 1) {// this means include the fenced offset.
                fencedInclusion++;
            }
            obj[i] = deepclonecopy[i][1];
        }
        
        Arrays.sort(obj);
        // The null check cannot succeed after sort; an empty offset list leaves the data as one
        // piece, which is then dropped because no fence is included.
        if (obj == null || obj.length == 0) {
            tmpFenced = new float[][]{fetchedValues};
        } else {
            tmpFenced = CGHUtil.split1DTo2D(fetchedValues, obj);
        }
        // Resolve 2-d arrays to 2-d fences
        float[][] finalFenced = new float[fencedInclusion][];
        int k = 0;
        for (int i = 0; i < deepclonecopy.length; i++) {
            if (deepclonecopy[i][0] == 1) {
                // this means include the fenced offset.
                finalFenced[k++] = tmpFenced[i];
            }
        }
        return finalFenced;
    }
    
    /**
     * For a 1D data, this method resolves the preferable cutoffs to get the 2-d results. 
     * @param chromosome
     * @param fetchedValues - 1-D Input data.
     * @return 2-D - Held data split after the cut offs are applied 
     */
    private int[][] getFencedData(int chromosome, int[] fetchedValues){
        
        // Works like the float version but reads the design's fences directly, without copying
        // them.
        int[][] appliedFencesArr = getDesignInfo().getAppliedFences(chromosome,SPLIT_P_Q_ARM); //true - P/Q split, false - PQ split
        int fencedInclusion = 0;
        int[][] tmpFenced = null;
        int[] obj = new int[appliedFencesArr.length];
        for (int i = 0; i < appliedFencesArr.length; i++) {
            if (appliedFencesArr[i][0] == 1) {// this means include the fenced offset.
                fencedInclusion++;
            }
            obj[i] = appliedFencesArr[i][1];
        }
        
        Arrays.sort(obj);
        if (obj == null || obj.length == 0) {
            tmpFenced = new int[][]{fetchedValues};
        } else {
            tmpFenced = CGHUtil.split1DTo2D(fetchedValues, obj);
        }
        // Resolve 2-d arrays to 2-d fences
        int[][] finalFenced = new int[fencedInclusion][];
        int k = 0;
        for (int i = 0; i < appliedFencesArr.length; i++) {
            if (appliedFencesArr[i][0] == 1) {
                // this means include the fenced offset.
                finalFenced[k++] = tmpFenced[i];
            }
        }
        return finalFenced;
    }
    
    /**
     * Removes the cached fenced log ratios and clears the applied fences
     */
    public void flushFencedLogRatios(){
        // The cached fenced log ratios, errors and probe positions are all removed.
        for(int t=0;t<getDesignInfo().getChrNames().length;t++){
            cache.remove(FENCED_LOG_RATIOS_KEY + t);
            cache.remove(FENCED_LOGRATIO_ERROR_KEY + t);
            cache.remove(FENCED_PROBE_POSITION_KEY + t);
        }
        getDesignInfo().clearAppliedFences();
    }
}
