package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * This class represents the stage library for applying Replicates.
 */
public class IntraArrayReplicates implements Step {

    /** The logger which tracks all logs and messages for this class. */
    private static Logger objLogger = Logger.getLogger(IntraArrayReplicates.class.getName());
	
	/**
	 * <b>Default Constructor</b>.
	 */
	public IntraArrayReplicates() {
		// Builds the step; it holds no state of its own.
		super();
	}
	
	/**
	 * Generic entry point; it only logs and returns the input unchanged.
	 */
	public Object processStep(Object o) {
		objLogger.debug(" IntraArrayReplicate processing ...");

		return o;
	}
	
	/**
	 * This method turns the replicate combining on or off for all designs.
	 *
	 * @param input replication flag, true: replication on, false: replication off.
	 */
	public void processStep(Boolean input) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep"));

        // validate input data
        if (input == null) {
            objLogger.warn("flagOn is null");
            objLogger.debug(CGHUtil.getDebugMsg(1131, "processStep"));

            return;
        }

        boolean flagOn = input.booleanValue();

        // Cached fence and design data depend on the replicate setting, so they are dropped only
        // when the flag actually changes.
        if (flagOn != Design.isReplicateOn()) {
            // DesignInfo works the applied fences out afresh on each getAppliedFences call, so there
            // is no fence cache to clear here.
            DesignInfo.clearCacheForAllDesigns();
        }

        if (flagOn) {
        	CGHUtil.setProgressMessage("Combining Intra Array Replicates...");  
        } 

        // The flag is set after the caches are cleared, so the comparison above still sees the old
        // value.
        Design.setReplicateOn(flagOn);
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "processStep"));
	}

}
