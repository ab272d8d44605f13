/*
 * Fails with errorCode 21385 when the workspace has no selected experiment.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;

public class WExperimentNotSelected extends Worker {	
	public boolean doJob(){

		WorkSpace ws = WorkSpace.getInstance();
		Experiment expr = ws.getSelectedExperiment();
		
		if(expr == null){
			errorCode = 21385;
			return false;
		}

		return true;
	}
	
}
