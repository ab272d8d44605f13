/*
 * Toggles the workspace work mode so that 3 becomes 2 and any other value becomes 3, persists the
 * result under workMode and refreshes the UI. Leaving mode 3 drops completed or failed workflows
 * and clears the selected node. Entering mode 3 presets the RUN toolbar tab and the FE workflow
 * type. The current tab is stashed in tempTabSelected before anything changes.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.UserSettings;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSwitchApplicationMode extends Worker {
	
	@Override
	public boolean doJob() {
		
		WorkSpace ws = WorkSpace.getInstance();
		CGHUIManager.tempTabSelected = CGHUIManager.getInstance().getTabSelected();
		
		// toggles the work mode between 3 and 2
		if (((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() == 3) {
			CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();
			ws.setLastSelectednode(null);
			ws.set(CGHWorkspaceKeys.WORK_MODE,2);
		} else {
			ws.set(CGHWorkspaceKeys.WORK_MODE,3);

			ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");
			ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
		}

		UserSettings.setProperty("workMode", ((Integer) ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue());
		CGHUIManager.getInstance().refreshOnModeChange();
			return true;
	}
}
