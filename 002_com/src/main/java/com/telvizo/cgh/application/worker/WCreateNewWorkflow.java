package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.ui.components.dialogs.DialogToSaveWorkflow;
import com.telvizo.cgh.ui.components.dialogs.NewWorkflowDialog;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that asks for the name of a new workflow and then opens the dialog to create it.
 *
 */
public class WCreateNewWorkflow extends Worker {
    private WorkSpace ws = WorkSpace.getInstance();

    private static Logger objLogger = Logger.getLogger(WorkSpace.class.getName());
        
    public static final String PANE_RUN_WORKFLOW = "Cyto Workflow";
    
    /**
     * Marks the operation as FE with a RUN action, asks for a workflow name, and opens the new
     * workflow dialog only when a name was given.
     */
    @Override
    public boolean doJob() {
    	//While creating new workflow set OPERATION_TYPE as FE
        ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE,"FE");
        
        //Show the Cyto Workflow pane
        ws.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW, PANE_RUN_WORKFLOW);
        
        //A new workflow goes for the RUN action
        ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");

        CreateWorkflowDialog theCWDialog = new CreateWorkflowDialog(true,"Save");
        
        //When creating a new workflow always set Last Selected Node to null from workspace and navigator
        ws.setLastSelectednode(null);
        CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);
        
        try {
            theCWDialog.display();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String nameOfNewWF = null;
        nameOfNewWF = (String)ws.get(CGHWorkspaceKeys.NEW_WF_NAME);
             
        if (!(nameOfNewWF == null)) {
            // Cleared so a stale name cannot trigger the dialog on a later run.
            ws.set(CGHWorkspaceKeys.NEW_WF_NAME,null);
            try {
                new NewWorkflowDialog(nameOfNewWF,  "").display();
            } catch(Exception e) {
                objLogger.error(new CGHException(1000,e).toString());
            }
        } else {
            //If workflow-name is null, do nothing
        	System.out.println("name of workflow is null");
        }

        return true; // we already did what we had to do ;-)
    } // of method doJob
    
    
    
    /* Checks for the dirty workflow flag and asks the user to save the work on it */
    public boolean checkDirtyWorkflowFlag()
    {
    	boolean isContinue = true;
    	Workflow workflow = ws.getSelectedWorkflow();
    	if (workflow == null)
    	{
    		return isContinue;
    	}
    	// The dirty flag is recomputed before it is tested.
    	workflow.setDirtyWorkflowFlag();
    	if (workflow.isDirtyWorkflow())
    	{
			DialogToSaveWorkflow dialogToSaveWFClose = new DialogToSaveWorkflow();
			try {
				dialogToSaveWFClose.display();
				Object flag = ws.get(CGHWorkspaceKeys.IS_SAVE_WORKFLOW_SUCCESSFUL);
				if (flag != null && Boolean.valueOf(flag.toString()))
				{
					isContinue = true;
				}
				else 
				{
					isContinue = false;
				}
			} catch (Exception exe) {
				// If the save dialog throws, isContinue keeps its default of true.
				objLogger.error(new CGHException(1000, exe).toString());
			} // end of try catch
    	}
    	
    	return isContinue;
    }
}
