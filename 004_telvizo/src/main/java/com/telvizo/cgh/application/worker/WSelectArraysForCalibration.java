/*
 * Marks arrays of the selected experiment as calibrated or not, using flags read from the
 * workspace. When SELECT_ALL_FLAG is true, every array of the design named by DESIGN_PANE is set
 * at once and the flag is reset. Otherwise each id in the SELECTED_ARRAYIDS list is set in turn.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;

import java.util.ArrayList;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Select the arrays for calibration or de-selected the experimental design.
 * 
 */
public class WSelectArraysForCalibration extends Worker {
	/**
	 * internal variable
	 */
	private String							errorMessage;



	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		WorkSpace workSpace = WorkSpace.getInstance();
		Experiment selectedExperiment = workSpace.getSelectedExperiment();

		// SET_RESET_FLAG gives the value to apply: true calibrates and false uncalibrates.
		Boolean calibrate = (Boolean) workSpace.get(CGHWorkspaceKeys.SET_RESET_FLAG);
		Boolean isExperimentalDesignSelected = (Boolean) workSpace.get(CGHWorkspaceKeys.SELECT_ALL_FLAG);

		ArrayList arrayIds = null;
		if (isExperimentalDesignSelected) {
			selectedExperiment.setAllArraysForDesignCalibrated(
					(String) workSpace.get(CGHWorkspaceKeys.DESIGN_PANE),
					calibrate);
			workSpace.set(CGHWorkspaceKeys.SELECT_ALL_FLAG, false);
		} else {
			arrayIds = (ArrayList) workSpace.get(CGHWorkspaceKeys.SELECTED_ARRAYIDS);
			int nArrays = arrayIds.size();

			for (int i = 0; i < nArrays; i++) {
				selectedExperiment.setArrayCalibrated((String) arrayIds.get(i), calibrate);
			}
		}

		// After the listed ids are uncalibrated, the id list is emptied; the design path leaves
		// arrayIds null and skips this.
		if (!calibrate.booleanValue() && arrayIds != null) arrayIds.clear();

		return true;
	}

}
