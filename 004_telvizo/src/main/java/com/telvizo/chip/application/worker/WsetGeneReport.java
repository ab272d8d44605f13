/*
 * Records the gene report parameter dialog's class name under the workspace's report dialog key,
 * so later steps can open that dialog. Always returns true.
 */
package com.telvizo.chip.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.chip.ui.components.dialogs.GeneReportParameterDialog;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WsetGeneReport extends Worker {

	@Override
	public boolean doJob() {
		
		WorkSpace workSpace = WorkSpace.getInstance();
		
		workSpace.set(CGHWorkspaceKeys.REPORT_PARAMETER_DIALOG,GeneReportParameterDialog.class.getName());
		
		return true ;
	}
}
