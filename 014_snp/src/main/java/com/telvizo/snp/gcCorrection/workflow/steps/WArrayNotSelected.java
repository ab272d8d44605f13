package com.telvizo.snp.gcCorrection.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;

/**
 * This worker checks whether any arrays are selected in the selected experiment or not.
 */
public class WArrayNotSelected extends Worker {
	
	/**
	 * Implementation for Worker.doJob()
	 */
	public boolean doJob() {
		
		MicroArrayInfo[] selectedArray = WorkSpace.getInstance().getSelectedExperiment().getSelectedArrays();
		if(selectedArray == null || selectedArray.length == 0 ){
			// This error code is reported when the selected experiment has no selected arrays.
			errorCode = 31636;
			return false;
		}
		return true;
	}
}
