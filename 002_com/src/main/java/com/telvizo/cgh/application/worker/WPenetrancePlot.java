/*
 * Computes, for each chromosome, the fraction of arrays whose aberration signal shows an
 * amplification or a deletion at each probe locus, and publishes the results in the shared
 * WorkSpace. doJob reads run-mode flags from the workspace and hands multisample-triage runs to
 * WPenetrancePlotForTriage; otherwise it takes the aberration results of the selected arrays. When
 * the experiment has more than one design, it maps each build chromosome to each design's own
 * chromosome index and lets AberrationUtil do the counting. With a single design it counts
 * amplified and deleted samples itself, locus by locus. Each chromosome's list is either kept in
 * the result map or, in workflow mode, persisted with only a lookup key kept, and PENETRANCE_READY
 * is set on every non-triage exit, including after errors.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationUtil;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.algorithm.PenetranceData;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.TriageAberrationRecord;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that fills CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS with a map from chromosome name to
 * either a PenetranceData list or a persistence key, reporting failure through the errorCode it
 * sets and a false return value.
 */
public class WPenetrancePlot extends Worker {
    /**
     * Outcome returned by doJob; it is set to true at the start of each run and set to false by
     * any of the caught exceptions.
     */
    private boolean result;

    private static Logger logger = Logger.getLogger(WPenetrancePlot.class
                                                   .getName());

    /**
     * Creates a Penetrance plot for each chromosome.
     */
    @Override
    public boolean doJob() {
        logger.debug(CGHUtil.getDebugMsg(1130, "doJob")); //$NON-NLS-1$
        WorkSpace ws = WorkSpace.getInstance();
        
        Object o = ws.get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
        // A missing key counts as false, while a value that is not a Boolean would fail this cast,
        // which sits outside the try block below.
        boolean runningFromTriage = o!= null && ((Boolean)o).booleanValue() ? true: false;
        
        // Triage runs are handled entirely by the other worker, so this worker then sets neither
        // the result map nor the ready flag itself.
        if(runningFromTriage) {
            return new WPenetrancePlotForTriage().doJob();
        }
        
        TriageAberrationRecord stackedRecord=null;
        Object ob = ws.get(CGHWorkspaceKeys.RUNNING_FROM_SAMPLE_MANAGER);
        // The stacked record exists only when stacked mode is on and the stacked view is open. The
        // stacked branches below use the array signals when stackedRecord is null.
        boolean stackedMode = ob!=null && Boolean.valueOf(ob.toString())? true: false;
        // The sample manager flag is parsed from its string form, so either Boolean.TRUE or the
        // text "true" in any case turns stacked mode on; the stacked record is built only if the
        // stacked view is also open.
        if(stackedMode && CGHUtil.isStackedViewOpen()) {
            // The selected stacked record is wrapped so its per-chromosome signals can stand in
            // for every array's own signals in both branches below.
            stackedRecord = new TriageAberrationRecord((AberrationRecord)StackedTriageView.getInstance().getStackedMediator().getSelectedRecord(), true);
        }

        try {
            result = true;
            // An empty map is published first, so a run that fails part-way leaves readers with an
            // empty result instead of the results of a previous run.
            ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS,
                   new HashMap<String, Object>());
            // Each returned Result is cast to AberrationResult below; any other type raises a
            // ClassCastException that ends in the generic handler with error code 1001.
            Result[] sarr = ((AbstractResults) ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS))
                    .getResultForSelectedArrays();
            AberrationResult abrrst = null;
            HashMap<String, Object> penetranceMap = new HashMap<String, Object>();
            int idx = ws.getSelectedChrIndex();
            int total = sarr == null ? 0 : sarr.length;

            // With no arrays there is nothing to count, so the ready flag is set and the published
            // map stays empty.
            if (total == 0) {
                ws.set(CGHWorkspaceKeys.PENETRANCE_READY, true);
                return true;
            }

            String[] chrs = GenomeBuild.getAllChromosomes(ws.getBuidName());

