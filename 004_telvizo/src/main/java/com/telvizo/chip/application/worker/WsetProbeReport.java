package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.chip.ui.components.dialogs.ProbeReportParameterDialog;

public class WsetProbeReport extends Worker {

	@Override
	public boolean doJob() {
		
		WorkSpace workSpace = WorkSpace.getInstance();
		
		// Records the probe report parameter dialog class under key 30073.
		workSpace.set(30073,ProbeReportParameterDialog.class.getName());
		
		return true ;
	}
}
