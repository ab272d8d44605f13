/*
 * Closing hook that saves the current experiment result and removes the selected experiment's
 * dangling SNP results; it returns false when workspace entry 30154 is Boolean true, otherwise it
 * runs the cleanup and exit commands and returns true.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.util.CGHUtil;

public class SaveSettingBeforeClosing extends BeforeClosing{

	public boolean doJob() {		
		callCommand("SAVE_CURRENT_EXPERIMENT_RESULT");
		WorkSpace instance = WorkSpace.getInstance();
		Experiment selectedExperiment = instance.getSelectedExperiment();
		if (selectedExperiment != null) {
			CGHUtil.deleteDanglingSNPResult(selectedExperiment);
		}
		if(instance.get(30154)!=null &&  (Boolean)instance.get(30154)){
			return false;
		}else{
			callCommand("REMOVE_INVALID_EXP_RESULTS");
			callCommand("APPLICATION_EXIT");
			return true;
		}
		
	}

}
