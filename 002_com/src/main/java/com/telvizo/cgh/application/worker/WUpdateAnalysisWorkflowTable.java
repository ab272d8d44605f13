/*
 * Asks the UI manager for the workflow window and then the method window and displays each,
 * catching display errors separately so a failure on the first does not stop the second.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;

public class WUpdateAnalysisWorkflowTable extends Worker {

	@Override
	public boolean doJob() {

		CGHUIManager cghUIManager = CGHUIManager.getInstance();
		CGHComponent winWorkflows = cghUIManager.getCGHComponent("openworkflow");

		try {

			winWorkflows.display();
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		CGHComponent winMethods = cghUIManager.getCGHComponent("openMethod");

		try {

			winMethods.display();
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// Reports success even when either display threw.
		return true;
	}
}