            // Maps design id to a map from build chromosome to that chromosome's index in the
            // design's own chromosome list, or -1 if the design lacks it; for build chromosomes
            // chr1 and chrY and a design listing only CHR1, the entry is {chr1=0, chrY=-1}.
            HashMap<String, HashMap<String, Integer>> designMap = new HashMap<String, HashMap<String, Integer>>();
            String chr;
            Integer chridx = -1;
            logger.debug("Start iteration on Arrays...");
            int k = 0;
            // Arrays that share a design overwrite the same entry with an identical map, so there
            // is one entry per distinct design id.
            for (k = 0; k < total; k++) {
                abrrst = (AberrationResult) sarr[k];
                String did = abrrst.getDesignInfo().getDesignId();
                String[] design_chrs = abrrst.getDesignInfo().getChrNames();
                HashMap<String, Integer> chridxMap = new HashMap<String, Integer>();
                for (int j = 0; j < chrs.length; j++) {
                    chr = chrs[j];
                    chridx = -1;
                    int jj = 0;
                    for (jj = 0; jj < design_chrs.length; jj++) {
                        // The match ignores case and stops at the first hit, so build name chrX
                        // matches a design name CHRX.
                        if (chr.equalsIgnoreCase(design_chrs[jj])) {
                            chridx = jj;
                            break;
                        }
                    }
                    chridxMap.put(chr, chridx);
                }
                designMap.put(did, chridxMap);
            }
            logger.debug("end iteration on Arrays...");
            Experiment exp = ws
                    .getSelectedExperiment();
            String experimentId = exp.getExperimentResultId();

            PersistenceManager persistenceManager = PersistenceManager
                    .getReference();

            // More than one design name means the same chromosome can sit at different indexes for
            // different arrays, which is why that case takes the per-design branch below.
            boolean isMultipleDesign = false;
            String[] dids = exp.getDesignNames();
            if (dids != null && dids.length > 1) {
                isMultipleDesign = true;
            }
            // These six lists are kept in parallel: entry n of each one describes the same array
            // for the chromosome being processed, and they are rebuilt for each chromosome.
            ArrayList<float[]> signalValueList = new ArrayList<float[]>();
            ArrayList<ArrayList<String>> probeNameList = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<String>> descriptionList = new ArrayList<ArrayList<String>>();
            ArrayList<int[]> startPosList = new ArrayList<int[]>();
            ArrayList<int[]> stopPosList = new ArrayList<int[]>();
            ArrayList<boolean[]> filterFlaggedList = new ArrayList<boolean[]>();

