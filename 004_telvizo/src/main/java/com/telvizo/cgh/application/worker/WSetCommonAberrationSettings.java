/*
 * Restores the settings saved with the common aberration result held in the workspace onto the
 * selected experiment. The threshold and type go into workspace keys, and the experiment's array
 * selection is reset to the ids stored in the condition. Nothing changes, and false is returned,
 * when no experiment is selected or no result is stored.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CommonAberrationResult;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetCommonAberrationSettings extends Worker {

	private static Logger logger = Logger.getLogger(
            WSetCommonAberrationSettings.class.getName());

	private WorkSpace ws = WorkSpace.getInstance();

	@Override
	public boolean doJob() {
		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		CommonAberrationResult caResult;
		ExperimentalConditionCGH expCond;
		boolean returnVal = true;

		Experiment experiment = ws.getSelectedExperiment();
		// A null value here leads to the false branch below.
		caResult = (CommonAberrationResult) ws.get(CGHWorkspaceKeys.COMMON_ABERRATION_RESULT);
		
		if (experiment == null || caResult == null) {
			logger.debug("No experiment selected Or Common Aberration Node is not selected");
			returnVal = false;
		} else {
			// Reads the condition only when one is present.
			expCond = null;
			// Without a condition, the threshold and type keys keep their earlier values.
			if (caResult.getCommonAberrationCondition() != null) {
				expCond  = caResult.getCommonAberrationCondition().getExperimentalCondition();
				ws.set(CGHWorkspaceKeys.ABERRATION_THRESHOLD, new Double(expCond.getAberrationThresh()));
				ws.set(CGHWorkspaceKeys.ABERRATION_TYPE, expCond.getAberrationType());
			}

			MicroArrayInfo[] mArrInfo = experiment.getArrays();
			// Setting All array unselected and selecting what needed 
			for (int i = 0; i < mArrInfo.length; i++) {
				// Clearing first makes the selection exactly the stored ids; with no condition,
				// every array ends up unselected.
				experiment.setArraySelected(mArrInfo[i].getArray().getId(), false);
			}	
			// Selecting the arrays stored in the condition.
			String[] selArrId = expCond != null ? expCond.getSelArrayIds() : new String[0];
			for (int i = 0; i < selArrId.length; i++) {
				experiment.setArraySelected(selArrId[i], true);
			}
			
			logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		}
		return returnVal;
	}
}
