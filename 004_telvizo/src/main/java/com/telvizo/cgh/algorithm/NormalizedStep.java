/*
 * Deprecated normalization that builds new per-probe records instead of updating existing results.
 * For each array without a stored result, it derives the DLR standard deviation from a calibration
 * over the given chromosomes and divides every log value by it. Each probe is wrapped in a
 * ProbeAberrationData carrying its absolute index, raw input, start position and normalized value.
 * A new ADTypeAberrationResult holding the array id, standard deviation and N is added to the
 * container, which is returned.
 */
package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.CGHExpData;

import java.util.ArrayList;

import org.apache.log4j.Logger;

@Deprecated
public class NormalizedStep implements Step {

    private static Logger objLogger=Logger.getLogger(NormalizedStep.class.getName());

    public NormalizedStep() {
    }

    public Object processStep(Object data){
        objLogger.debug(" Normalized processing (unimplemented)...");
        return(data);
    }

    /**
     * chromosomes sets the order of processing. An IncompleteImportException anywhere yields null
     * instead of the results; other CGHExceptions propagate to the caller.
     */
    public AbstractResults processStep(MicroArrayInfo[] microArrayInfoList, Design design, AbstractResults results, Util.DATATYPE dataType, String[] chromosomes) throws CGHException {
        try {
            double stdDeviation = 0.0d;
            double mean = 0.0d;
            float N = 0.0f;
            AberrationResult aberrationResult = null;

            // A null container is replaced by a new AberrationResults, which is then filled and
            // returned.
            if(results == null){
                results = new AberrationResults();
            }

            // find out number of features used for this normalization
            N = design.getStartIndexForChr("chrX").floatValue();

            String arrayId = null;

            for (int arrayIndex = 0; arrayIndex < microArrayInfoList.length; arrayIndex++) {

                double pValueSum = 0.0d;
                double pDashValueSum = 0.0d;

                IMicroArray array = microArrayInfoList[arrayIndex].getArray();
                arrayId = array.getId();
                aberrationResult = (AberrationResult) results.getResult(arrayId);

                // Unlike NewNormalizedStep, an array that already has a result is left untouched
                // here.
                if ((aberrationResult) != null) {
                    objLogger.debug("I found the data for " + arrayId + "! So skipping normalization for this array...");
                    continue;
                }

                // The standard deviation comes from a DLR calibration over the whole chromosome
                // list, with false as its last argument.
                stdDeviation = StatsFunctions.getDLRCalibration(array, chromosomes, dataType, false).getStdDeviation();
                ArrayList chrMapsAberr = new ArrayList();
                CHRAberrationData chrAberrData = null;
                float[] logRatiosValue = null;
                long absArrIndex = 0;
                double normalizedVal = 0;

                for (int j = 0; j < chromosomes.length; j++) {

                    String chromosome = chromosomes[j];
                    logRatiosValue = array.getLogRatios(chromosome);
                    // Each probe's absolute index is this chromosome start plus its position k
                    // within the chromosome.
                    absArrIndex = design.getStartIndexForChr(chromosome).longValue();

                    // Start positions come from the design's "Start" column, and each entry is
                    // cast to Integer when it is read.
                    ArrayList postionsForCHR = design.getData("Start", chromosome);

                    chrAberrData = new CHRAberrationData();
                    chrAberrData.setChr(chromosomes[j]);

                    ArrayList probeAberrationDataList = new ArrayList();
                    ProbeAberrationData probeAberrationData = null;

                    for (int k = 0; k < logRatiosValue.length; k++) {

                        // The loop stops at the shorter of the log-ratio array and the positions
                        // list, logging a warning when the log ratios are longer.
                        if (k >= postionsForCHR.size()) {
                            objLogger.warn("logRatio length from FE is more than startPos of design!");
                            break;
                        }

                        probeAberrationData = new ProbeAberrationData();


                        double dlrVal = logRatiosValue[k];

                        // A non-finite raw value adds no record, so the list can be shorter than
                        // the log ratios while absolute indices keep their gaps.
                        if (Double.isNaN(dlrVal) || Double.isInfinite(dlrVal)) {
                            continue;
                        }


                        double logVal = CGHUtil.logifyValue(logRatiosValue[k], dataType);


                        if (Double.isNaN(logVal) || Double.isInfinite(logVal)) {
                            normalizedVal = 0.0d;
                        } else {
                            // mean stays 0.0, so this is the log value divided by stdDeviation.
                            normalizedVal = (logVal - mean) / stdDeviation;
                        }

                        probeAberrationData.setAbsoluteIndex(absArrIndex + k);
                        // The raw log ratio is stored as input, not its logified form.
                        probeAberrationData.setInputValue(logRatiosValue[k]);
                        probeAberrationData.setStartPos(((Integer) postionsForCHR.get(k)).longValue());
                        probeAberrationData.setNormalizedData(normalizedVal);
                        probeAberrationDataList.add(probeAberrationData);
                    }
                    chrAberrData.setProbeAberrationData(probeAberrationDataList);
                    chrMapsAberr.add(chrAberrData);
                }

                aberrationResult = new ADTypeAberrationResult();
                aberrationResult.setArrayID(arrayId);
                aberrationResult.setDlrSTDDeviation(stdDeviation);
                aberrationResult.N = N;
                aberrationResult.p = (float) (pValueSum) / N;
                aberrationResult.pDash = (float) (pDashValueSum) / N;

                objLogger.info("Normalized Data calculated for arrayId " + aberrationResult.getArrayID() + ".");
                results.addResults(aberrationResult, arrayId);
            }
            return(results);
        } catch(IncompleteImportException ex){
            // The failure is logged as fatal and the caller receives null.
            objLogger.fatal(ex.toString());
            return null;
        }
    }

    public Object processStep(CGHExpData ad) throws CGHException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(CGHExpData ad)"));
        return(ad);
    }
}
