package com.telvizo.snp.genotype.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class GenotypeRefFileSuccess extends Worker {
	/**
	 * Reports where the genotype reference files were created and
	 * offers to open the folder.
	 */
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		// The folder path is the one saved by the dialog on OK.
		String path = (String) ws.get(CGHWorkspaceKeys.GENERATING_GENOTYPE_FILE_PATH);
		String result = "Genotype reference file(s) created at location. \n" +
				path+"\n Do you want to open the folder location?";
		// Shows where the files were written and offers to open that folder.
		CGHUtil.openReport("Reference files generated.",
				result,
				path);
		return true;
	}
}
