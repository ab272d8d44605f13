package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CytoWorkflowNavigatorPanel;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.chip.ui.components.dialogs.NewAnalysisDialog;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Worker that asks for the name of a new analysis method and then opens the dialog to create it.
 *
 */
public class WCreateNewAnalysisMethod extends Worker {
    private WorkSpace ws = WorkSpace.getInstance();

    private static Logger objLogger = Logger.getLogger(WorkSpace.class.getName());
        
    public static final String PANE_WORKFLOW = "Analysis Method"; 
    
    /**
     * Clears the workflow operation state and last selected node, asks for a name, and opens the
     * new analysis dialog only when a name was entered.
     */
    @Override
    public boolean doJob() {
    	
        ws.set(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW, PANE_WORKFLOW);
        // The operation type and action keys are cleared here because they are set only for
        // workflows.
        ws.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, null);
        ws.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, null);

    	//When creating a new workflow always set Last Selected Node to null from workspace and navigator
    	ws.setLastSelectednode(null);
    	CytoWorkflowNavigatorPanel.getInstance().setLastSelectedStepNodeElement(null);

        // Ask for the name of the new analysis method
        CreateWorkflowDialog theCWDialog = new CreateWorkflowDialog(false,"Save");
        
        try {
            theCWDialog.display();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String nameOfNewAnalysis = null;
        //get analysis-methods name
        nameOfNewAnalysis = (String)ws.get(CGHWorkspaceKeys.NEW_WF_NAME);
             
        if (!(nameOfNewAnalysis  == null)) {
            // The name key is cleared before opening the dialog so a later run does not reuse it.
            ws.set(CGHWorkspaceKeys.NEW_WF_NAME,null);
            try {
                new NewAnalysisDialog(nameOfNewAnalysis,  "").display();
            } catch(Exception e) {
                objLogger.error(new CGHException(1000,e).toString());
            }
        } else {
            //If analysis-method name is null, do nothing
        	System.out.println("name of analysis method is null");
        }

        return true; // we already did what we had to do ;-)
    } // of method doJob
    
}
