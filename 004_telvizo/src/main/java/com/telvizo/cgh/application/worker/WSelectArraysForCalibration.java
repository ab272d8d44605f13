package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Experiment;

import java.util.ArrayList;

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

		// Unboxed below with no null check, so both flags must be set before this worker runs.
		Boolean calibrate = (Boolean) workSpace.get(8);
		Boolean isExperimentalDesignSelected = (Boolean) workSpace.get(9);

		ArrayList arrayIds = null;
		if (isExperimentalDesignSelected) {
			selectedExperiment.setAllArraysForDesignCalibrated(
					(String) workSpace.get(5),
					calibrate);
			// The design flag is reset so the next call goes back to per-array handling.
			workSpace.set(9, false);
		} else {
			arrayIds = (ArrayList) workSpace.get(7);
			int nArrays = arrayIds.size();

			for (int i = 0; i < nArrays; i++) {
				selectedExperiment.setArrayCalibrated((String) arrayIds.get(i), calibrate);
			}
		}

		// On deselect the id list is emptied, and the same list object stays in the workspace.
		if (!calibrate.booleanValue() && arrayIds != null) arrayIds.clear();

		return true;
	}

}
