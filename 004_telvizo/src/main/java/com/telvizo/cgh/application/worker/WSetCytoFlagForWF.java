/*
 * Sets four workspace keys for a cyto workflow: PDF report on, workflow started, no new experiment
 * required, and an interval-based text report; it always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetCytoFlagForWF extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.PDF_REPORT_FLAG, true);
		ws.set(CGHWorkspaceKeys.IS_CYTO_WF_STARTED, true);
		ws.set(CGHWorkspaceKeys.NEW_EXP_REQUIRE_FOR_CYTO_REPORT, false);
		ws.set(CGHWorkspaceKeys.TEXT_REPORT_TYPE, "intervalBased");
		return true;
	}
}
