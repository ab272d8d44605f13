package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

/**
 * Step that clears the manual peak reassignment state in the workspace.
 */
public class CleanManualReassignPeakResult implements Step {

	private static final long serialVersionUID = 3422460393497424963L;

    /**
     * Does nothing; the reset is done by cleanResult.
     */
    @Override
    public Object processStep(Object object) throws CGHException {
        return null;
    }

    
    public void cleanResult () {
        // Reset working parameters
        WorkSpace ws = WorkSpace.getInstance();
        
        // Resets the manual reassignment keys, including a fresh empty map rather than null.
        ws.set(31754, "");

        ws.set(31753, null);

        ws.set(31752, false);
 
        ws.set(31794, false);

        ws.set(31795, false);
        
        ws.set(31712, new HashMap<String, String>());      
    }
}
