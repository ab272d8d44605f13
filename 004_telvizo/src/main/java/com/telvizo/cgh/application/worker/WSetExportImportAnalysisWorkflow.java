/*
 * Sets the export and import workflow type to "Analysis Method" in the workspace and always
 * returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetExportImportAnalysisWorkflow extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "Analysis Method");
		return true;
	}
}
