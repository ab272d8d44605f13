/*
 * Reapplies a manual peak change to the selected experiment and reruns probe filtering on its
 * arrays. doJob first calls setAberrationResultToExperiment, which reads a serialized list of
 * peak-change records for the running workflow and takes the aberration result from the first
 * entry. If that entry has no result, it builds one and fills its SNP data from a rerun record via
 * saveSNPResultDataFromDB, then publishes the result and call-origin flags in the shared WorkSpace
 * singleton. doJob then reads the probe- and design-level filter settings from the WorkSpace,
 * copies the design filter with probe ID lists substituted, and hands both filters to
 * ProbeFilter.processStep.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.SerializationUtil;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.ProbeFilter;
import com.telvizo.snp.copynumber.reassign.PeakChangedInfo;
import com.telvizo.snp.misc.SNPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WManualStepChangesInWf extends Worker {
    private Logger objLogger = Logger.getLogger(WManualStepChangesInWf.class.getName());

    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        // Stays false unless the design-level filter branch reaches processStep; a missing
        // experiment, a missing design filter ID or any exception leaves it false.
        boolean isSuccessful = false;
        try {
            WorkSpace workSpace = WorkSpace.getInstance();
            Experiment curExperiment = workSpace.getSelectedExperiment();
            if (curExperiment != null) {
                // Runs before filtering so the aberration result is already in the WorkSpace; its
                // failures come back as a RuntimeException, which the catch below turns into a
                // false result without any filtering.
                setAberrationResultToExperiment();
                final MicroArrayInfo[] curIta = curExperiment.getArrays();
                if (curIta != null && curIta.length > 0) {
                    // Only the first array's name is shown as progress; an empty or null array
                    // list skips the message but not the filtering.
                    CGHUtil.setProgressMessage("Global Display Name:" + curIta[0].getName());
                }

                Object filterObj = null;
                Filter probeFilter = null;
                // The flag may be null if it was never set; it reaches processStep unchanged, and
                // a non-Boolean value fails the cast and is caught below.
                Boolean probeFilterFlag = (Boolean) workSpace.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
                objLogger.debug("probeFilterFlag = " + probeFilterFlag);
                filterObj = workSpace.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
                // A null or blank filter ID leaves probeFilter null, and processStep receives that
                // null as is.
                if (filterObj != null && !filterObj.toString().trim().equals("")) {
                    probeFilter = workSpace.getFilters().getFilterById(filterObj.toString());
                    objLogger.debug("probeFilter = " + probeFilter.toString());
                }
                Boolean designFilterFlag = (Boolean) workSpace.get(CGHWorkspaceKeys.DESIGN_FILTER_FLAG);
                objLogger.debug("designFilterFlag = " + designFilterFlag);
                filterObj = workSpace.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
                // Filtering happens only when a design-level filter ID is set and non-blank.
                if (filterObj != null && !filterObj.toString().trim().equals("")) {
                    Filter filter =
                            workSpace.getFilters().getFilterById(filterObj.toString());
                    // The ProbeIDList values below are rewritten on this copy, not on the filter
                    // fetched from the workspace's filter list; only the copy goes to processStep.
                    final Filter cloneFilter = (Filter) CGHUtil.deepCopy(filter);
                    String strProbeIds = (String) workSpace.get(CGHWorkspaceKeys.PARENT_PROBEID_LIST_VERSION);
                    if (strProbeIds != null) {
                        // The stored string holds one probe ID list per ProbeIDList condition,
                        // separated by '#', matched in order: with "a#b" the first such condition
                        // gets "a" and the second "b". More such conditions than pieces runs the
                        // index past probeList, and the exception is caught below.
                        String[] probeList = strProbeIds.split("#");
                        // i counts only matched conditions, so it indexes probeList independently
                        // of j.
                        int i = 0;
                        ArrayList conditionList = cloneFilter.getConditions().getConditionList();
                        Condition curCondition;
                        for (int j = 0; j < conditionList.size(); j++) {
                            curCondition = (Condition) conditionList.get(j);
                            if (curCondition.getOperand().equals("ProbeIDList")) {
                                curCondition.setValue(probeList[i]);
                                i++;
                            }
                        }
                    }


                    objLogger.debug("designFilter = " + filter.toString());
                    (new ProbeFilter()).processStep(curIta, probeFilter, probeFilterFlag,
                            cloneFilter, designFilterFlag);
                    isSuccessful = true;

                } else {
                    objLogger.debug("Experiment is null");
                }


            }
        } catch (Exception exception) {
            // Any failure, including one rethrown by setAberrationResultToExperiment, is logged
            // and reported only through the false return.
            exception.printStackTrace();
            objLogger.error(new CGHException(1000, exception));
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        return isSuccessful;
    }


    /**
     * When the ChangedPeak file for RUNNING_WF_ID does not exist, the workspace is left unchanged.
     * Otherwise only the first PeakChangedInfo supplies the result, window size and call step
     * name, while the whole list is stored under CHANGED_PEAK_INFO_LIST.
     */
    public void setAberrationResultToExperiment() {
        objLogger.debug("------------------ setAberrationResultToRecord started --------------------------");
        AberrationResult aberrationResult = null;
        WorkSpace workSpace = WorkSpace.getInstance();
        ObjectInputStream inputStream = null;
        try {
            String originalRecordId = (String) workSpace.get(CGHWorkspaceKeys.RUNNING_WF_ID);
            // The path is derived from the running workflow ID and the "ChangedPeak" suffix by
            // SerializationUtil.
            File changedPeakFile = new File(SerializationUtil.getBinaryFileName(
                    10, originalRecordId,
                    "ChangedPeak"));
            if (changedPeakFile.exists()) {
                objLogger.debug("" + changedPeakFile.getAbsolutePath());
                inputStream = new ObjectInputStream(new FileInputStream(changedPeakFile));
                // The file must hold a non-empty ArrayList whose first element is a
                // PeakChangedInfo; otherwise the cast or get(0) throws and the method rethrows it.
                ArrayList changedPeakInfoList = (ArrayList) inputStream.readObject();
                PeakChangedInfo changedPeakInfo = (PeakChangedInfo) changedPeakInfoList.get(0);
                aberrationResult = changedPeakInfo.getAbrResult();
                // With no stored result, a new one is assembled from the change's array,
                // copy-number assigner, record normalization and DLR deviation.
                if (aberrationResult == null) {
                    aberrationResult = new ADTypeAberrationResult();
                    MicroArray microArray =
                            workSpace.getMicroArrays().getMicroArrayByID(changedPeakInfo.getMicroArrayId());
                    SNPResult snpResult =
                            SNPUtil.createNewSNPResult(aberrationResult.getResultId(), microArray,
                                    microArray.getGenotypeReference());
                    snpResult.setCNAssigner(changedPeakInfo.getAssigner());
                    // Fills fits and per-chromosome copy numbers from the rerun record before the
                    // SNP result is attached to the aberration result.
                    this.saveSNPResultDataFromDB(snpResult);
                    aberrationResult.setSnpResult(snpResult);
                    aberrationResult.setMicroArray(microArray);
                    aberrationResult.setArrayID(microArray.getId());
                    aberrationResult.saveRecordNormalization(changedPeakInfo.getRecordNormalization());
                    double dlrSTD = changedPeakInfo.getDlrStdDeviation();
                    aberrationResult.setDlrSTDDeviation(dlrSTD);
                    ((ADTypeAberrationResult) aberrationResult).setDlrs((float) dlrSTD);
                    AbstractExperimentalCondition cond =
                            workSpace.getSelectedExperiment().getExperimentalCondition();

                    //Set thresh
                    Object thresholdObj = workSpace.get(CGHWorkspaceKeys.ABERRATION_THRESHOLD);
                    // The threshold is parsed from its string form, so a stored Double 0.3 and a
                    // String "0.3" both give 0.3; it goes to the result and the experimental
                    // condition before applySettings, and a missing threshold leaves both
                    // untouched.
                    if (thresholdObj != null) {
                        Double threshold = Double.valueOf(thresholdObj.toString());
                        aberrationResult.setThreshold(threshold.floatValue());
                        ((ExperimentalConditionCGH) cond).setAberrationThresh(threshold.doubleValue());
                    }
                    aberrationResult.setExperimentalCondition(cond);
                    workSpace.applySettings(cond);

                }
                //Set aberration flag
                aberrationResult.isAberrationCalculated = false;
                aberrationResult.setSelected(true);
                // A fresh container holding only this result replaces ABERRATION_RESULTS, with the
                // window size from the change info and the threshold from the result.
                ADTypeAberrationResults results = new ADTypeAberrationResults();
                results.windowSize = changedPeakInfo.getMovAvgWindow();
                results.threshold = aberrationResult.getThreshold();
                results.addResult(aberrationResult);
                workSpace.set(CGHWorkspaceKeys.ABERRATION_RESULTS, results);
                workSpace.set(CGHWorkspaceKeys.TEMP_ABERRATION_RESULT, aberrationResult);
                workSpace.set(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST, changedPeakInfoList);
                // Record which step the call originates from
                if (changedPeakInfo.getCallStepName().equals("DiploidCentralization")) {
                    workSpace.set(
                            CytoWorkspaceKeys.CALL_FROM_DIPLOID_CENTRALIZATION, true);
                    workSpace.set(CytoWorkspaceKeys.CALL_FROM_ABSOLUTE_CHR_STEP, false);
                    // Only the DiploidCentralization path stores the running workflow ID as the
                    // job ID.
                    workSpace.set(CGHWorkspaceKeys.WORKFLOW_JOB_ID,
                            originalRecordId);
                } else {
                    workSpace.set(
                            CytoWorkspaceKeys.CALL_FROM_DIPLOID_CENTRALIZATION, false);
                    workSpace.set(
                            CytoWorkspaceKeys.CALL_FROM_ABSOLUTE_CHR_STEP, true);

                    IMicroArray microArray = aberrationResult.getMicroArray();
                    // Both branches make the same call with the workspace's experimental
                    // condition; the cast only chooses the wrapper or base class type for it.
                    if (microArray instanceof MicroArrayWrapper) {
                        ((MicroArrayWrapper) microArray).applyDiploidCentralizerForSetting((ExperimentalConditionCGH) workSpace.getExperimentalCondition());

                    } else {
                        ((MicroArrayBase) microArray).applyDiploidCentralizerForSetting((ExperimentalConditionCGH) workSpace.getExperimentalCondition());
                    }
                }
            }

        } catch (Exception t) {
            t.printStackTrace();
            objLogger.error(new CGHException(1000, t));
            // Logged and rethrown unchecked so that doJob's catch sees the failure.
            throw new RuntimeException(t);
        } finally {
            // The stream is closed whether reading succeeded or not; a failure to close is only
            // logged.
            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    objLogger.error(new CGHException(1000, e));
                }
            }
        }
        objLogger.debug("------------------ setAberrationResultToRecord end --------------------------");
    }

    /**
     * Does nothing when RERUN_RECORD_ID is unset. Otherwise it copies each interval CN list by its
     * map key, copies the CGH and SNP fits, and routes each chromosome's CN array to the
     * sex-chromosome setter for chrX or chrY (any case) and to the autosome setter for every other
     * name.
     */
    private void saveSNPResultDataFromDB(SNPResult snpResult)
            throws CGHException, IncompleteImportException {
        WorkSpace workspace = WorkSpace.getInstance();
        final Object rerunId = workspace.get(CytoWorkspaceKeys.RERUN_RECORD_ID);
        if (rerunId != null) {
            final Record rerunRecord =
                    (Record) PersistenceManager.getReference().getValue(Record.class.getSimpleName(),
                            rerunId.toString(), "RECORD_BY_ID", null);
            Object intervalWithCN = rerunRecord.get_AbsCN_IntervalWithCN();
            if (intervalWithCN != null) {
                final Map intervalWithCNMap = (Map) intervalWithCN;
                intervalWithCNMap.keySet().stream().forEach(curKey -> {
                    snpResult.set_AbsCN_IntervalWithCN((List) intervalWithCNMap.get(curKey), (String) curKey);
                });
            }
            // A NullPointerException while reading or setting the fits is only logged, so the
            // chromosome data below is still copied.
            try {
                HashMap CGHFit =
                        (HashMap) rerunRecord.getCGHFit();
                HashMap SNPFit =
                        (HashMap) rerunRecord.getSNPFit();

                snpResult.setCGHFit(CGHFit);
                snpResult.setSNPFit(SNPFit);
            }catch (NullPointerException e){
                objLogger.error(new CGHException(1000, e));
            }
            String[] chrNameArray = rerunRecord.getChrNames();
            for (String chrName : chrNameArray) {
                float[] cnData = rerunRecord.get_CN_ForChromosomes(chrName);
                if ("chrX".equalsIgnoreCase(chrName) || "chrY".equalsIgnoreCase(chrName)) {
                    snpResult.set_ASCN_CN_Sex_Chromosomes(cnData, chrName);
                } else {
                    snpResult.set_ASCN_CN_Autosomomes(cnData, chrName);
                }
            }
        }
    }
}
