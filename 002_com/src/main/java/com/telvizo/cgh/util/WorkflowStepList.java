/*
 * Holds a raw list of workflow steps and a flag marking them as a UI step, with plain getters and
 * setters that store the list reference as given.
 */
package com.telvizo.cgh.util;

import java.util.ArrayList;

public class WorkflowStepList {
	
	public ArrayList stepList = null;

	public boolean isUIStep = false;
	
	public ArrayList getStepList() {
		return stepList;
	}

	public void setStepList(ArrayList workflowSteps) {
		this.stepList = workflowSteps;
	}

	public boolean isUIStep() {
		return isUIStep;
	}

	public void setUIStep(boolean isUIStep) {
		this.isUIStep = isUIStep;
	}

}
