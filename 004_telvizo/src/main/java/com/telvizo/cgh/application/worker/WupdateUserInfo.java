/*
 * Worker step that adds a user-info entry through the persistence layer for the experiment
 * selected in the workspace.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

public class WupdateUserInfo extends Worker{

	@Override
	public boolean doJob() {
		Experiment currentExperiment = WorkSpace.getInstance().getSelectedExperiment();
		if (currentExperiment != null) {
			AbstractPersistenceType.getInstance().addUserINfoEntry(
				currentExperiment.getId(), 
					currentExperiment.getExperimentResultId());
		}
		// Reports success even when no experiment is selected and nothing was recorded.
		return true;
	}

}
