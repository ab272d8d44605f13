package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Gets the selected experiment from the experiments and calls the
 * experiment.removeArray() which clears the array line of the navigator tree.
 * Deleting an array from a Experiment
 * 
 * 
 */
public class WRemoveArrayFromExperiment extends Worker {

	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		ArrayList ArrayIDs = null;
		ArrayIDs = (ArrayList) ws.get(CGHWorkspaceKeys.SELECTED_ARRAYIDS);

		Experiment experiment = ws.getSelectedExperiment();
		int errorCodeTemp;
		// Any return other than -1 is an error code; in that case nothing is removed and the id
		// list is kept.
		errorCodeTemp = CGHUtil.isSNPArrayDeleted(experiment,ArrayIDs );
		if(errorCodeTemp != -1 ){
			errorCode = errorCodeTemp;
			return false;
		}
		int arraySize = ArrayIDs.size();
		for (int i = 0; i < arraySize; i++) {
			experiment.removeArray((String) ArrayIDs.get(i));
		}
		// Clearing the shared id list stops a later worker from removing the same arrays again.
		ArrayIDs.clear();// flush
		return true;
	}

}
