/*
 * Deletes the one stored AberrationResult whose id is kept in the workspace under
 * ABERRATION_ID_FOR_REMOVE, then clears that key.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import org.apache.log4j.Logger;

public class ClearAdditionalAberrationId implements Step{
	
	private static final long serialVersionUID = 5511075023707793371L;
	private static Logger objLogger = Logger.getLogger(ClearAdditionalAberrationId.class.getName());

	/**
	 * Does nothing; the work is in cleanAberrationResultId.
	 */
	public Object processStep(Object input) throws CGHException {
		// don't do anything here
		return null;
	}
	public  void cleanAberrationResultId() {
		objLogger.debug(CGHUtil.getDebugMsg(1130,"ClearAdditionalAberrationId"));

		Object aberrationIdToRemove = WorkSpace.getInstance().get(CytoWorkspaceKeys.ABERRATION_ID_FOR_REMOVE);
		try {
			// Non-String values are ignored, but the key is still cleared below.
			if(aberrationIdToRemove!=null && aberrationIdToRemove instanceof String){				
					String aberrationid = String.valueOf(aberrationIdToRemove);					
					PersistenceManager.getReference().delete("AberrationResult", aberrationid);
			}

		} catch (Exception e1) {
			// Delete failures are only logged, so the workspace key is cleared even when the
			// record was not removed.
			objLogger.error(e1);
		}

		
		// clean up the workspace
		WorkSpace.getInstance().set(CytoWorkspaceKeys.ABERRATION_ID_FOR_REMOVE,null);
		objLogger.debug(CGHUtil.getDebugMsg(1131,"ClearAdditionalAberrationId"));
	}

}
