/*
 * Turns each array's raw per-probe input into normalized values: each finite value goes through
 * the array-type log transform and is divided by that array's DLR standard deviation, and
 * non-finite results are stored as 0. For an array whose aberrations are not yet calculated, it
 * first attaches new filter-flag, aberration and p-value arrays to the result, and in workflow
 * mode it clears the stored result. Each array's normalized matrix is handed to its result on a
 * separate thread. All threads are joined only after every array has been processed. Meanwhile the
 * main thread records σ and N on each result. The two single-argument overloads only log and
 * return their input.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class NewNormalizedStep implements Step {

    private static Logger objLogger = Logger.getLogger(NewNormalizedStep.class.getName());
    private static final long serialVersionUID = 1L;

    public Object processStep(Object data) {
        objLogger.debug(" Normalized processing (unimplemented)...");
        return data;
    }

    public Object processStep(CGHExpData data) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(CGHExpData ad)"));
        return data;
    }

    /**
     * Any exception is printed, logged as fatal and rethrown wrapped in CGHException code 1001;
     * threads started before the failure are not joined.
     */
    public void processStep(MicroArrayInfo[] microArrayInfo, Design design, AbstractResults microArrayCGHResult, Util.DATATYPE arrayType) throws CGHException {
        try {
            double dlrAvg = 0;
            double abbrstdDeviation = 0;

            // A null container is replaced by a new ADTypeAberrationResults, so the per-array
            // lookups below go against that object.
            if (microArrayCGHResult == null) {
                microArrayCGHResult = new ADTypeAberrationResults();
            }

            // N is the start index of chrX, or chrY's start index when that is 0, or the design's
            // feature count when both are 0; the replicated count is used only when the workspace
            // intra-array flag is Boolean true.
            float cgh_N = design.getStartIndexForChr("chrX")
                .floatValue();
            if (cgh_N == 0.0F) {
                cgh_N = design.getStartIndexForChr(
                        "chrY")
                    .floatValue();
                if (cgh_N == 0.0F) {
                    // feature selection workflow mode flag
                    Object fs_wf_mode = WorkSpace.getInstance().get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
                    if (fs_wf_mode != null && (Boolean) fs_wf_mode) {
                        cgh_N = design.getNoOfFeaturesAfterReplication();
                    } else {
                        cgh_N = design.getNoOfFeatures();
                    }
                }
            }

            ArrayList<Thread> listThreads = new ArrayList<Thread>();

            // Arrays that have no result in the container are skipped, so they get no thread,
            // normalized data or N.
            for (int codesetID = 0; codesetID < microArrayInfo.length; codesetID++) {

                double cgh_p = 0;
                double cgh_pDash = 0;

                AberrationResult aberrationResult = (AberrationResult) microArrayCGHResult
                    .getResult(microArrayInfo[codesetID].getArray()
                        .getId());
                if (aberrationResult == null) {
                    continue;
                }

                String[] chromosomeNames = aberrationResult.getDesignInfo()
                    .getChrNames();
                float[][] normalizedData = new float[chromosomeNames.length][];
                // Initializing array for Aberration calculation for the
// first time.
                boolean[][] filterFlag = null;
                float[][] aberrationValues = null;
                float[][] pValue = null;
                // Only on first calculation: the outer arrays are attached here, and their
                // per-chromosome rows are allocated in the chromosome loop below, with flags
                // filled true and values left at 0.
                if (!aberrationResult.isAberrationCalculated) {
                    filterFlag = new boolean[chromosomeNames.length][];
                    aberrationValues = new float[chromosomeNames.length][];
                    pValue = new float[chromosomeNames.length][];

                    if (CGHUtil.isWorkflowMode()) {
                        // A failure to clear the stored result is only logged, so normalization
                        // still proceeds.
                        try {
                            // clearing previous array result from workflow
// db.
                            PersistenceManager.getReference()
                                .setValue(
                                    "AberrationResult",
                                    aberrationResult.getResultId(),
                                    "aberrationResult", null, null);
                        } catch (CGHException e) {
                            // there is problem in clearing older
// Aberration result
// from workflow db.
                            objLogger.error(new CGHException(
                                    1000,
                                    e).toString());
                        }
                    }
                    aberrationResult.setAberrationResult(aberrationValues);
                    aberrationResult.setFilterFlag(filterFlag);
                    aberrationResult.setPValue(pValue);
                }

                double[] abbrData = null;
                // σ is read from the array's statistics for the workspace's current experimental
                // condition and is used for every chromosome of this array.
                double dlrStdDeviation = aberrationResult.getMicroArray()
                    .getStats(
                        WorkSpace.getInstance().getExperimentalCondition())
                    .getStat(
                        Statistics.DLR_STD_DEV)
                    .doubleValue();
                for (int chrInd = 0; chrInd < chromosomeNames.length; chrInd++) {

                    float[] inputData = aberrationResult
                        .getInputValueForChr(chrInd);

                    // A new float row starts at 0, so probes skipped below for NaN or infinite
                    // input keep 0 in the normalized output.
                    normalizedData[chrInd] = new float[inputData.length];

                    if (!aberrationResult.isAberrationCalculated) {
                        filterFlag[chrInd] = new boolean[inputData.length];
                        Arrays.fill(filterFlag[chrInd], true);
                        aberrationValues[chrInd] = new float[inputData.length];
                        pValue[chrInd] = new float[inputData.length];
                    }
                    for (int probInd = 0; probInd < inputData.length; probInd++) {
                        double val = inputData[probInd];

                        if (Double.isNaN(val) || Double.isInfinite(val)) {
                            continue;
                        }

                        // A value that is finite on input but non-finite after the type-specific
                        // log transform is stored as 0 rather than skipped.
                        val = CGHUtil.logifyValue(val, arrayType);

                        if (Double.isNaN(val) || Double.isInfinite(
                                val)) {
                            val = 0.0;
                        } else {
                            // dlrAvg is 0 here, so this is val / σ: a logged value of 0.6 with σ
                            // 0.3 gives 2.0, and σ 0 would give an infinite or NaN value.
                            val = (val - dlrAvg) / dlrStdDeviation;
                        }

                        normalizedData[chrInd][probInd] = (float) val;

                    }

                }

                // Runnable that only hands one array's finished normalized matrix to that array's
                // result; each instance holds its own result and matrix.
                class MyThread implements Runnable {

                    AberrationResult tempResult = null;
                    float[][] tempAberrationValues = null;

                    public MyThread(AberrationResult result, float[][] abbrData) {
                        this.tempResult = result;
                        this.tempAberrationValues = abbrData;
                    }

                    public void run() {
                        this.tempResult.setNormalizedData(
                            this.tempAberrationValues);
                    }
                }

                // The thread starts only after normalizedData is fully filled, while the main
                // thread goes on setting other fields of the same result.
                Thread t = new Thread(new MyThread(aberrationResult, normalizedData));
                listThreads.add(t);
                t.start();

                aberrationResult.setDlrSTDDeviation(dlrStdDeviation);
                aberrationResult.N = cgh_N;
                aberrationResult.p = (float) cgh_p / cgh_N;
                aberrationResult.pDash = (float) cgh_pDash / cgh_N;

                objLogger.info("Normalized Data calculated for arrayId " + aberrationResult.getArrayID() + ".");

            }
            // Joining waits until every array is processed, so all setter threads may run at once;
            // an interrupted join is printed and the loop moves on to the next thread.
            for (Thread t : listThreads) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            objLogger.fatal(new CGHException(1001,e).toString());
            throw new CGHException(1001, e);
        }
    }

}
