/*
 * Resets the workspace entries of the manual peak-reassignment flow. cleanResult sets the step
 * name to an empty string and drops the changed-peak list. It sets three flags to false and puts
 * in a new empty SNP result map. processStep does nothing and returns null, so callers must call
 * cleanResult directly.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Step that clears the manual peak reassignment state in the workspace.
 */
public class CleanManualReassignPeakResult implements Step {

	private static final long serialVersionUID = 3422460393497424963L;

    @Override
    public Object processStep(Object object) throws CGHException {
        return null;
    }

    
    public void cleanResult () {
        // Reset working parameters
        WorkSpace ws = WorkSpace.getInstance();
        
        ws.set(CGHWorkspaceKeys.MANUAL_STEP_CALL_STEP_NAME, "");

        ws.set(CGHWorkspaceKeys.CHANGED_PEAK_INFO_LIST, null);

        ws.set(CGHWorkspaceKeys.FLOW_WITH_MANUALLY_PEAKS_CHANGED, false);
 
        ws.set(CGHWorkspaceKeys.BREAK_ON_TRIPLOID, false);

        ws.set(CGHWorkspaceKeys.TRIPLOID_SAMPLE_FOUND, false);
        
        // A new empty map, not null, so readers of this key get an empty map.
        ws.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP, new HashMap<String, String>());      
    }
}
