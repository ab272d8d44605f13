package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

/**
 * This class handles the deletion of microarrays from microarrays folder.
 */
public class WDeleteArray extends Worker {

	/** Static reference to the Logger class object. */
	private static Logger objLogger = Logger.getLogger(WDeleteArray.class.getName());


	/**
	 * Constructor
	 *
	 */
	public WDeleteArray() {
	}


	/**
	 * Does the job - delete the array selected from 'Microarrays' folder.
	 *
	 * @return true - if job was successful, false otherwise
	 */
	@Override
	public boolean doJob(){
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		boolean success = true;

		WorkSpace ws = WorkSpace.getInstance();
		if (ws != null){
			String idOfArrayHavingToBeDeleted = (String) ws.get(CytoWorkspaceKeys.ARRAY_ID_TO_DELETE);
			// A null or empty id is skipped, yet the job still reports success.
			if (idOfArrayHavingToBeDeleted != null && !idOfArrayHavingToBeDeleted.equals("")){
				ws.getMicroArrays().deleteMicroArray(idOfArrayHavingToBeDeleted);
				// Records that a deletion happened so other code can refresh.
				CGHUtil.setIsArrayDeletedOrSafRowUpdated(success);
			}
		}

		 objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		return success;
	}

}
