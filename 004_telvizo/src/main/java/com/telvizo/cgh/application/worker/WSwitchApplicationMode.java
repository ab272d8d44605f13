package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;

/**
 * Flips work mode between 3 and 2, saves the choice as a user setting, and refreshes the UI.
 */
public class WSwitchApplicationMode extends Worker {
	
	@Override
	public boolean doJob() {
		
		WorkSpace ws = WorkSpace.getInstance();
		CGHUIManager.tempTabSelected = CGHUIManager.getInstance().getTabSelected();
		
		// toggles the work mode between 3 and 2
		if (((Integer) ws.get(21186)).intValue() == 3) {
			CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
			ws.setLastSelectednode(null);
			ws.set(21186,2);
		} else {
			ws.set(21186,3);

			ws.set(30251, "RUN");
			ws.set(30250, "FE");
		}

		UserSettings.setProperty("workMode", ((Integer) ws.get(21186)).intValue());
		CGHUIManager.getInstance().refreshOnModeChange();
			return true;
	}
}
