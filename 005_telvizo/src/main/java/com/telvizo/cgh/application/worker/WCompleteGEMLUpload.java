/*
 * Blocks until the GEML zip upload thread that WUpdateGEMLMaster stores in the workspace has
 * finished, and returns false only if that wait is interrupted.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import org.apache.log4j.Logger;

public class WCompleteGEMLUpload extends Worker {
	
	private static Logger objLogger = Logger.getLogger(WCompleteGEMLUpload.class.getName());

	public boolean doJob() {
		objLogger.debug("******************** Start doJob() for WCompleteGEMLUpload ********************");
		
		WorkSpace ws = WorkSpace.getInstance();
		
		Thread zipThread = (Thread) ws.get(CytoWorkspaceKeys.GEML_ZIP_UPLOAD_THREAD);
		// A missing thread, or one that was never started or has already ended, is skipped and the
		// job returns true at once.
		if(zipThread != null && zipThread.isAlive()){
			try {
				zipThread.join();
			} catch (InterruptedException e) {
				objLogger.error("Some error occured while finishing upload GEML file to CommonStorage.");
				e.printStackTrace();
				return false;
			}
		}
		
		objLogger.debug("******************** End doJob() for WCompleteGEMLUpload ********************");
		return true;
	}
}
