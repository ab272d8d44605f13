/*
 * Centralizes the microarray behind each aberration result with a grid centralizer configured from
 * the experiment settings. Arrays already centralized for those settings are not recomputed; only
 * their stored centralizer is reapplied. For each other array the code resets its centralizer
 * index, sets the threshold and bin size, and computes a correction when the result has samples.
 * That correction is then saved to the database through saveCentralizer, added to the array and
 * applied. The workspace centralization flag is false for the whole loop and restored to true in a
 * finally block, while two other workspace flags are cleared only around each correction
 * calculation.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.transform.CentralizerGridFast;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Step that centralizes the microarrays of a set of aberration results.
 */
public class CentralizationStep implements Step {

    // Obtain a suitable logger.
    private static Logger objLogger = Logger.getLogger(CentralizationStep.class
            .getName());

    /**
     * Returns the passed object unchanged.
     * 
     * @param obj
     *            The object passed to this step.
     * @return Object The same object.
     */
    @Override
    public Object processStep(Object obj) {
        // The untyped overload does no work; centralization happens only in the two-argument
        // overload.
        return obj;
    }

    /**
     * This method centralizes the micro array data, using threshold and
     * binsize parameters from the settings object.
     * 
     * @param aberrationResults Object containing data to be centralized.
     * @param cghSettings Object containing settings for the centralization step.
     * 
     * @return AbstractResults The passed results.
     */
    public AbstractResults processStep(AbstractResults aberrationResults,
            ExperimentalConditionCGH cghSettings) {

        objLogger.debug(CGHUtil.getDebugMsg(1130,
                "processStep(AberrationResults aberrationResults)"));

        // This check runs before the workspace flag is changed, so returning here needs no finally
        // reset.
        if (cghSettings == null) {
            objLogger
                    .fatal("ExperimentalConditionCGH passed to Centralization step is NULL. Skipping Centralization Step.");
            // return passed object.
            return aberrationResults;
        }

        // threshold for this run of centralization.
        float threshold = (float) cghSettings.getCentralizationThresh();
        // bin size for this run of centralization.
        int binsize = cghSettings.getCentralizationBinSize(); 

        // Calling the Centralization algorithm
        CentralizerGridFast cgf = new CentralizerGridFast();
        
        // One CentralizerGridFast instance serves the whole loop; setData points it at each result
        // in turn.
        WorkSpace workSpace = WorkSpace.getInstance();
        // suspend repainting while centralizing
        workSpace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG, false);
        // The finally block sets CENTRALIZATION_FLAG back to true even on an exception or on the
        // early return inside the loop.
        try {
            for (int i=0; i<aberrationResults.size(); i++) {
            	// Every element is cast to ADTypeAberrationResult, so an element of another type
            	// throws ClassCastException and ends the run.
            	ADTypeAberrationResult result = (ADTypeAberrationResult)aberrationResults.get(i);
            	
                // A match skips the costly getCorrection call but still applies the stored
                // centralizer, so the array reflects these settings.
                if (((MicroArrayBase)result.getMicroArray()).isCentralizedForSettings(cghSettings)) {
                    ((MicroArrayBase)result.getMicroArray()).applyCentralizerForSetting(cghSettings);
                    objLogger.debug("MicroArray " + result.getMicroArray().getName()
                            + " is already centralized for threshold "
                            + threshold + " and binsize " + binsize
                            + ". Skipping this array.");
                } else {
                    // The previous values are saved here so that both flags can be restored once
                    // the correction has been computed.
                    Boolean overlayModeOldValue = (Boolean)workSpace.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
                    Boolean dataZoomedOldValue = (Boolean)workSpace.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
                    workSpace.set(CGHWorkspaceKeys.GC_CORRECTION_FLAG, false);
                    workSpace.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, false);
                    
                    MicroArrayBase microArrayBase = ((MicroArrayBase)result.getMicroArray());
                    // The current centralizer index is set to -1 before calculating, on the array
                    // and, for a MicroArrayWrapper, also on its SNP array.
                    microArrayBase.getCentralizersList().setCurrentIndex(-1);
                    if (microArrayBase instanceof MicroArrayWrapper) {
                        ((MicroArrayBase)((MicroArrayWrapper) microArrayBase).getSnpArray())
                                .getCentralizersList().setCurrentIndex(-1);
                    }
                    
                    objLogger.debug("Calculating centralization for MicroArray "
                            + result.getMicroArray().getName()
                            + " with threshold " + threshold
                            + " and binsize " + binsize);

                    cgf.setData(result);
                    try {
                        // Argument slot 0 takes the threshold and slot 4 the bin size; an
                        // IllegalAccessException returns the results at once, so later arrays in
                        // the list are left uncentralized.
                        cgf.setArg(0,
                                threshold);
                        cgf.setArg(4, binsize);
                    } catch (IllegalAccessException iae) {
                        objLogger.fatal(new CGHException(
                                1001, iae)
                                .toString());
                        return aberrationResults;
                    }

                    // Correction stays 0 when the result has no samples, and the block below is
                    // skipped for it, so nothing is saved or applied.
                    float correction = 0;
                    if (result.getNumOfSamples() > 0) {
                        objLogger.debug("Starting cgf.getCorrection() method.");
                        // update progress bar
                        CGHUtil
                                .setProgressMessage("Centralizing sample: "
                                        + result.getMicroArray().getName());
                        correction = cgf.getCorrection();
                        objLogger.debug("Finished cgf.getCorrection() method.");
                    }
                    // Restored before saving, so the flags hold their old values even if saving
                    // fails below.
                    workSpace.set(CGHWorkspaceKeys.GC_CORRECTION_FLAG, overlayModeOldValue);
                    workSpace.set(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG, dataZoomedOldValue);
                    
                    // This repeats the sample check above, so a result with no samples is neither
                    // saved to the database nor given a centralization correction.
                    if (result.getNumOfSamples() > 0) {
                        objLogger.info("Centraliaztion factor:" + correction);
                        try {
                            // A database failure is only logged; the loop goes on and the
                            // correction is still added and applied in memory.
                            saveCentralizer(result.getArrayID(), correction);
                        } catch (CGHException e) {
                            e.printStackTrace();
                            objLogger
                                    .info(new CGHException(
                                            1000,
                                            e));
                        }                                                
                        // Set the centralization correction in the MicroArray.
                        ((MicroArrayBase)result.getMicroArray()).addCentralizationCorrection(correction, cghSettings);
                        ((MicroArrayBase)result.getMicroArray()).applyCentralizerForSetting(cghSettings);
                        result.flush();
                    }
                    
                    objLogger.debug(CGHUtil.getDebugMsg(1131,
                    "processStep(CGHExpData ad)"));
                }
            }
            return aberrationResults;
        } finally {
            workSpace.set(CGHWorkspaceKeys.CENTRALIZATION_FLAG, true);	
        }
    }

    /**
     * This method saves the centralization correction into Database
     * 
     * @param aberrationResultId
     *            The array id of the aberration result.
     * @param correction
     *            The centralization factor.
     * @throws CGHException
     */
    private void saveCentralizer(String aberrationResultId, float correction)
            throws CGHException {

        // The result is found by array id, its normalization record gets the correction and is
        // saved, and the same value is also written as the "Centralization" field of the
        // AberrationResult through PersistenceManager.
        AberrationResult aberrationResult = (AberrationResult) CytoUtil
                .getCurrentAberrationResultByMicroArray(aberrationResultId);
        RecordNormalization item = aberrationResult.getRecordNormalization();
        item.setCentralizationCorrection(correction);
        aberrationResult.saveRecordNormalization(item);
        PersistenceManager.getReference().setValue(
                "AberrationResult",
                aberrationResult.getArrayID(), "Centralization", correction,
                null);
    }
}
