/*
 * Records in the shared NormalizationScaffolding whether FE output normalization is to be used,
 * and reports that choice as a progress message. There is no per-array work here; the arrays only
 * decide whether the flag is recorded at all.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;

import org.apache.log4j.Logger;

/**
 * <p>Description: </p>
 * Normalization Step that uses Previously Calculated intensity values
 */
public class NormStepFEoutput implements Step {
    
    private static Logger objLogger = Logger.getLogger(NormStepFEoutput.class.getName());

    /**
     * Not supported
     */
    public Object processStep(Object objIn) throws CGHException {
        return null;
    }
    
    /**
     * <p/>Records in the NormalizationScaffolding class whether the FE normalization output is used.
     * @return null 
    */
    public Object processStep(MicroArrayInfo[] objaMicroArrayInfo,Boolean bUseFEOutput) throws
            CGHException {
            
    	objLogger.debug("Starting NormStepFEoutput.processStep()");
    	//if (MicroArrayInfo[] == null) or (MicroArrayInfo.length == 0) then return untouched
        if(objaMicroArrayInfo == null || objaMicroArrayInfo.length == 0){
        	objLogger.debug("MicroArrayInfo[] supplied is either null or contains 0 elements. hence returning null");
        	// With empty input the stored flag is left as any earlier call set it.
        	return null;
        }
        
        // A null flag throws here, because equals is called on it.
        if(bUseFEOutput.equals(Boolean.TRUE)) {
        	objLogger.warn("Using FE Normalization Output, so NO other normalization will be applicable.");
        	CGHUtil.setProgressMessage("Applying FE Output Normalization...",3);
        }else{
        	CGHUtil.setProgressMessage("Applying User Defined Normalization...",3);
        	
        	// The user-defined branch sends the same message twice, once with the extra argument 3
        	// and once through the one-argument overload.
        	CGHUtil.setProgressMessage("Applying User Defined Normalization...");
        }
        
        // The flag is stored statically on NormalizationScaffolding rather than per array, so
        // every later reader of the flag sees it.
        NormalizationScaffolding.setUseFEOutput(bUseFEOutput.booleanValue());
        objLogger.debug("Finished NormStepFEoutput.processStep()");
        return null;
    }
}
