/*
 * A single, lazily created instance caches parameter panels by class name. Each panel is created
 * by reflection on first request and takes this manager as its manager if it has none.
 * showParameterPanel chooses the dialog container from the workspace navigator mode, hands it the
 * panel, and then checks whether the selected workflow is dirty so that mode's save button is
 * enabled. notifyParamterChange instead scans the cached panels for a dirty one. Both checks and
 * setDirty write the shared dirty flag.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHParameterDialog;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ParameterDialogManager {

    private static Logger objLogger = Logger.getLogger(ParameterDialogManager.class.getName()); 
	
    /**
     * Class name to panel instance. Panels stay cached, and their state is kept, for as long as
     * the manager lives.
     */
    private Hashtable<String, IParameterDialog> htParamPanels;
    protected JTree workflowTree;
    private boolean dirty;
    private Workflow selectedworkflow;
    private WorkSpace workSpace = WorkSpace.getInstance();
    
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static ParameterDialogManager paramDlgManager;
    
    /**
     * Set only after getParameterPanel returns without throwing.
     */
    private String selectedPanel = null;
    private ParameterDialogManager()
    {
       htParamPanels = new Hashtable<String, IParameterDialog>();
    }
    
    public static ParameterDialogManager getInstance(){
    	if(paramDlgManager == null)
    		paramDlgManager = new ParameterDialogManager();
    	return paramDlgManager;
    }
	public void showParameterPanel(String paramDialog)
	{
		CGHParameterDialog ftd = null;
		try
		{
			IParameterDialog pnl = getParameterPanel(paramDialog);
			selectedPanel = paramDialog;

			WorkSpace instance = WorkSpace.getInstance();
			
			// The mode must be in the workspace before this call. "Workflow", "Analysis Method"
			// and "Cyto Workflow" each pick a container, and any other mode leaves ftd null, so no
			// panel is set.
			String mode = (String)workSpace.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW); 

			if(mode.equals("Workflow"))
			{
				ftd = (CGHParameterDialog)CGHUIManager.getInstance().getCGHComponent
						("workflowParameterDialog");
			}
			else
				if(mode.equals("Analysis Method"))
				{
					ftd = (CGHParameterDialog)instance.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER);
				}
				else
					{
						if(mode.equals("Cyto Workflow"))
						{							
							ftd = (CGHParameterDialog)instance.get(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER);
						}
					}
			if (ftd != null)
			{
				// pnl is null when the named class is not an IParameterDialog, and it is passed on
				// as null.
				ftd.setParamPanel(pnl);
			}
			/*
			 * Enable the save button if the workflow has changed
			 */
			checkDirtyWorkflow();
			
       }
		catch (ClassNotFoundException e)
		{
		     // Each reflection failure is logged with the class name, and no panel is shown.
		     objLogger.error("Parameter dialog not defined. <"+paramDialog+">",e);
		}
		catch (InstantiationException e)
		{
		     objLogger.error("Parameter dialog not defined for parameter. <"+paramDialog+">",e);
		}
		catch (IllegalAccessException e)
		{
		     objLogger.error("Parameter dialog not defined for this parameter <"+paramDialog+">",e);
		}
	}
	
    /**
     * On a cache miss, the class is loaded and created through its no-argument constructor. An
     * object that is not an IParameterDialog is neither cached nor returned, so every call for
     * that name creates a new one.
     */
    public IParameterDialog getParameterPanel(String paramPanelName)
    		throws InstantiationException, IllegalAccessException,
    			ClassNotFoundException
	{
	    Object obj;
	    IParameterDialog pnl = htParamPanels.get(paramPanelName);
	    if (null == pnl)
	    {
	    		obj = Class.forName(paramPanelName).newInstance();
	    		if (obj instanceof IParameterDialog)
	    		{
	    			pnl = (IParameterDialog)obj;
		    		// A panel that already has a manager keeps it.
		    		if (null == pnl.getManager())
		    		{
		    			pnl.setManager(this);
		    		}
		    		htParamPanels.put(paramPanelName, pnl);
	    		}
	    }
	    return pnl;
	}

    public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	
	/**
	* This method does three tasks
	* 1) fetches the current workflow
	* 2) calls the method to check whether the workflow is dirty or not
	* 3) if the workflow is dirty, then enables the save button of the toolbar for the current mode
	* 
	*/
	private void checkDirtyWorkflow()
	{
		/*
		 *Get the current workflow 
		 *If workflow is dirty, the save button should be enabled
		 */
	   selectedworkflow = workSpace.getSelectedWorkflow();
	   // With no selected workflow, the dirty flag keeps its previous value.
	   if(selectedworkflow != null)
	   {
		   /* Check if the workflow dialog or the analysis dialog is open*/
		   Boolean isCytoWorkflowNavigator = ((Boolean)workSpace.get(CytoWorkspaceKeys.IS_WORKFLOW_DIALOG));
		   Boolean isAnalysisparameterDialog = ((Boolean)workSpace.get(CytoWorkspaceKeys.IS_ANALYSIS_DIALOG));
		   // A missing workspace flag counts as false.
		   if((isCytoWorkflowNavigator != null && isCytoWorkflowNavigator)
				   ||(isAnalysisparameterDialog != null && isAnalysisparameterDialog))
		   {
			   /* Get the key values from the workflow navigator*/
			   selectedworkflow.setKeyValue(CytoWorkflowNavigatorPanel.getInstance());
		   }
		   
	   		// The flag must be computed before isDirtyWorkflow is read.
	   		selectedworkflow.setDirtyWorkflowFlag();
		   
		   if(selectedworkflow.isDirtyWorkflow())
		   {
			   dirty = true;
			   String mode = (String)workSpace.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW); 
			   IWorkflowToolbar workflowToolBar = null;
			   if(mode.equals("Workflow"))
			   {
				   workflowToolBar=CGHUIManager.getInstance()
								   .getWorkflowToolBarAsPerMode();
			   }
			   else
				   if(mode.equals("Analysis Method"))
				   {
					   workflowToolBar = (IWorkflowToolbar) workSpace.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER);
				   }
				   else
					if(mode.equals("Cyto Workflow"))
					{
						workflowToolBar = (IWorkflowToolbar) workSpace.get(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER);
					}
					
			   /*enable the save button so that active workflow can be saved*/
			   if(workflowToolBar != null)
			   {
				   workflowToolBar.enableSaveBut(true);
			   }
		   }
		   else
		   {
			   // A clean workflow clears the flag but leaves the save button as it was.
			   dirty = false;
		   }
	   }
	}
	
	/**
	 * Panels are visited in Hashtable order, with no set sequence. A clean panel sets dirty false
	 * and the scan moves on. The first dirty panel sets it true, enables the save button and stops
	 * the scan. For example, A clean then B dirty ends true, and an empty cache leaves dirty
	 * unchanged.
	 */
	private void checkDirtyParameters() {
		Enumeration<String> keys = htParamPanels.keys();
		String key;
		while(keys.hasMoreElements()) {
			key =  keys.nextElement();
			IParameterDialog panel = htParamPanels.get(key);
			if(!panel.isDirty()) {
				dirty = false;
				continue;
			}
			else {
				dirty = true;
			        String mode = (String)workSpace.get(CGHWorkspaceKeys.NAVIGATOR_PANEL_FOR_WORKFLOW); 
				IWorkflowToolbar workflowToolBar = null;
				if(mode.equals("Workflow"))
				{
					workflowToolBar=CGHUIManager.getInstance()
									.getWorkflowToolBarAsPerMode();
				}
				else
					if(mode.equals("Analysis Method"))
					{
						workflowToolBar = (IWorkflowToolbar) workSpace.get(CGHWorkspaceKeys.ANALYSIS_WORKFLOW_PANEL_CONTAINER);
					}
					else
						if(mode.equals("Cyto Workflow"))
						{
							workflowToolBar = (IWorkflowToolbar) workSpace.get(CytoWorkspaceKeys.CYTO_WORKFLOW_PANEL_CONTAINER);
						}

				if(workflowToolBar != null)
				{
					workflowToolBar.enableSaveBut(true);
				}
				break;
			}
		}
	}
	
	/**
	 * Parameter panels call this to report an edit; only their own dirty state is checked, not the
	 * workflow's.
	 */
	public void notifyParamterChange()
	{
	    checkDirtyParameters();
	    return;
	}
	/**
	 * @return Returns the selectedPanel.
	 */
	public String getSelectedPanel() {
		return selectedPanel;
	}
	/**
	 * @param selectedPanel The selectedPanel to set.
	 */
	public void setSelectedPanel(String selectedPanel) {
		this.selectedPanel = selectedPanel;
	}
}
