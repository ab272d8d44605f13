/*
 * Fills the workflow toolbar's combo box after start-up with the workspace's workflows whose type
 * matches the current application context. It then sets the toolbar and tree state from what it
 * found. It touches only the workspace and the UI manager's named components, and views are
 * refreshed at the end in every case.
 */
package com.telvizo.partition.application.framework;

import com.telvizo.cgh.application.framework.AfterInit;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.ui.components.WorkflowToolbar;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <p>WorkflowListCreator class.</p>
 *
 * AFTER INIT: loads and displays the workflows in the workflow combo box.
 * 
 * 
 */
public class WorkflowListCreator extends AfterInit {

   private static Logger objLogger = Logger.getLogger(WorkflowListCreator.class.getName());

    private WorkSpace ws = WorkSpace.getInstance();
    
    /**
     * <p>doJob.</p>
     *
     * Adds the workflows for given Application Context to workflow combo box.
     *
     * @return a boolean.
     */
    public boolean doJob() {		
    	WorkflowToolbar wfToolbar = (WorkflowToolbar) getUiManager().getCGHComponent("workflowToolbar");
    	Workflows wfs = ws.getWorkflows();
    	int i = 0;
  	   // With no workflow collection, nothing is added or disabled, but the views are still
  	   // refreshed below.
  	   if(wfs != null){
	      	ArrayList wfsList = wfs.getWorkflowList();
	   	  	if(wfsList.size() > 0){
			   	int l = wfsList.size();
			   	for(int index = 0; index < l; index++){
				  	Workflow wf = (Workflow)wfsList.get(index);
		  		    // Type and context name are compared ignoring letter case. Null entries are
		  		    // skipped and not counted.
		  		    if(wf != null && wf.getType().equalsIgnoreCase(
		  		    		CGHUtil.getApplicationContextName((Integer)ws.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))){
			  	 	   wfToolbar.addToWFCombo(wf.getName());
			  	 	   i++;
		  	   		}
			   	}
			  	// i counts the matching workflows. With none, the tree is disabled even though the
			  	// list itself was not empty.
			  	if(i > 0){
			  	   if(ws.getSelectedWorkflow() != null){
			  		   wfToolbar.setWorkflow(ws.getSelectedWorkflow().getName());
			  		   wfToolbar.enableButtons();
			  	   }
			  	   else if(ws.getSelectedWorkflow() == null){
			               ws.setTreeDisable(true);
			               wfToolbar.enableButtons();
			  	   }
			  	}
			  	else {
			           ws.setTreeDisable(true);
			  	}
	   	  	}
	   	  	else
                ws.setTreeDisable(true);
	    }
	    getUiManager().refreshAllViews();	   
		return true;
    }
}