            if (isMultipleDesign) {
                logger.debug("Multiple designs**************");
                if (chrs != null) {
                    logger.debug("Start iteration on chr");
                    for (int index = 0; index < chrs.length; index++) {
                        chr = chrs[index];
                        boolean isFilterFlagNotExist = false;
                        for (int i = 0, arlen = total; i < arlen; i++) {
                            abrrst = (AberrationResult) sarr[i];
                            // outside stacked mode there is no stacked record to read the normalization from
                            RecordNormalization recordNorm = stackedRecord != null
                                    ? stackedRecord.getRecordNormalization()
                                    : CytoUtil.getRecordNormalizationForMicroArray();
                            // The replicate setting decides which variant of the design's start
                            // and stop positions is read for this array.
                            boolean includeDesignAlt = recordNorm.isReplicateOn();
                            // Unselected arrays and arrays without calculated aberrations add no
                            // entry to any list, so they are left out of this chromosome's counts
                            // entirely.
                            if (!abrrst.isSelected()
                                    || !abrrst.isAberrationCalculated) {
                                continue;
                            }

                            String did = abrrst.getDesignInfo().getDesignId();

                            HashMap<String, Integer> map = designMap
                                    .get(did);

                            idx = map.get(chr).intValue();

                            // A design lacking this chromosome still gets empty entries, so every
                            // list keeps exactly one slot per counted array and the lists stay
                            // aligned.
                            if (idx == -1) {
                                signalValueList.add(new float[0]);
                                startPosList.add(new int[0]);
                                stopPosList.add(new int[0]);
                                filterFlaggedList.add(new boolean[0]);
                                probeNameList.add(new ArrayList<String>());
                                descriptionList.add(new ArrayList<String>());
                            } else {
                                // When a stacked record exists, its signal for this chromosome
                                // index is used in place of each array's signal, and the workspace
                                // is marked for probe-based report generation.
                                if (stackedMode && stackedRecord != null) {
                                    ws.set(CytoWorkspaceKeys.PROBE_BASED_REPORT_GENERATION, true);
                                    float[] signalVal = stackedRecord.getAberrationResultForChr(idx);
                                    signalValueList.add(signalVal);
                                } else {
                                    float[] signalVal = abrrst.getAberrationResultForChr(idx);
                                    signalValueList.add(signalVal);
                                }

                                startPosList.add(abrrst.getDesignInfo().getStartPos(includeDesignAlt)[idx]);
                                stopPosList.add(abrrst.getDesignInfo().getStopPos(includeDesignAlt)[idx]);
                                ArrayList<String> qProbeName = null;

                                // Probe names and descriptions use the microarray normalization's
                                // replicate setting, even when positions above were chosen by the
                                // stacked record's normalization.
                                RecordNormalization recNorm = CytoUtil.getRecordNormalizationForMicroArray();
                                // Any failure or null result while reading design data gives an
                                // empty list, so one array's missing annotation does not abort the
                                // chromosome.
                                try {
                                    qProbeName = abrrst.getMicroArray().getDesign().getDesignData("ProbeName", chr, recNorm.isReplicateOn()); //$NON-NLS-1$
                                    if (qProbeName == null) {
                                        qProbeName = new ArrayList<String>();
                                    }
                                } catch (Throwable e) {
                                    qProbeName = new ArrayList<String>();
                                }

                                probeNameList.add(qProbeName);

                                ArrayList<String> desc = null;
                                try {
                                    desc = abrrst.getMicroArray().getDesign().getDesignData("Description", chr, recNorm.isReplicateOn());
                                    if (desc == null) {
                                        desc = new ArrayList<String>();
                                    }
                                } catch (Throwable th) {
                                    desc = new ArrayList<String>();
                                }

                                descriptionList.add(desc);

                                // If any counted array has no filter flags, the flag is raised for
                                // the whole chromosome, and its filter list can then be shorter
                                // than the other lists.
                                if (abrrst.getFilterFlag() != null) {
                                    filterFlaggedList.add(abrrst
                                            .getFilterFlag()[idx]);
                                } else {
                                    isFilterFlagNotExist = true;
                                }
                            }
                        }
                        logger.debug("end iteration on Arrays");

                        boolean[][] filterflags = null;
                        // When some array lacked flags, filterflags stays null and AberrationUtil
                        // is told, through the last argument, that no filtering applies.
                        if (!isFilterFlagNotExist) {
                            filterflags = filterFlaggedList
                                    .toArray(new boolean[0][0]);
                        }
                        // The parallel lists are turned into arrays in the same order, so index n
                        // in each argument still refers to the same array.
                        ArrayList<PenetranceData> penetranceDataList = AberrationUtil
                                .getPenetrationPercentage(
                                                          chr,
                                                          probeNameList
                                                                  .toArray(new ArrayList[0]),
                                                          startPosList
                                                                  .toArray(new int[0][0]),
                                                          stopPosList
                                                                  .toArray(new int[0][0]),
                                                          descriptionList
                                                                  .toArray(new ArrayList[0]),
                                                          signalValueList
                                                                  .toArray(new float[0][0]),
                                                          filterflags,
                                                          isFilterFlagNotExist);

                       logger.info("RUNNING_FROM_RESULT_DIALOG"+ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG));

                        boolean runningFromResultDialog = false;
                        boolean runningFromTriage_Multiexp = false;
                        // Unboxing an absent workspace value throws a NullPointerException, which
                        // is swallowed here, so a missing key leaves the flag false.
                        try {
                            runningFromResultDialog = (Boolean) ws
                                    .get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
                        } catch (Exception e) {

                        }
                        try {
                            runningFromTriage_Multiexp = (Boolean) ws
                                    .get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
                        } catch (Exception e) {

                        }

                        // Runs from the result dialog or from triage keep the lists in memory;
                        // other runs persist them only in workflow mode.
                        if (runningFromResultDialog || runningFromTriage_Multiexp) {
                            penetranceMap.put(chr, penetranceDataList
                                    );
                        } else {
                            if (CGHUtil.isWorkflowMode()) {
                                String resultName = "penetrancePlot_" + chr;
                                // The list is stored for this experiment result under
                                // "penetrancePlot_" plus the chromosome, for example
                                // penetrancePlot_chr7, and the map keeps only [experimentId,
                                // resultName] for loading it later.
                                persistenceManager.setValue("ExperimentResult",
                                                            experimentId,
                                                            resultName,
                                                            penetranceDataList,
                                                            null);
                                ArrayList<String> key = new ArrayList<String>();
                                key.add(experimentId);
                                key.add(resultName);
                                penetranceMap.put(chr, key);
                            } else {
                                penetranceMap.put(chr, penetranceDataList);
                            }
                        }

                        // Fresh lists for the next chromosome, so its entries cannot mix with this
                        // chromosome's rows.
                        signalValueList = new ArrayList<float[]>();
                        startPosList = new ArrayList<int[]>();
                        stopPosList = new ArrayList<int[]>();
                        probeNameList = new ArrayList<ArrayList<String>>();
                        descriptionList = new ArrayList<ArrayList<String>>();
                        filterFlaggedList = new ArrayList<boolean[]>();

                    }
                    logger.debug("end iteration on chr");
                }
            } else {
                logger.debug("single design**************");
                // With one design, the chromosome names come from the first array's design, and
                // each name's position in this list is the index used for positions, signals and
                // filter flags.
                String[] design_chrs = ((AberrationResult) sarr[0]).getMicroArray().getDesign()
                        .getChrNames();
                RecordNormalization recordNorm = CytoUtil.getRecordNormalizationForMicroArray();
                boolean includeDesignAlt = recordNorm.isReplicateOn();
                if (design_chrs != null) {
                    boolean isFilterFlagNotExist = false;
                    logger.debug("Start iteration on chr");
                    int[] startPos = null;
                    int[] stopPos = null;
                    ArrayList<String> probeNames = null;
                    ArrayList<String> descriptions = null;
                    for (int index = 0; index < design_chrs.length; index++) {
                        // abrrst here is the last result assigned by an earlier loop; positions
                        // and design data are read from it on the basis that all arrays share one
                        // design.
                        DesignInfo designInfo = abrrst.getDesignInfo();
                        startPos = designInfo.getStartPos(includeDesignAlt)[index];
                        stopPos = designInfo.getStopPos(includeDesignAlt)[index];
                        
                        
                        Design design = abrrst.getMicroArray().getDesign();
                        probeNames = design.getDesignData("ProbeName", design_chrs[index], includeDesignAlt);
                        descriptions = design.getDesignData("Description", design_chrs[index], includeDesignAlt);

                        // One signal row is added per array, with no isSelected or
                        // isAberrationCalculated check, and total, the array count, is also the
                        // denominator used below.
                        for (int j = 0, arlen = total; j < arlen; j++) {
                            abrrst = (AberrationResult) sarr[j];
                            if(stackedMode && stackedRecord != null) {
                                ws.set(CytoWorkspaceKeys.PROBE_BASED_REPORT_GENERATION, true);
                                float[] signalVal = stackedRecord.getAberrationResultForChr(index);
                                signalValueList.add(signalVal);
                            } else {
                                float[] signalVal = abrrst.getAberrationResultForChr(index);
                                signalValueList.add(signalVal);
                            }
                            // Once an array without filter flags is found, no more flags are
                            // collected; the partial list is then never read, because the flag
                            // short-circuits the test below.
                            if (!isFilterFlagNotExist) {
                                if (abrrst.getFilterFlag() != null) {
                                    filterFlaggedList.add(abrrst.getFilterFlag()[index]);
                                } else {
                                    isFilterFlagNotExist = true;
                                }
                            }
                        }
                        ArrayList<PenetranceData> penetranceDataList = new ArrayList<PenetranceData>();
                        // Loci are counted along the stop positions; each sample is tested at
                        // locus i, and the sample and locus counts can differ.
                        for (int i = 0; i < stopPos.length; i++) { //for each locus 
                            int delCount = 0;
                            int amplCount = 0;
                            for (int j = 0; j < total; j++) {//for each sample
                                // A true filter flag lets the sample's value at this locus count;
                                // without filter flags every sample's value counts.
                                if (isFilterFlagNotExist || (filterFlaggedList.get(j))[i]) {

                                    float val = Float.NaN;
                                    // A signal row shorter than the position arrays, or a null
                                    // row, just skips that sample at this locus instead of failing
                                    // the chromosome.
                                    try {
                                        val = signalValueList.get(j)[i];
                                    } catch (ArrayIndexOutOfBoundsException e1) {
                                        continue;
                                    } catch (NullPointerException e2) {
                                        continue;
                                    }
                                    // A positive signal counts as amplification and a negative one
                                    // as deletion; zero and NaN count as neither.
                                    if (val > 0) {
                                        amplCount++;
                                    } else if (val < 0) {
                                        delCount++;
                                    }
                                }
                            }

                            String probeName = null;
                            if (probeNames != null && probeNames.size() > i) {
                                probeName = probeNames.get(i);
                            }
                            String desc = null;
                            if (descriptions != null && descriptions.size() > i) {
                                desc = descriptions.get(i);
                            }
                            // Missing names fall back to chromosome and range, for example
                            // "chr1:1000-2000" for start 1000 and stop 2000.
                            if (probeName == null) {
                                probeName = design_chrs[index] + ":" + startPos[i] + "-" + stopPos[i];
                            }
                            if (desc == null) {
                                desc = design_chrs[index] + ":" + startPos[i] + "-" + stopPos[i];
                            }

                            PenetranceData penetranceData = new PenetranceData();
                            penetranceData.startPos = startPos[i];
                            penetranceData.stopPos = stopPos[i];
                            penetranceData.probeName = probeName;
                            penetranceData.desc = desc;
                            
                            // Both values are fractions of all arrays from 0 to 1, not multiplied
                            // by 100; with total 4 and values 0.5, -0.2, 0 and NaN at a locus,
                            // amplification and deletion are each 1/4 = 0.25.
                            if (delCount == 0 && amplCount == 0) {
                                penetranceData.delPenetrancePercent = 0f;
                                penetranceData.amplPenetrancePercent = 0f;
                            } else {
                                penetranceData.delPenetrancePercent = delCount / (float) total;
                                penetranceData.amplPenetrancePercent = amplCount / (float) total;
                            }
                            penetranceDataList.add(penetranceData);
                        } //for loop end - each loci 

                        logger.info("RUNNING_FROM_RESULT_DIALOG"+ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG));

                        Boolean runningFromResultDialog = false;
                        Boolean runningFromTriage_Multiexp = false;
                        // Boolean objects keep an absent key as null instead of throwing; if the
                        // first cast fails, the trace is printed and the triage flag keeps its
                        // default false.
                        try {
                            runningFromResultDialog = (Boolean) ws.get(CytoWorkspaceKeys.RUNNING_FROM_RESULT_DIALOG);
                            runningFromTriage_Multiexp = (Boolean) ws.get(CytoWorkspaceKeys.RUNNING_FROM_MULTISAMPLE_TRIAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ((runningFromResultDialog != null && runningFromResultDialog)
                                || (runningFromTriage_Multiexp != null && runningFromTriage_Multiexp)) {
                            penetranceMap.put(design_chrs[index], penetranceDataList);
                        } else {
                            // Same storage rule as the multi-design branch: in workflow mode the
                            // list is persisted and the map holds [experimentId, resultName]
                            // instead of the list.
                            if (CGHUtil.isWorkflowMode()) {
                                String resultName = "penetrancePlot_" + design_chrs[index];
                                persistenceManager.setValue("ExperimentResult", experimentId, resultName, penetranceDataList, null);
                                ArrayList<String> key = new ArrayList<String>();
                                key.add(experimentId);
                                key.add(resultName);
                                penetranceMap.put(design_chrs[index], key);
                            } else {
                                penetranceMap.put(design_chrs[index], penetranceDataList);
                            }
                        }
                        // Only signals and filter flags need resetting here, because positions,
                        // probe names and descriptions are read again for each chromosome.
                        signalValueList = new ArrayList<float[]>();
                        filterFlaggedList = new ArrayList<boolean[]>();
                    }
                    logger.debug("end iteration on chr");
                }
            }
            // The filled map replaces the empty one only when every chromosome has finished; any
            // exception skips this line, so the empty map stays published.
            ws.set(CGHWorkspaceKeys.PENETRANCE_PLOT_RESULTS,
                   penetranceMap);
        } catch (NullPointerException ne) {
            // Null and index errors map to code 1005 and any other exception to 1001; either way
            // result becomes false and execution continues to the ready flag below.
            logger.error(new CGHException(1005, ne));
            errorCode = 1005;
            this.result = false;
            ne.printStackTrace();
        } catch (IndexOutOfBoundsException ine) {
            logger.error(new CGHException(1005, ine));
            errorCode = 1005;
            this.result = false;
        } catch (Exception e) {
            logger.error(new CGHException(1001, e));
            errorCode = 1001;
            this.result = false;
        }
        logger.debug(CGHUtil.getDebugMsg(1131, "doJob")); //$NON-NLS-1$
        // The ready flag is set after both success and caught failure, so readiness alone does not
        // mean the results were computed; the return value and errorCode tell them apart.
        ws.set(CGHWorkspaceKeys.PENETRANCE_READY, true);
        logger.debug("#setting CGHWorkspaceKeys.PENETRANCE_READY Flag to 'true'");
        return this.result;
    }
}
