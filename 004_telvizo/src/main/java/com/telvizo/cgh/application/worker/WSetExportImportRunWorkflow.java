package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WSetExportImportRunWorkflow extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Tags the export/import workflow with the feature-extraction kind.
		ws.set(30404, "FE");
		return true;
	}
}
