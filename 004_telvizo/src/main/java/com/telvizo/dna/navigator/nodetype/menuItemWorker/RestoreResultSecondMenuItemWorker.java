/*
 * Finishes a restore using the experiment, result id and context kept in properties. It selects
 * that result for the context, switches the array selection to match its condition, marks the
 * workspace as restoring and returns the restore command. If the workspace abort flag is true, the
 * flag is cleared and the method ends with null instead.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.ui.components.NavigatorUtil;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class RestoreResultSecondMenuItemWorker extends AbstractMenuItemWorker {

	@Override
	public Object[] getCommand()
	{

		if(ws.get(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION) != null) {
			// A false flag is left in place and the restore goes ahead.
			if((Boolean)ws.get(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION)) {
				ws.set(CGHWorkspaceKeys.ABORT_RESTORE_OPERATION,null);
				return null;
			}
		}
		Experiment experiment = (Experiment) properties.get("Experiment");
		String resultExperimentId = (String) properties.get("id");
		String selectedcon = (String) properties.get("con");
		experiment.getExperimentResultList().setSelectedResultInContext(selectedcon, resultExperimentId);
		NavigatorUtil.changeArraySelection(experiment,experiment.getExperimentResultList().getExperimentalCondition(resultExperimentId));
		cmdString = "RESTORE_EXPERIMENT";
		ws.set(CGHWorkspaceKeys.IS_RESTORE_RESULT, true);  
		return new Object[] { true, cmdString };
	}
}
