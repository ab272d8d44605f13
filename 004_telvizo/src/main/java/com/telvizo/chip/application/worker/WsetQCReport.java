/*
 * Stores the class name of the QC report parameter dialog under the report-parameter-dialog
 * workspace key, so the framework can look up that dialog, and always reports success.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.chip.ui.components.dialogs.QCReportParameterDialog;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WsetQCReport extends Worker {
	@Override
	public boolean doJob() {
		// Registers the QC report parameter dialog class in the workspace
		WorkSpace.getInstance().set(CGHWorkspaceKeys.REPORT_PARAMETER_DIALOG,
				QCReportParameterDialog.class.getName());
		return true;
	}

}
