/*
 * Sets the export and import workflow type to "FE" in the workspace and always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetExportImportRunWorkflow extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		ws.set(CGHWorkspaceKeys.EXPORT_WORKFLOW_TYPE, "FE");
		return true;
	}
}
