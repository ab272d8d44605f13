/*
 * Applies a step-gram segmentation to each sample's aberration result by writing each step
 * interval's mean onto the probes it covers, then marks which results are selected. The typed
 * processStep compares the current samples, threshold, minimum mean difference, stats type and
 * replicate setting against static fields saved by the previous run. Only when one differs does it
 * refresh the multi-design sparse map through the WorkSpace and recompute every sample. Per
 * sample, it allocates output arrays once, copies the analyzer's parameters, then maps intervals
 * onto probe start positions chromosome by chromosome.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.WSparseMapCreator;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Only the typed processStep overload does any work; the generic Step entry point returns null.
 */
public class ADMToAberrationResults implements Step {

    private static Logger objLogger = Logger.getLogger(ADMToAberrationResults.class.getName());
    /**
     * These cache keys are static, so every instance of this step shares them, and a change made
     * through one instance affects the reuse decision of all others.
     */
    private static float previousThresh=0;
    private static float previousMinDiff=0;
    private static String[] previousArrays = null;
    /**
     * The initial value is read once, when the class loads; on the very first call previousArrays
     * is still null, so a recompute happens regardless of this value.
     */
    private static boolean previousIntraArray = Design.isReplicateOn();

    public ADMToAberrationResults() {
    }

    /**
     * Nothing is thrown to the caller: the outer catch logs every exception as fatal with code
     * 1001. A null threshold or minMeanDiff fails while unboxing and ends in that catch. A null
     * script, result or analyzer data returns before selection flags are touched.
     */
    public void processStep(MicroArrayInfo[] maInfos, CGHExpData aData, AberrationResults result, StepGramAnalyzer script, Double threshold, Double minMeanDiff, String statsType,String[] sparseMapPrevious,ArrayList result1) throws CGHException {
        try {

            // Cache comparisons use these float copies, so two Double settings that round to the
            // same float count as unchanged.
            float dblThreshold = threshold.floatValue();
            float minDiff = minMeanDiff.floatValue();
            if (script == null || result == null) {
                return;
            }
            ArrayData adata = script.getData();
            if (adata == null) {
                return;
            }
            // Sample ids come from the analyzer's own data, so position i here matches the
            // per-sample index used with getDlrs, getAlpha and getAlphaThreshold below.
            String[] samples = this.getArrayIds(adata);
            // Only when the data set, threshold, minimum mean difference, stats type or replicate setting changes, we need to reset all aberration values.
            if (previousArrays == null || !isSameDataSet(previousArrays, samples) || previousThresh != dblThreshold || previousMinDiff != minDiff
                    ||!(AberrationResults.statsType.equals(statsType)) || previousIntraArray != Design.isReplicateOn()) {
                // isSameDataSet only checks that every current sample was in the cached list.
                // Going from {A,B,C} to {A,B} reuses the results, but adding D forces this block.
                objLogger.debug("Need to reset aberration values in aberration result.");

                // Cache values are saved before recomputing; if a sample later fails inside the
                // loop, the cached data set is cleared so the next call recomputes.
                previousThresh = dblThreshold;
                previousMinDiff = minDiff;
                previousArrays = samples;
                previousIntraArray = Design.isReplicateOn();
                // This is a static field on AberrationResults, so the stats type becomes visible
                // to all code that reads it, not just this step.
                AberrationResults.statsType = statsType;

                // Only arrays whose id is a sample of aData.cghArrayData count, and a sparse map
                // is only needed when those arrays span more than one design id.
                if (this.isMultipleDesigns(this.getCGHArrays(maInfos, aData.cghArrayData))) {
                    // Only designs of type "cgh" (an exact, case-sensitive match) are collected,
                    // each once, in first-seen order.
                    String[] cghDesignIds = getUniqueCGHDesignIds(maInfos);
                    // isSameDesigns ignores order, so the same designs listed differently do not
                    // rebuild the map.
                    if (sparseMapPrevious == null || sparseMapPrevious.length == 0 || !isSameDesigns(sparseMapPrevious, cghDesignIds)) {
                        objLogger.debug("Creating new sparse map. Old sparse map is not valid.");
                        // createSparseMap returns nothing used here; its output is read back from
                        // the WorkSpace on the next two lines.
                        WSparseMapCreator.createSparseMap(cghDesignIds);
                        // 701: initial design ids, 700: sparse map
                        sparseMapPrevious = (String[]) WorkSpace.getInstance().get(701);
                        result1 = (ArrayList) WorkSpace.getInstance().get(700);
                    }
                    // A WorkSpace flag that is missing counts as a mismatch, so the sparse map is
                    // updated for replicates in that case too.
                    if (!this.isSameIntraArrayReplicateCondition()) {
                        WSparseMapCreator.updateSparseMapForIntraReplicate();
                        result1 = (ArrayList) WorkSpace.getInstance().get(700);
                    }
                }

                for (int index = 0; index < adata.getNumOfSamples(); index++) {
                    try {
                        // Each sample has its own try, so one failing sample does not stop the
                        // others. A sample with no result under its name is skipped.
                        AberrationResult r = (AberrationResult) result.getResultById(adata.getSampleName(index));
                        if (r == null) {
                            continue;
                        }
                        // Arrays are only allocated on the first calculation and are reused
                        // afterwards. A probe that no interval covers keeps its earlier value. For
                        // a chromosome with 3 probes, this creates three zeroed float arrays of
                        // length 3 and a filter array of three true values.
                        if (!r.isAberrationCalculated) {
                            // allocate empty result arrays sized like the input values
                            float[][] inputVal = r.getInputValue();
                            boolean[][] filterFlag = new boolean[inputVal.length][];
                            float[][] aberrationVal = new float[inputVal.length][];
                            float[][] normalizedData = new float[inputVal.length][];
                            float[][] pvalue = new float[inputVal.length][];
                            for (int c = 0; c < inputVal.length; c++) {
                                filterFlag[c] = new boolean[inputVal[c].length];
                                java.util.Arrays.fill(filterFlag[c], true);
                                aberrationVal[c] = new float[inputVal[c].length];
                                normalizedData[c] = new float[inputVal[c].length];
                                pvalue[c] = new float[inputVal[c].length];
                            }
                            r.setAberrationResult(aberrationVal);
                            r.setFilterFlag(filterFlag);
                            r.setNormalizedData(normalizedData);
                            r.setPValue(pvalue);
                        }

                        r.setMinMeanDiff(minDiff);
                        r.setThreshold(dblThreshold);
                        r.setDlr(script.getDlrs()[index]);
                        r.setMinThresh(script.getMinThreshold());
                        r.setAlpha(script.getAlpha(index));
                        r.setAlphaThreshold(script.getAlphaThreshold(index));
                        
                        // getIntervals runs before the probe check below, so a chromosome with no
                        // probes still goes through the analyzer.
                        for (int c = 0; c < adata.getNumOfChromosomes(); c++) {

                            // creating flat step for display
                            Interval[] flatSteps = script.getIntervals(index, c, dblThreshold, minDiff);
                            Interval[] totalSteps = script.createStepFunction(c, flatSteps);

                             // A chromosome with no probe positions is logged as fatal but only
                             // skipped; the other chromosomes of the sample are still processed.
                             if (r.getDesignInfo().getStartPos() == null || r.getDesignInfo().getStartPos()[c] == null || r.getDesignInfo().getStartPos()[c].length == 0) {
                                    objLogger.fatal("No of probes is 0 for sample " + r.getArrayID() + " for chr " + c);
                                    continue;
                             }
                             
                             float[] eachChromosome = r.getAberrationResultForChr(c);

                            // find probes to start from
                            for (int ti = 0; ti < totalSteps.length; ti++) {
                                Interval intv = totalSteps[ti];
                                // The scan restarts at probe 0 for each interval and assumes start
                                // positions are ascending. With starts [100,200,300] and an
                                // interval from 150 to 310, the scan stops at index 1; probes 1
                                // and 2 get the mean, then the loop reaches the end.
                                int probeIndex = 0;
                                while (intv.begPos > r.getDesignInfo().getStartPos()[c][probeIndex]) {
                                    probeIndex++;
                                    if (probeIndex == r.getDesignInfo().getStartPos()[c].length) {
                                        break;
                                    }
                                }
                                // no probe at or after the start of this interval
                                if (probeIndex == r.getDesignInfo().getStartPos()[c].length) {
                                    // An interval beginning at 350 with the same starts runs the
                                    // index up to 3, which equals the length, so it writes
                                    // nothing.
                                    continue;
                                }

                                // Writing stops at the first probe past endPos, so each interval
                                // writes only a contiguous run of probes.
                                for (; probeIndex < r.getDesignInfo().getStartPos()[c].length; probeIndex++) {
                                    if (intv.begPos <= r.getDesignInfo().getStartPos()[c][probeIndex] && intv.endPos >= r.getDesignInfo().getStartPos()[c][probeIndex]) {
                                        eachChromosome[probeIndex] = intv.mean;
                                        // pvalue is set to 0 for every probe in the interval
                                        r.getPValue()[c][probeIndex] = 0;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
 
                        // The flag is set only after every chromosome succeeds; if an exception
                        // escapes first, the flag keeps its old value.
                        r.isAberrationCalculated = true;
                    } catch (Exception e) {
                        // Clearing the cached sample list makes the next call recompute every
                        // sample, not just the one that failed.
                        previousArrays = null;
                        e.printStackTrace();
                    }
                }
            }
            // Selection is refreshed on every call, including calls that reuse cached results.
            for (int i = 0; i < result.size(); i++) {
                result.get(i).setSelected(false);
            }
            for (int i = 0; i < maInfos.length; i++) {
                // Only bit 0 of the status is tested; a result is selected if any array info with
                // that bit set has the same id.
                if ((maInfos[i].getStatus() & 1) == 1) {
                    Result r = result.getResult(maInfos[i].getArray().getId());
                    if (r != null) {
                        r.setSelected(true);
                    }
                }
            }
            objLogger.debug("Step Finished.");
        } catch (Exception e) {
            // The exception is wrapped only so its CGHException text can be logged; it is not
            // rethrown.
            objLogger.fatal((new CGHException(1001, e)).toString());
        }

    }
    
    /**
     * Returns the pvalue (score) of every interval covering the chromosome.
     */
    private double[] getPValsForIntervals(AberrantInterval[] steps, int chr, int numProbes){
        //create a dummy parent to generate interval list
        AberrantInterval dummy = new AberrantInterval(chr, 0, numProbes-1, 0);
        // Top-level steps are attached for a time to a dummy covering probes 0 to numProbes-1 with
        // score 0, so gaps between them score 0. With 10 probes and one step over 3..5 scoring s,
        // this yields [0, s, 0].
        for(AberrantInterval step: steps){
            //top level with no parent
            if(step.parent == null){
                step.parent = dummy;
                dummy.children.add(step);
            }
        }
        
        ArrayList<AberrantInterval> intervals = getPValForAbrInterval(dummy);
        //undo
        for(AberrantInterval step: steps){            
            // Only the links made above are undone; steps that already had a real parent are left
            // untouched, and the dummy is discarded.
            if(step.parent == dummy){
                step.parent = null;
            }
        }
        
        // The result has one value per leaf segment, left to right, in the order that
        // dummy.children was filled from steps.
        double[] pvals = new double[intervals.size()];
        for(int ti= 0; ti < pvals.length; ti++){
            pvals[ti] = intervals.get(ti).score;
        }
        return pvals;
    }
    
    /**
     * recursive function to fill up all missing region on an interval with
     * parent's pvalue and return interval array of not null pvalues
     */
    private ArrayList<AberrantInterval> getPValForAbrInterval(AberrantInterval interval){
         // Children must be sorted by begInd and must not overlap. For a parent over 0..9 with
         // children 2..3 and 6..7, the list is gap 0..1, child 2..3, gap 4..5, child 6..7, gap
         // 8..9. Each gap takes the parent's mean and score.
         ArrayList<AberrantInterval> intervalList = new ArrayList<AberrantInterval>();
             //compile all children
            int begInd = interval.begInd;
            int begPos = interval.begPos;            
            for (AberrantInterval inter : interval.children) {
                if (inter.begInd > begInd) {
                    AberrantInterval missing = new AberrantInterval(interval.chr,  begInd, inter.begInd - 1, interval.mean);
                    missing.score = interval.score;
                    missing.setPos(begPos, inter.begPos - 1);
                    intervalList.add(missing);
                }
                intervalList.addAll(getPValForAbrInterval(inter));
                // Move the cursor past the child, so the next gap starts right after it in both
                // index and position.
                begInd = inter.endInd + 1;
                begPos = inter.endPos + 1;
            }
            //check if a tail end
            if (interval.endInd >= begInd) {
                AberrantInterval missing = new AberrantInterval(interval.chr, begInd, interval.endInd, interval.mean);
                missing.score = interval.score;
                missing.setPos(begPos, interval.endPos);
                intervalList.add(missing);
            } 
        return intervalList;
    }

    private boolean isSameDataSet(String[] prev, String[] current) {
        // A cached list shorter than the current one cannot contain every current id. An empty
        // current list with a non-null cache always counts as the same.
        if (prev == null || prev.length < current.length) {
            return false;
        }
        for (int i = 0; i < current.length; i++) {
            boolean found = false;
            for (int j = 0; j < prev.length; j++) {
                if (current[i].equals(prev[j])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * BadDesignException from getSampleName propagates; in processStep it reaches the outer catch.
     */
    private String[] getArrayIds(ArrayData aData) throws BadDesignException {
        String[] arrayIds = new String[aData.getNumOfSamples()];
        for (int i = 0; i < arrayIds.length; i++) {
            arrayIds[i] = aData.getSampleName(i);
        }
        return arrayIds;
    }

    @Override
    public Object processStep(Object data) throws CGHException {
        return null;
    }

    /**
     * The indexOf check runs before the type check, so a non-cgh design is looked at again each
     * time it appears.
     */
    private String[] getUniqueCGHDesignIds(MicroArrayInfo[] maInfos) {
        ArrayList aList = new ArrayList();
        for (int i = 0; i < maInfos.length; i++) {
            int index = aList.indexOf(maInfos[i].getArray().getDesignIdentifier());
            if (index == -1) {
                if (maInfos[i].getArray().getDesign().getType().equals("cgh")) {
                    aList.add(maInfos[i].getArray().getDesignIdentifier());
                }
            }
        }
        String[] designs = (String[]) aList.toArray(new String[0]);
        return designs;
    }

    /**
     * The result keeps the order of maInfos and adds each entry at most once. A BadDesignException
     * for one sample is printed, and matching goes on with the next sample.
     */
    private MicroArrayInfo[] getCGHArrays(MicroArrayInfo[] maInfos, ArrayData aData) {
        ArrayList aList = new ArrayList();
        for (int i = 0; i < maInfos.length; i++) {
            for (int j = 0; j < aData.getNumOfSamples(); j++) {
                try {
                    if (aData.getSampleName(j).equals(maInfos[i].getArray().getId())) {
                        aList.add(maInfos[i]);
                        break;
                    }
                } catch (BadDesignException badDesignException) {
                    badDesignException.printStackTrace();
                }
            }
        }
        MicroArrayInfo[] array = (MicroArrayInfo[]) aList.toArray(new MicroArrayInfo[0]);
        return array;
    }

    /**
     * Returns the first entry whose array id matches, or null if none does.
     */
    private MicroArrayInfo getMAInfoById(MicroArrayInfo[] maInfos, String id) {
        for (int i = 0; i < maInfos.length; i++) {
            if (maInfos[i].getArray().getId().equals(id)) {
                return maInfos[i];
            }
        }
        return null;
    }

    private boolean isMultipleDesigns(MicroArrayInfo[] maInfos) {
        // Zero or one array can never mix designs.
        if (maInfos == null || maInfos.length <= 1) {
            return false;
        }
        String id = maInfos[0].getArray().getDesignIdentifier();
        for (MicroArrayInfo maInfo : maInfos) {
            if (!id.equals(maInfo.getArray().getDesignIdentifier())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the WorkSpace holds a flag and it equals the current Design replicate
     * setting.
     */
    public boolean isSameIntraArrayReplicateCondition(){
        // 4005: intra-array replicate flag stored in the workspace
        Boolean f = (Boolean)WorkSpace.getInstance().get(4005);
        if(f == null){
            return false;
        }
        return  (f.booleanValue() == Design.isReplicateOn());
    }
    /**
     * Compares as unordered lists: the lengths must match and each id in the second list must
     * appear in the first.
     */
    private boolean isSameDesigns(String[] pDesign, String[] pDesignIds) {
        if (pDesign.length != pDesignIds.length) {
            return false;
        }
        for (int i = 0; i < pDesignIds.length; i++) {
            boolean found = false;
            for (int j = 0; j < pDesign.length; j++) {
                if (pDesignIds[i].equals(pDesign[j])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    public static String[] getPreviousArrays() {
        return previousArrays;
    }

    /**
     * Setting this to null forces the next processStep call to recompute every sample.
     */
    public static void setPreviousArrays(String[] aPreviousArrays) {
        previousArrays = aPreviousArrays;
    }
}
