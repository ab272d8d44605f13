/*
 * Sets ErrorModelScaffolding's shared static settings from the error-model choice, the F value and
 * the additive-error source, and performs no calculation itself; both processStep methods return
 * null.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;

import org.apache.log4j.Logger;

public class ErrorModelStep implements Step {

    private static Logger objLogger = Logger.getLogger(ErrorModelStep.class.getName());

    /**
     * The generic step entry point does nothing and returns null.
     */
    @Override
    public Object processStep(Object previousStageEntity) throws CGHException {
        return (null);
    }

    /**
     * Applies the settings in the order FE-output flag, F, additive-error source, and changes
     * nothing when there are no arrays. Any exception, including one from a null useError or
     * f_data, is logged and null is returned, and settings applied before the failure stay in
     * effect.
     */
    public Object processStep(MicroArrayInfo[] filteredMcrArrs, String useError, Float f_data, String additiveError) throws CGHException {
        objLogger.debug("Starting ErrorModelStep.processStep()");
        try {
            if (filteredMcrArrs == null || filteredMcrArrs.length == 0) {
                objLogger.debug("MicroArrayInfo[] is either null or contains 0 elements. Hence returning null");
                return (null);
            }

            // Only the exact text "Use FE Error Model" turns FE output on; any other value turns
            // it off.
            ErrorModelScaffolding.setUseFEOutput(useError.equals("Use FE Error Model"));
            setFvalue(f_data);
            ErrorModelScaffolding.setAdditiveErrorSource(additiveError);

            CGHUtil.setProgressMessage("Applying Error Model (" + useError + ")...", 3);
            objLogger.warn("Using Error Model: " + useError);
        } catch (Exception e) {
            objLogger.error(e);

            return null;
        }
        objLogger.debug("Finished ErrorModelStep.processStep()");
        return null;
    }

    /**
     * NaN selects estimation of F. Float.equals compares bit patterns, so NaN equals NaN here,
     * unlike with ==. Any other value becomes the fixed user F.
     */
    public void setFvalue(Float f_data) {
        if (f_data.equals(Float.NaN))
            ErrorModelScaffolding.setUseFixedF(false);
        else {
            ErrorModelScaffolding.setUseFixedF(true);
            ErrorModelScaffolding.setUserFValue(f_data.floatValue());
        }
    }
}
