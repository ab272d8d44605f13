/*
 * Runs the workflow command for the current job and reports whether it succeeded. doJob clears the
 * shared serialized design id, then runs either the manual-reassign command or the standard one
 * through ProcessRunUDWF, depending on a workspace flag. A failure or thrown error is logged and
 * returns false. The static helper stores the current array's channel data and ids under numeric
 * workspace keys.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.exception.CommandConfigurationException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

public class WorkflowCMDController extends Worker{

	private static Logger objLogger = Logger.getLogger(WorkflowCMDController.class.getName());
	private WorkSpace ws;

	/**
	 * These static fields are shared by all instances and any other class that reads them.
	 */
	public static String currentMicroArrayId = null;
	public static HashMap<String, Integer> noOFArraysPerdesignMap = null;
	public static String serializedDesignId = null;

	@Override
	public boolean doJob() {
		objLogger.debug("Started doJob() of WorkflowCMDController");
		boolean status = true;
		try {
			//get workspace
			ws = WorkSpace.getInstance();
			// Cleared at the start of every run so that no value from a previous run is carried
			// over.
			WorkflowCMDController.serializedDesignId = null;

			status = runOrgCommand();

			
		} catch (CGHException ce) {
			// Error code 31365 additionally shows message 31415 as a level-3 progress message
			// before returning false.
			if(ce.getErrorCode() == 31365){
				CGHUtil.setProgressMessage(CGHMessages.getMessage(31415),3);
			}
			this.objLogger.error(new CGHException(1000, ce).toString());
			return false;
		} catch (Throwable t) {
			this.objLogger.error(new CGHException(1000, t).toString());
			return false;
		}
		return status;
	}

	/**
	 * @return true if the workflow command ran successfully
	 */
	private boolean runOrgCommand() throws CommandConfigurationException, JDOMException, IOException, CGHException {

		// Workspace key 30356 is reset to false before either command runs.
		ws.set(30356, false);

		Object sessionval = this.ws.get(CytoWorkspaceKeys.IS_MANUAL_REASSIGN_WORKFLOW);
		//check if manual reassign workflow
		if(sessionval!= null && (Boolean) sessionval){
			boolean status = ProcessRunUDWF.runCmd("EXECUTE_WF_WITH_MANUAL_STEP_CHANGES", false);
			if(status){
				return true;
			}
		}else{

			boolean status = ProcessRunUDWF.runCmd("RUN_UDWF_PROCESS_CGH", false);
			if(status){
				return true;
			}
		}
		return false;
	}


	/**
	 * @param microArrayId
	 * @param designId 
	 * @param noOfChannels 
	 * @param primaryChannelData 
	 * @param secondaryChannelData
	 */
	public static void setWorkspaceSettingForCurrentArray(String microArrayId, String designId, String noOfChannels, float[][] primaryChannelData, float[][] secondaryChannelData)
	{

		WorkSpace workspace = WorkSpace.getInstance();			
		workspace.set(30325, primaryChannelData);
		// Secondary data is kept only when the channel count is "2", compared without regard to
		// case; otherwise the key is set to null so the previous array's secondary data is not
		// left behind.
		if(noOfChannels.equalsIgnoreCase("2"))
			workspace.set(30330, secondaryChannelData);
		else
			workspace.set(30330, null);
		workspace.set(30326, microArrayId);
		workspace.set(30327, designId);

	}
}
