/*
 * Imports workflows from a file whose name is stored in the shared WorkSpace. doJob reads the
 * file's WORKFLOW_IMPORT configuration through the PersistenceManager and puts its "Workflows" map
 * into the workspace. importAnalysisMethod then turns that map's keys into a name list for
 * WCreateWorkflows, sorts the workspace workflow list by WorkflowDateComparator and redisplays the
 * analysis method view. Failures set errorCode and make doJob return false.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.WorkflowDateComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WImportWorkflows extends Worker{

	private static Logger logger = Logger.getLogger(WImportWorkflows.class.getName());
	
	public boolean doJob(){

		logger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		
		boolean success = true; 
		WorkSpace workSpace = WorkSpace.getInstance();
		
		PersistenceManager pm = PersistenceManager.getReference();
		
		String strFileName = (String)workSpace.get(CGHWorkspaceKeys.FILE_IMPORT_WORKFLOWS);
		// Clears entities left from an earlier import before any check, so every early return
		// leaves this key null.
		workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT, null);
		
		File source = new File(strFileName);
		if(!source.exists())
		{
			logger.fatal("Cannot find file: " + strFileName);
			errorCode = 1002;
			return false;
		}
		
		try {
			// retrieve the configuration from the import file and extract the
			// map stored under the key "Workflows"
			HashMap densityFileFilterValue = new HashMap();
			densityFileFilterValue.put("CGH_IMPORT_DATA_FILENAME", strFileName);
			// On a relational backend the filter also carries the UseSerializedDAO flag.
			if(AbstractPersistenceType.getInstance().isRDBMS()) densityFileFilterValue.put("UseSerializedDAO", true);
			HashMap configurationTable = (HashMap) pm.getValue("Configuration", "", "WORKFLOW_IMPORT", densityFileFilterValue);
			
			
			if (configurationTable == null) {
				logger.warn("No configuration information found!");
				errorCode = 30951;
				return false;
			}
			
			HashMap importedWorkflows = (HashMap)configurationTable.get("Workflows");
			
			// An empty map is handled like a missing one, with the same error code 30951.
			if((importedWorkflows == null) || (importedWorkflows.size() <= 0)) {
				errorCode = 30951;
				return false;
			}
				
			workSpace.set(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT, importedWorkflows);
			importAnalysisMethod();
			
		} catch (CGHException e) {
			logger.warn(e);
			errorCode = e.getErrorCode();
			success = false;
		} catch (IncompleteImportException e) {
			logger.fatal(e.toString());
			return false;
		}
		
		logger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
		
		return success;
	}

	private void importAnalysisMethod() {
				
		HashMap importedWorkflows = (HashMap)WorkSpace.getInstance().get(CGHWorkspaceKeys.CGH_ENTITIES_FOR_IMPORT);
		
		if(importedWorkflows != null) {
			// Names follow the HashMap's key order, which is unspecified, so the sort below is
			// what fixes the final order.
			Set wrkSet = importedWorkflows.keySet();
			List wrkObjectName = new ArrayList();
			for(Object workflowName : wrkSet) {
				wrkObjectName.add((String) workflowName);
			}
			
			ArrayList wrkNames = new ArrayList();
			for(int i1 = 0; i1 < wrkObjectName.size(); i1++) {
				wrkNames.add((String) wrkObjectName.get(i1));
			}
			
			// WCreateWorkflows reads the names from this key, and the key is cleared right after
			// it runs; its doJob result is ignored.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORKFLOW_NAME_LIST, wrkNames);
			
			// call worker: WCreateWorkflows
			new WCreateWorkflows().doJob();
			
			// clear the list of workflows to import
			WorkSpace.getInstance().set(CGHWorkspaceKeys.WORKFLOW_NAME_LIST, null);
			
			// Sorts in place the list the workspace's workflows hold.
			Collections.sort(WorkSpace.getInstance().getWorkflows().getWorkflowList(),new WorkflowDateComparator());
			
			CGHComponent refreshCGHComponent = CGHUIManager.uiMgr.getCGHComponent("view_AnalysisMethod");
			if(refreshCGHComponent != null) 
			{
				// Display errors are only printed, so doJob still reports success.
				try {
					refreshCGHComponent.display();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
