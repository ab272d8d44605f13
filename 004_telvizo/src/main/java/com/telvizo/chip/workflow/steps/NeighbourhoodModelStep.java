/*
 * Picks one event detection implementation by numeric algorithm id and runs it, passing the
 * arrays, result collection and profile map straight through and returning whatever that step
 * returns.
 */
package com.telvizo.chip.workflow.steps;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 
 * Description: 
 * ============
 * Runs the event detection algorithm selected by the given algorithm id.
 */
public class NeighbourhoodModelStep implements Step {
    private static Logger objLogger = Logger.getLogger(NeighbourhoodModelStep.class.getName());
    public NeighbourhoodModelStep() {
    }

    /**
     * Generic Step entry point that does no work and returns null.
     */
    public Object processStep(Object arg0) throws com.telvizo.cgh.exception.CGHException {
        return null;
    }

    /**
     * Id 0 runs NeighbourhoodModel, 1 runs NeighbourhoodModelModified and 2 runs PDPDVersion2Step;
     * any other id returns null without running anything. The id is unboxed, so a null id throws.
     */
    public Object processStep(Integer objAlgorithmID, MicroArrayInfo[] objaMicroArrayInfo,
                              AbstractResults objEventResult, HashMap objProfileMap) throws
            CGHException {
		objLogger.debug("processStep started.");                                  	
                                  	
		if(objAlgorithmID.intValue() == 0){
			objLogger.debug("processStep started for ALGO_WHITEHEAD_NEIGHBOURHOOD_MODEL.");
	        // A new step object is created on every call, so no instance state carries over
	        // between calls.
	        NeighbourhoodModel objStep = new NeighbourhoodModel();
    	    return objStep.processStep(objaMicroArrayInfo, objEventResult, objProfileMap);
		}else if(objAlgorithmID.intValue() == 1){
			objLogger.debug("processStep started for ALGO_WHITEHEAD_NEIGHBOURHOOD_MODEL_MODIFIED.");
	        NeighbourhoodModelModified objStep = new NeighbourhoodModelModified();
    	    return objStep.processStep(objaMicroArrayInfo, objEventResult, objProfileMap);
		}else if(objAlgorithmID.intValue() == 2){
			objLogger.debug("processStep started for ALGO_PRE_DEFINED_PEAK_SHAPE_DETECTION.");
			PDPDVersion2Step objStep = new PDPDVersion2Step();
    	    return objStep.processStep(objaMicroArrayInfo, objEventResult, objProfileMap);
		}else{
			
			return null;
		}
    }
}
