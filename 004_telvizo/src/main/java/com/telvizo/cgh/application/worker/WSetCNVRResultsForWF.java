/*
 * Looks up a CNVR result of the selected experiment by the name stored under workspace key 21191
 * and publishes it under keys 21189 and 21183. It then reports the hyperlink under key 21184 as a
 * progress message. In an analysis workflow it fails with errorCode 30214 when that file exists
 * and key 30080 holds false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CNVRResult;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetCNVRResultsForWF extends Worker {

	private static Logger objLogger = Logger.getLogger(WSetCNVRResultsForWF.class
			.getName());

	@Override
	public boolean doJob() {
		objLogger.debug("WSetCNVRResultsForWF.doJob()");

		WorkSpace ws = WorkSpace.getInstance();
		
		// Set CNVR results according to CNVR objects names/hyperlink.
		String cnvrResultName = (String) ws.get(21191);
		
		CNVRResult cnvrResults = ws.getSelectedExperiment().getCNVRResultByName(cnvrResultName);
		
		// The result is null when no result has that name; both keys are still overwritten, and
		// the debug line below prints null.
		ws.set(21189, cnvrResults);
		ws.set(21183, cnvrResults);
		
		// Check if file(if existed) can be replaced
		String hyperlink = (String) ws.get(21184);
		if (hyperlink != null) {
			// Check if replacing is requested
			Object replaceFlag = ws.get(CGHWorkspaceKeys.IS_INVOKED_BY_ANALYSIS_WORKFLOW);
			if (replaceFlag != null
			        && Boolean.valueOf(replaceFlag.toString())) {
			    File file = new File(hyperlink);

			    Object existingFlag = ws.get(30080);
			    // If key 30080 is unset, an existing file does not stop the job.
			    if (file.exists() && existingFlag != null) {
			        if (!Boolean.valueOf(existingFlag.toString())) {
			            errorCode = 30214;
			            return false;
			        }
			    }
			}

			CGHUtil.setProgressMessage("hyperlink:" + hyperlink, 3);
		}
		
		objLogger.debug("Set CNVR Results: "
				+ (cnvrResults == null ? "null" : 
					cnvrResults.getCNVRIntervals() + "," + cnvrResults.getId() + "," + cnvrResults.getName()));

		return true;
	}

}
