/*
 * Shows the configured analysis application and its type in labels and lets the user pick an
 * analysis workflow from a combo box, with New and Edit buttons that hand off to the workflow
 * toolbar. Choices are kept as parameters of the current workflow under FE_ANALYSIS_APP_SELECTED,
 * FE_ANALYSIS_TYPE_SELECTED and FE_ANALYSIS_WORKFLOW_SELECTED. validateParmeters reads those
 * stored values rather than the widgets. The constructor fills the widgets, lays them out and only
 * then adds listeners, so selections made while building do not reach the combo listener.
 * getPanelParameter reloads everything through initParamValue when the workspace mode is 3, then
 * clears the dirty flag.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.chip.ui.components.GenericWorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.sampleutility.application.utility.ApplicationCollector;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class AnalysisAppParamPanel implements IParameterDialog{

	private JPanel paramPanel = null;
	/**
	 * Never assigned a panel here, so getPanelOkCancel returns null.
	 */
	private JPanel okCancelPanel = null;
	
	/**
	 * Set through setManager and may stay null, so every notify call is guarded.
	 */
	private ParameterDialogManager mgr;

	/**
	 * Set by the combo listener when it saves a new workflow choice; cleared by getPanelParameter
	 * after a reload and by setDirty.
	 */
	private boolean dirtyFlag = false;
	
	WorkSpace ws = null;
	
	private ApplicationCollector appCollect = null;
	
	private JComboBox comboWorkflow;
	private JLabel labelApplication;
	private JLabel labelAppType;
	private JButton btnNew;
	private JButton btnEdit;
	
	public AnalysisAppParamPanel() {
		appCollect = ApplicationCollector.getInstance();
		initParameters();
		createComponents();
		setupListeners();
	}

	private void initParameters(){
		ws = WorkSpace.getInstance();
		String[] applist = appCollect.getAllApplication();
		// The first application is shown when one is configured; otherwise the label stays empty.
		labelApplication = new JLabel(applist != null && applist.length > 0 ? applist[0] : "");
		labelAppType = new JLabel();
		comboWorkflow = new JComboBox<String>();
		btnNew = new JButton("New");
		btnEdit = new JButton("Edit");
		// Fills the type label and workflow list for the first application; with no application
		// configured both stay empty.
		if(applist != null && applist.length > 0){
			setOtherApplication(applist[0]);
		}		
	}
	
	private void createComponents(){
		JPanel aPanel = new JPanel(new GridBagLayout());
		aPanel.add(new JLabel("Analysis Application: "), new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
		aPanel.add(labelApplication, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
		
		aPanel.add(new JLabel("Application Type: "), new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
		aPanel.add(labelAppType, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
		
		aPanel.add(new JLabel("Analysis Method: "), new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));
		aPanel.add(comboWorkflow, new GridBagConstraints(1, 2, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnNew);
		buttonPanel.add(btnEdit);
		aPanel.add(buttonPanel, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 1, 0), 0, 0));

		paramPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 50));
		paramPanel.add(aPanel);
	}	

	private void setupListeners(){
		ActionListener aListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Workflow mode is read on each event, so the same listener may save or ignore a
				// combo change.
				boolean isWorkFlow = CGHUtil.isWorkflowMode();
				String selecthWorkflow = (String)comboWorkflow.getSelectedItem();
				if(e.getSource().equals(comboWorkflow)){
					if (isWorkFlow) {
						String appworkflow = CGHUtil
								.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
						// Saves only when a workflow is already stored and differs from the
						// selection. With stored "A" and selected "B", it saves "B", marks the
						// panel dirty and tells the manager. With nothing stored, the change is
						// not saved here.
						if (appworkflow != null && selecthWorkflow != null
								&& !appworkflow.toString().equals(selecthWorkflow)) {
							CGHUtil.saveParameterInCurrentWorkflow(
									42,
									"FE_ANALYSIS_WORKFLOW_SELECTED",
									"FE_ANALYSIS_WORKFLOW_SELECTED",
									"String", selecthWorkflow);
							dirtyFlag = true;
							if (mgr != null) {
								mgr.notifyParamterChange();
							}
						}
					}
				}
				else if(e.getSource().equals(btnNew)){
					GenericWorkflowToolbar tbar = (GenericWorkflowToolbar)CGHUIManager.getInstance().getWorkflowToolBarAsPerMode();
					String newName = tbar.createAnalysisWorkflow();
					// A null name means no workflow was created, and the panel is left as it is.
					if(newName != null) {
						// The map is refreshed before the list is rebuilt so the new name is in
						// it. Selecting it then fires this listener for the combo, which saves it
						// in workflow mode when a differing workflow is stored.
						ApplicationCollector.refreshWFMap();
						setOtherAppType(labelAppType.getText());
						comboWorkflow.setSelectedItem(newName);
					}
				}
				else if(e.getSource().equals(btnEdit)){
					// May be null when the list is empty; setOtherApplication disables Edit in
					// that case.
					String appworkflow = selecthWorkflow;
					GenericWorkflowToolbar tbar = (GenericWorkflowToolbar)CGHUIManager.getInstance().getWorkflowToolBarAsPerMode();
					tbar.editAnalysisWorkFlow(appworkflow);
				}
			}
		};
		comboWorkflow.addActionListener(aListener);
		btnNew.addActionListener(aListener);
		btnEdit.addActionListener(aListener);
	}
	
	private void setOtherApplication(String  appName){
		if(appName == null)	return;
		
		// Precondition: the collector returns at least one type for the application, because the
		// first one is read without a length check.
		String[] appTypeList = appCollect.getAllApplicationType(appName);
		labelAppType.setText(appTypeList[0]);
	
		String appTypeselected = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
		// A type stored in the current workflow replaces the label text, but the workflow list
		// below is still loaded for the first type.
		if (appTypeselected != null) {
			labelAppType.setText(appTypeselected + "");
		}
		
		String[] workflowList = appCollect.getAllWorkflows(appName, appTypeList[0]);
		// A DefaultComboBoxModel built from an array selects its first entry. setSelectedItem on
		// this non-editable combo ignores a name missing from the list, so the first workflow then
		// stays selected; an empty list leaves no selection.
		comboWorkflow.setModel(new DefaultComboBoxModel<String>(workflowList));
		String aSelectedworkflow = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (aSelectedworkflow != null) {
			comboWorkflow.setSelectedItem(aSelectedworkflow);
		}
		if (btnEdit != null) {
			// Edit needs a selected workflow, so it is disabled when the list is empty.
			if (workflowList.length == 0) {
				btnEdit.setEnabled(false);
			} else {
				btnEdit.setEnabled(true);
			}
		}
	}
	
	private void setOtherAppType(String  appType){
		if(appType == null)
			return;
		// Workflows are looked up by the application label's current text and the given type.
		String[] workflowList = appCollect.getAllWorkflows(labelApplication.getText(), appType);
		comboWorkflow.setModel(new DefaultComboBoxModel<String>(workflowList));
		String aSelectedworkflow = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
		if (aSelectedworkflow != null) {
			comboWorkflow.setSelectedItem(aSelectedworkflow);
		}
	}
	@Override
	public void actionCancelClicked() {

	}

	@Override
	public void actionOkClicked() {
	}

	@Override
	public String getAlgorithmName() {
		return "Run Analysis Application";
	}

	@Override
	public String getErrorString() {
		return null;
	}

	@Override
	public ParameterDialogManager getManager() {
		return mgr;
	}

	@Override
	public JPanel getPanelDescription() {
		return CGHUtil.createDescriptionPanel(getPanelDescriptionText());
	}

	public String getPanelDescriptionText() {
		
		String aDescription = "Run a DNA Analysis Application.";
		
		if (CGHUtil.isSampleUtility()) {
                        aDescription+="\n"+ "Application Workflow dropdown box will only populate after configuring DNAx application path in 'Application Preferences'.";
		}
		return aDescription;
	}

	@Override
	public JPanel getPanelOkCancel() {
		return okCancelPanel;
	}

	@Override
	public JPanel getPanelParameter() {
		// 21186 holds the input type; 3 means workflow input
		if( ((Integer)ws.get(CGHWorkspaceKeys.WORK_MODE)).intValue() ==
			3){
			// setSelectedItem calls inside the reload can reach the combo listener and set
			// dirtyFlag, so it is cleared afterwards and the manager is told once.
			initParamValue();
			
			dirtyFlag = false;
			if (mgr != null) {
				mgr.notifyParamterChange();
			}
		}
		return paramPanel;
	}

	@Override
	public void init(JPanel panelForAlgo) {
		
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initParamValue() {
		// Refreshed first so the lists built below use current workflow data.
		ApplicationCollector.refreshWFMap();
		String[] applist = appCollect.getAllApplication();
		// Replaces the label object; the text that later steps read comes from this new label.
		labelApplication = new JLabel(applist[0]);
		if(applist != null && applist.length > 0){
			setOtherApplication(applist[0]);
		}
		String appSelected = CGHUtil
				.getParameterValueofCurrentWorkflow("FE_ANALYSIS_APP_SELECTED");
		// A stored application replaces the label text, and the lists are rebuilt for it. With
		// none stored, the label text is saved so the parameter exists for later reads and for
		// validateParmeters.
		if (appSelected != null) {
			labelApplication.setText(appSelected + "");
			if(labelApplication.getText()!=null)
			{ 
				if(appSelected!=labelApplication.getText())
				{
					CGHUtil.saveParameterInCurrentWorkflow(
							42,
							"FE_ANALYSIS_APP_SELECTED",
							"FE_ANALYSIS_APP_SELECTED",
							"String", labelApplication.getText());
				
				}
				
				}
			setOtherApplication(labelApplication.getText());
		}
		else
		{
			CGHUtil.saveParameterInCurrentWorkflow(
					42,
					"FE_ANALYSIS_APP_SELECTED",
					"FE_ANALYSIS_APP_SELECTED",
					"String", labelApplication.getText());
		
		}
		String aAppName = labelApplication.getText();
		// Without an application name the method ends here, leaving the type and workflow
		// parameters as they were.
		if(aAppName == null || aAppName.equals("")) return;
			
			String appTypeSelected = CGHUtil
					.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
			// Same pattern for the type: a stored value wins and reloads the workflows; otherwise
			// the label's type is saved.
			if (appTypeSelected != null) {
				labelAppType.setText(appTypeSelected + "");
				if(labelAppType.getText()!=null)
				{
					if(appTypeSelected!=labelAppType.getText())
					{
						CGHUtil.saveParameterInCurrentWorkflow(
								42,
								"FE_ANALYSIS_TYPE_SELECTED",
								"FE_ANALYSIS_TYPE_SELECTED",
								"String", labelAppType.getText());
						
					}
				
					
				}
				setOtherAppType(labelAppType.getText());
				
			}
			else
			{
				CGHUtil.saveParameterInCurrentWorkflow(
						42,
						"FE_ANALYSIS_TYPE_SELECTED",
						"FE_ANALYSIS_TYPE_SELECTED",
						"String", labelAppType.getText());
			
			}
// Rebuilds the workflow list for the current application and type and reselects the stored
// workflow. With none stored, it saves the combo's current selection, which is the first workflow
// or null for an empty list.
if(labelApplication.getText()!=null)
{
			String[] workflowListNew =  appCollect.getAllWorkflows(labelApplication.getText(), labelAppType.getText().toString());
			comboWorkflow.setModel(new DefaultComboBoxModel<String>(workflowListNew));
			String aSelectedworkflow = CGHUtil
					.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			if (aSelectedworkflow != null) {
				comboWorkflow.setSelectedItem(aSelectedworkflow);
				if(comboWorkflow.getSelectedItem()!=null)
				{
					if(aSelectedworkflow!=comboWorkflow.getSelectedItem())
					{
						CGHUtil.saveParameterInCurrentWorkflow(
								42,
								"FE_ANALYSIS_WORKFLOW_SELECTED",
								"FE_ANALYSIS_WORKFLOW_SELECTED",
								"String", (String)comboWorkflow.getSelectedItem());
					
					}
				}
				
			}
			else
			{
				CGHUtil.saveParameterInCurrentWorkflow(
						42,
						"FE_ANALYSIS_WORKFLOW_SELECTED",
						"FE_ANALYSIS_WORKFLOW_SELECTED",
						"String", (String)comboWorkflow.getSelectedItem());
			
			}



		}
	}
		
	
	
	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}

	@Override
	public void loadFromXML() {
		
	}

	@Override
	public void resetPanelParameter() {
		
	}

	@Override
	public boolean saveToXML() {
		return false;
	}

	@Override
	public void setDirty(boolean dirtyFlag) {
		this.dirtyFlag = dirtyFlag;
	}

	@Override
	public void setManager(ParameterDialogManager mng) {
		mgr = mng;
		
	}

	@Override
	public boolean validateParmeters() {
    	// Checks the stored parameters, not the widgets: all three must be non-null and non-empty,
    	// so a stored type of "" makes this return false.
    	String appSelected = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_APP_SELECTED");
    	String atypSelected = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
    	String workflowSelected = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
    	if(null!=appSelected && appSelected.length() >0 && 
    			null!=atypSelected && atypSelected.length() >0 &&
    			null!=workflowSelected && workflowSelected.length() >0)
			return true;
    	return false;
	}

	@Override
	public boolean validateParmetersOnRun() {
		// Runs the same check as validateParmeters.
		return validateParmeters();
	}
}
