/*
 * Holds the reset of the manual peak-reassignment workspace state; processStep does nothing and
 * returns null.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.util.HashMap;

public class CleanManualReassignPeakResult implements Step {

	private static final long serialVersionUID = 3422460393497424963L;

	public Object processStep(Object inputObj) throws CGHException {
		return null;
	}

	// resets the manual peak reassignment state in the workspace
	public void cleanResult(){
		// Resets seven workspace keys: one to an empty string, one to null, four to false and one
		// to a fresh empty map.
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(31754, "");
		ws.set(31753, null);
		ws.set(31752, false);

		ws.set(31794, false);
		ws.set(31795, false);
		ws.set(31712, new HashMap<String,Integer>());
		ws.set(31798, false);
	}

}
