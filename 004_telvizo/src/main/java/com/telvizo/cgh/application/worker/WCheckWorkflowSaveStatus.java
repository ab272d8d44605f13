/*
 * Runs only in work mode 3 and only with a selected workflow. It recomputes the workflow's dirty
 * state, and if there are unsaved changes it enables the save button on the matching toolbar,
 * removes the glass pane and shows the save dialog. The glass pane is reapplied afterwards only
 * when no command is current. Both the workflow's and ParameterDialogManager's dirty flags are
 * then cleared, and the job always returns true.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.TabbedPaneSimulator;
import com.telvizo.cgh.ui.components.dialogs.DialogToSaveWorkflow;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.IWorkflowToolbar;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WCheckWorkflowSaveStatus extends Worker{

    private static Logger objLogger = Logger.getLogger(WCheckWorkflowSaveStatus.class.getName());
    
    private WorkSpace ws = WorkSpace.getInstance();
    
    public boolean doJob() {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
        
        boolean flag = true;
        
        // WORK_MODE must be set, because it is unboxed here.
        if(((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() != 3) {
            objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
            return flag;
        }
        
        Workflow workflow=ws.getSelectedWorkflow();
        
        if (workflow ==null)
        	return flag ;
        
        // This runs before isDirtyWorkflow, so the check below sees the state set here.
        workflow.setDirtyWorkflowFlag();
        
    		if(workflow.isDirtyWorkflow()) {
    			String currentWorkflow =(String)ws.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW);
    			IWorkflowToolbar matchFrend30=null;
    			// The navigator panel value selects the toolbar: "Workflow" uses the mode-specific
    			// workflow toolbar, and "Analysis Method" uses the stored analysis panel
    			// container.
    			if(currentWorkflow.equals("Workflow")){
    			matchFrend30 =CGHUIManager.getInstance().getWorkflowToolBarAsPerMode();
    			}else if(currentWorkflow.equals("Analysis Method")){
    				matchFrend30 =(IWorkflowToolbar)ws.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER);
    			} 
    			matchFrend30.enableSaveBut(true);
    			TabbedPaneSimulator tPaneSimulator = CGHUIManager.uiMgr.getUpdatedMenuBar().getTabbedPane();
    			tPaneSimulator.removeGlassPane();
    			
    			DialogToSaveWorkflow dialog = new DialogToSaveWorkflow();
    			
    			try {
    				dialog.display();
    			} catch (Exception e) {
    				// A dialog failure is logged wrapped in CGHException 1000, and the flags are
    				// still cleared below.
    				objLogger.error((new CGHException(1000, e)).toString());
    			}
    			if(CGHUIManager.getInstance().getCurrentCommand()==null){
    			tPaneSimulator.applyGlassPane();
    			}
            
      }
        
        // The dirty flag is cleared whatever the user did in the dialog.
        ws.getSelectedWorkflow().setDirtyWorkflowFlag(false);
        
        ParameterDialogManager pm = ParameterDialogManager.getInstance();
		pm.setDirty(false);
		
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));
        
        return flag;
    }
    
}
