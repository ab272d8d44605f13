/*
 * Computes a normalized value for every probe of each array that already has an AberrationResult:
 * it takes the log of each input value and divides it by the array's DLR standard deviation. The
 * design supplies the count N stored on each result, and a workspace flag decides whether the
 * replicate-merged feature count is used. Results whose aberrations are not yet calculated first
 * get fresh filter, p-value and aberration matrices. In workflow or RDBMS mode, each array's
 * normalized matrix is stored on its own thread, and all those threads are joined before the
 * method returns.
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
import java.util.Iterator;

import org.apache.log4j.Logger;

public class NewNormalizedStep implements Step {

    private static Logger objLogger = Logger.getLogger(NewNormalizedStep.class.getName());

    public NewNormalizedStep() {
    }

    /**
     * Generic Step entry point; it logs at debug level and passes data through untouched.
     */
    public Object processStep(Object data) {
        objLogger.debug(" Normalized processing (unimplemented)...");
        return (data);
    }

    /*
     * normalises the values for probes of the given arrays
     */
    public void processStep(MicroArrayInfo[] microArrayInfoList, Design design, AbstractResults results, Util.DATATYPE dataType) throws CGHException {

        // Every failure leaves as a CGHException with code 1001, either rethrown as is or wrapping
        // any other exception, after a fatal log entry.
        try {
            double stdDeviation = 0.0d;
            double mean = 0.0d;
            float N = 0.0f;
            AberrationResult aberrationResult = null;

            // A missing container is replaced by an empty ADTypeAberrationResults that exists only
            // within this call, since the method returns nothing.
            if (results == null) {
                results = new ADTypeAberrationResults();
            }

            // find out number of features used for this normalization
            N = design.getStartIndexForChr("chrX").floatValue();
            if (N == 0.0f) {
                N = design.getStartIndexForChr("chrY").floatValue();
                if (N == 0.0f) {
                    // flag telling whether replicates are merged
                    Object obj = WorkSpace.getInstance().get(402);
                    // Only a non-null Boolean TRUE under workspace entry 402 selects the count
                    // after replication; a value of another type would raise ClassCastException
                    // here.
                    if (obj != null && (((Boolean) obj).booleanValue() == true)) {
                        N = design.getNoOfFeaturesAfterReplication();
                    } else {
                        N = design.getNoOfFeatures();
                    }
                }
            }

            String arrayId = null;
            ArrayList threads = new ArrayList();

            for (int arrayIndex = 0; arrayIndex < microArrayInfoList.length;arrayIndex++) {
                double pValueSum = 0.0d;
                double pDashValueSum = 0.0d;

                arrayId = microArrayInfoList[arrayIndex].getArray().getId();
                aberrationResult = (AberrationResult) results.getResult(arrayId);

                // Arrays with no stored result are skipped without any change.
                if (aberrationResult == null) {
                    continue;
                }
                String[] chromosomes = aberrationResult.getDesignInfo().getChrNames();

                float[][] normalizedData = new float[chromosomes.length][];

                boolean[][] filterFlag = null;
                float[][] pValue = null;
                float[][] aberrationResultData = null;

                // For a result not yet calculated, the three per-chromosome matrices are created
                // and handed to the result here; their rows are allocated in the chromosome loop
                // below.
                if (!aberrationResult.isAberrationCalculated) {
                    filterFlag = new boolean[chromosomes.length][];
                    aberrationResultData = new float[chromosomes.length][];
                    pValue = new float[chromosomes.length][];
                    if (CGHUtil.isWorkflowMode()) {
                        try {
                            // In workflow mode the persisted aberrationResult field is cleared
                            // first; a failure there is only logged and processing continues.
                            PersistenceManager.getReference().setValue(AberrationResult.class.getSimpleName(), aberrationResult.getResultId(), "aberrationResult", null, null);
                        } catch (CGHException ex) {
                            objLogger.error(new CGHException(1000, ex).toString());
                        }
                    }
                    aberrationResult.setAberrationResult(aberrationResultData);
                    aberrationResult.setFilterFlag(filterFlag);
                    aberrationResult.setPValue(pValue);
                }
                // Standard deviation of the array's DLR values under the workspace's current
                // experimental condition, read from precomputed statistics.
                stdDeviation = aberrationResult.getMicroArray().getStats(WorkSpace.getInstance().getExperimentalCondition()).getStat(Statistics.DLR_STD_DEV).doubleValue();

                for (int j = 0; j < chromosomes.length; j++) {

                    float[] dlrValues = aberrationResult.getInputValueForChr(j);
                    normalizedData[j] = new float[dlrValues.length];
                    if (!aberrationResult.isAberrationCalculated) {
                        filterFlag[j] = new boolean[dlrValues.length];
                        // New filter rows start with every probe flagged true.
                        Arrays.fill(filterFlag[j], true);
                        aberrationResultData[j] = new float[dlrValues.length];
                        pValue[j] = new float[dlrValues.length];
                    }
                    for (int k = 0; k < dlrValues.length; k++) {
                        double dlrVal = dlrValues[k];

                        // A NaN or infinite input leaves its slot at the array default 0.0f; a
                        // non-finite log value below is set to 0.0 explicitly, so both end as 0.
                        if (Double.isNaN(dlrVal) || Double.isInfinite(dlrVal)) {
                            continue;
                        }

                        double logVal = CGHUtil.logifyValue(dlrVal, dataType);
                        double normalizedVal;
                        if (Double.isNaN(logVal) || Double.isInfinite(logVal)) {
                            normalizedVal = 0.0d;
                        } else {
                            // mean is never changed from 0.0, so this is logVal / stdDeviation; a
                            // log value of 0.3 with a standard deviation of 0.15 gives 2.0.
                            normalizedVal = (logVal - mean) / stdDeviation;
                        }
                        normalizedData[j][k] = (float) normalizedVal;
                    }
                }

                // Outside workflow and RDBMS mode the matrix is set directly on the calling
                // thread.
                if (!CGHUtil.isWorkflowMode() && !CGHUtil.isRDBMS()) {
                    aberrationResult.setNormalizedData(normalizedData);
                }else{
                    final AberrationResult tempResult = aberrationResult;
                    final float[][] tempAberrationValues = normalizedData;
                    // Each thread holds its own references to the result and the matrix, so the
                    // loop can move on to the next array while setNormalizedData runs.
                    class MyThread implements Runnable{
                        AberrationResult tempResult = null;
                        float[][] tempAberrationValues = null;
                        public MyThread( AberrationResult tempResult, float[][] tempAberrationValues){
                            this.tempResult = tempResult;
                            this.tempAberrationValues = tempAberrationValues;
                        }
                        public void run(){
                            this.tempResult.setNormalizedData(this.tempAberrationValues);
                        }
                    }
                    Thread th = new Thread( new MyThread(tempResult,tempAberrationValues));
                    threads.add(th);
                    th.start();
                }

                aberrationResult.setDlrSTDDeviation(stdDeviation);
                aberrationResult.N = N;
                aberrationResult.p = (float) (pValueSum) / N;
                aberrationResult.pDash = (float) (pDashValueSum) / N;

                objLogger.info("Normalized Data calculated for arrayId " + aberrationResult.getArrayID() + ".");
            }
            // The same mode test decides whether threads were started. Each thread is joined in
            // start order, and an interrupted join is printed while the remaining threads are
            // still joined.
            if(CGHUtil.isWorkflowMode() || CGHUtil.isRDBMS()){
                Iterator it = threads.iterator();
                while(it.hasNext()){
                    Thread th = (Thread)it.next();
                    try {
                        th.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (CGHException ex) {
            ex.printStackTrace();
            objLogger.fatal(new CGHException(1001, ex).toString());
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            objLogger.fatal(new CGHException(1001, ex).toString());
            throw new CGHException(1001, ex);
        }
        return;
    }

    /**
     * Pass-through for CGHExpData input after a debug log.
     */
    public Object processStep(CGHExpData ad) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(CGHExpData ad)"));
        return (ad);
    }
}
