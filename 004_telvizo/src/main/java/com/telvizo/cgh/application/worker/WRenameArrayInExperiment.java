/*
 * Renames the first array selected in the workspace within the selected experiment, setting both
 * its name and its display name to the value stored under the array-name key. Only element 0 of
 * the selected id list is used, and true is always returned.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Renames an Array in an Experiment.
 * 
 * 
 */
public class WRenameArrayInExperiment extends Worker {
	
	private String errorMessage;

	public boolean doJob() {

		WorkSpace ws = WorkSpace.getInstance();
		Experiment experiment = ws.getSelectedExperiment();
		ArrayList array = (ArrayList) ws.get(CGHWorkspaceKeys.SELECTED_ARRAYIDS);
		String mArrayId = (String) array.get(0);
		String newName = (String) ws.get(CGHWorkspaceKeys.ARRAY_NAME);
		MicroArrayInfo arrayInfo = experiment.getArrayById(mArrayId);
		arrayInfo.setName(newName);
		arrayInfo.setDisplayName(newName);
		return true;
	}
}
