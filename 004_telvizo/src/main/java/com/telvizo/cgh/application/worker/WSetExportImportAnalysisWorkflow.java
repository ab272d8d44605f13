package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;

public class WSetExportImportAnalysisWorkflow extends Worker {

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// Tags the export/import workflow with the analysis-method kind.
		ws.set(30404, "Analysis Method");
		return true;
	}
}
