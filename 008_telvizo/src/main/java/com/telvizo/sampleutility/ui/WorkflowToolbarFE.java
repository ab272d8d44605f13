/*
 * Builds a Swing toolbar for managing and running workflows. It holds a combo box of workflow
 * names plus New, Delete, Save, Save As and Run buttons, and one shared listener sends each event
 * to its own handler. The handlers keep the selected workflow and a backup copy of it in the
 * WorkSpace singleton, and use the dirty flag to ask about unsaved changes before switching.
 * Running first validates every enabled step panel in the workflow tree and checks the step flags
 * and the extraction executable. It then stores the run in the persistence store, starts the
 * workflow manager process if it is not already running, and submits the run id. createUI must be
 * called before anything else, because it creates every component the other methods use.
 */
package com.telvizo.sampleutility.ui;

import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.CGHViewComponent;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CustomisedPanel;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.ui.components.WorkflowParameterDialog;
import com.telvizo.cgh.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.chip.ui.components.IWorkflowToolbar;
import com.telvizo.chip.ui.components.dialogs.EmptyParamPanel;
import com.telvizo.chip.ui.components.dialogs.IParameterDialog;
import com.telvizo.chip.ui.components.dialogs.NoParametersDialog;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.dna.workflow.talk.TalkApplication2WorkflowMgr;
import com.telvizo.sampleutility.application.utility.UtilityUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/** 
 * 
 * This class represents the Workflow toolbar in the Layout of the Application.
 */
public class WorkflowToolbarFE extends CGHComponent implements IWorkflowToolbar {
    private static Logger objLogger = Logger.getLogger(WorkflowToolbarFE.class.getName());	
	/**
	 * Holds the name of this toolbar
	 */
	public static final String toolbarName = "Workflow Management";
	/**
	 * Shared singleton through which every handler reads and writes the selected workflow, its
	 * backup copy, the tree state and the keyed values such as the toolbar mode.
	 */
	private WorkSpace workSpace = WorkSpace.getInstance();
	
	private JComboBox comboWorkflowNames = null;
	private JButton btnCreateNew;
	private JButton btnDelete;
	private JButton btnSave;
	private JButton btnSaveAs;
	private JButton btnRun;
	
	/**
	 * One plain 10-point font is applied to the combo box and to all five buttons in init.
	 */
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	
	/**
	 * While false, the shared listener built in setupListeners drops every event from the combo
	 * box and the buttons.
	 */
	boolean actionsEnabled = true;
	
	/**
	 * A value of 1 means the "Select Workflow" placeholder is still in the combo box.
	 * removeSelectString raises it to 2 exactly once, and enableButtons enables Delete, Save As
	 * and Run only after that.
	 */
	private int removeselectstring = 1;//a flag used to remove the select string
	
	/**
	 * Set by deleteWorkflow so that the selectWorkflow call its combo removal triggers skips the
	 * unsaved-changes prompt for a workflow that is already gone. selectWorkflow resets it to
	 * false on every call.
	 */
	private boolean fromDelete;
	/**
	 * This method displays the Workflow toolbar in a panel passed in by the Framework
	 * 
	 *  @param panel The panel in which the Workflow toolbar is represented
	 */
	public void createUI(JPanel panel){
		// Starts in RUN mode. selectWorkflow and createWorkflow each handle this value once and
		// then clear it, and enableSaveBut ignores all requests while it is still set.
		workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
		workSpace.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, "RUN");
		
		// init must run before setupListeners, because the listeners attach to the components that
		// init creates.
		init();
		setupListeners();
		
		CustomisedPanel pnlRun = new CustomisedPanel(new GridBagLayout());
		pnlRun.setDrawbg(true);
		// Setting the minimum, maximum and preferred sizes to the same 80x80 keeps GridBagLayout
		// from stretching or shrinking the Run panel.
		Dimension dm = new Dimension(80, 80);
		pnlRun.setMaximumSize(dm);
		pnlRun.setMinimumSize(dm);
		
		pnlRun.setPreferredSize(dm);
		
    	// The negative top inset of -7 on the inner empty border pulls the contents up into the
    	// space under the title.
    	pnlRun.setBorder(BorderFactory.createCompoundBorder(
    			new TitledBorder (BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
    					CGHMessages.getMessage(30985)),
    					BorderFactory.createEmptyBorder(-7,0,0,0)));
		
		runComponentLayouts(pnlRun);
				
		panel.setLayout(new GridBagLayout());
		// The weights of 1.0 with VERTICAL fill let the Run panel take the full height, anchored
		// to the west, with 1-pixel gaps on the left and right.
		panel.add(pnlRun, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 1, 0, 1), 0, 0));

	}


	/**
	 * Loads all the images to the buttons and sets up the toolbar components
	 *
	 */
	private void init() {
		// The placeholder is the only starting item. removeSelectString removes it by this exact
		// text, and selectWorkflow treats it, ignoring case, as "nothing selected".
		comboWorkflowNames = new JComboBox<Object>(new Object[]{"Select Workflow"});
		
		btnCreateNew = new JButton("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDelete = new JButton("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnSave = new JButton("Save", new ImageIcon(Navigator.class.getResource("save.png")));
		btnSaveAs = new JButton("Save As...", new ImageIcon(Navigator.class.getResource("saveas.png")));
		btnRun = new JButton("Run", new ImageIcon(Navigator.class.getResource("run.png")));
		
		// Each button shows its text centred above its icon.
		btnCreateNew.setHorizontalTextPosition(SwingConstants.CENTER);
		btnCreateNew.setVerticalTextPosition(SwingConstants.TOP);
		
		btnDelete.setHorizontalTextPosition(SwingConstants.CENTER);
		btnDelete.setVerticalTextPosition(SwingConstants.TOP);
		btnSave.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSave.setVerticalTextPosition(SwingConstants.TOP);
		btnSaveAs.setHorizontalTextPosition(SwingConstants.CENTER);
		btnSaveAs.setVerticalTextPosition(SwingConstants.TOP);
		btnRun.setHorizontalTextPosition(SwingConstants.CENTER);
		btnRun.setVerticalTextPosition(SwingConstants.TOP);
		
		comboWorkflowNames.setFont(font);
		btnCreateNew.setFont(font);
		btnDelete.setFont(font);
		btnSave.setFont(font);
		btnSaveAs.setFont(font);
		btnRun.setFont(font);

		comboWorkflowNames.setToolTipText("Select Workflow");
		btnCreateNew.setToolTipText("Create New Workflow");
		btnDelete.setToolTipText("Delete Workflow");
		btnSave.setToolTipText("Save Changes");
		btnSaveAs.setToolTipText("Save New Workflow ");
		btnRun.setToolTipText("Run Workflow");
		
		// Only New is usable at first; the combo box stays disabled until enableButtons runs, and
		// Run is left in its default enabled state.
		comboWorkflowNames.setEnabled(false);
		//enable the Create button by default
		btnCreateNew.setEnabled(true);
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);
		btnSaveAs.setEnabled(false);
	}
	/**
	 * Lays out the Run button in the given panel
	 * 
	 * @param buttonPanel
	 */
	@SuppressWarnings("unused")
	private void componentLayouts(JPanel buttonPanel) {
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.add(btnRun, new GridBagConstraints(0, 0, 1, 1, 1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
	}

	/**
	 * Replaces the panel's layout and places only the Run button, in column 0 spanning four rows,
	 * centred and filling vertically with 2-pixel top and left insets.
	 */
	private void runComponentLayouts(JPanel buttonPanel) {
	buttonPanel.setLayout(new GridBagLayout());
	buttonPanel.add(btnRun, new GridBagConstraints(0, 0, 1, 4, 1, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
}	
	
	/**
	 * Adds listeners and their corresponding actions to all the components in the UI
	 *
	 */
	private void setupListeners() {
		// One listener serves all six components and picks the handler by comparing the event
		// source with each field.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(actionsEnabled){
					//action for combo box selected

				if (e.getSource().equals(comboWorkflowNames)) {
					selectWorkflow();
				} else if(e.getSource().equals(btnCreateNew)) {
						createWorkflow();
				} else if(e.getSource().equals(btnDelete)) {
						deleteWorkflow();
				} else if(e.getSource().equals(btnSave)) {
						saveWorkflow();
				} else if(e.getSource().equals(btnSaveAs)) {
						saveAsWorkflow();
				} else if(e.getSource().equals(btnRun)) {
					runWorkflow();
				}
				}
			}

		};
		
		// JComboBox also fires this listener when the selection is changed in code by
		// setSelectedItem or by removing the selected item, so those calls elsewhere end up in
		// selectWorkflow.
		comboWorkflowNames.addActionListener(actionListener);
		btnCreateNew.addActionListener(actionListener);
		btnDelete.addActionListener(actionListener);
		btnSave.addActionListener(actionListener);
		btnSaveAs.addActionListener(actionListener);
		btnRun.addActionListener(actionListener);
	}
	
	/**
	 * Called when a Workflow is selected from the combo box . 
	 * It gets the Selected workflow and stores it in WorkSpace together with its backup,
	 * then updates the navigator with the selected workflow
	 */
	public void selectWorkflow(){
		// Only the first call removes the placeholder and enables buttons; later calls leave the
		// combo box as it is.
		removeSelectString();
		String objRunMode = (String) workSpace.get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB) ;
		boolean blnToRunStep = false;
		// In RUN mode, any current workflow's state is accepted as its backup and its dirty flag
		// is cleared, so no prompt appears. The mode is then cleared, so this happens only once.
		if (objRunMode != null && objRunMode.equals("RUN")) {
			if (workSpace.getSelectedWorkflow() != null) {
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
			}
			workSpace.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, null);

			blnToRunStep = true;
		}
		// After a delete, the prompt is skipped because the workflow it would ask about has
		// already been removed.
		if(!fromDelete)
		checkDirtyWorkflowFlag();
		fromDelete = false;//delete work flow already in backup
		String name=null;
		Object selectItem=null;
		
		workSpace.setTreeDisable(false);
		
		selectItem = comboWorkflowNames.getSelectedItem();
		name = (String)selectItem;
		
		Workflow wf = null;
		// The workflow is switched only when the workspace holds at least one workflow and a real
		// name is selected. For example, choosing "Select Workflow", or an empty combo box whose
		// getSelectedItem is null, falls through to the reset path below.
		if (workSpace.getWorkflows().getWorkflowList().size() != 0 && name != null) {
			if (comboWorkflowNames.getItemCount() != 0) {
				if (name != null
						&& !name.equalsIgnoreCase("Select Workflow")) { // proceed
					wf = workSpace.getWorkflows().getWorkflowByName(name);
					// The remembered tree node and path belong to the previous workflow, so they
					// are cleared before the new one is selected.
					workSpace.setLastSelectedNodepath(null);
					workSpace.setLastSelectednode(null);

					workSpace.setSelectedWorkflow(wf);
					//load workflow structure back up 
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

					// The parameter dialog is looked up by its registered name and may be absent,
					// hence the null check. It is blanked until a step is chosen.
					WorkflowParameterDialog WPD = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
						if(WPD != null){
							WPD.setParamPanel(new EmptyParamPanel());
						}
				updateNavigator();
					// Returning here skips the reset path that disables the buttons.
					return; //show the selected workflow tree
				}
			} 
		}
		//no usable workflow selected: nothing to edit, disable the buttons
		comboWorkflowNames.setEnabled(false);
		// Reset path: the selection is cleared and the backup is recomputed from the now-null
		// selection.
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);
		btnSaveAs.setEnabled(false);
		workSpace.setSelectedWorkflow(null);
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		updateNavigator();
	}
	
	/**
	 * Called when New Workflow Action is perfomed. It checks for unsaved changes
	 * and displays a dialog to create a new Workflow.
	 * When the workflow is created, it adds the workflow name to the combo box, enables the corresponding
	 * buttons and shows the image import parameter panel
	 */
	public void createWorkflow() {
			String objRunMode = (String) workSpace.get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB);
			boolean blnToRunStep = false;

			// RUN mode is handled as in selectWorkflow. Otherwise the user is asked about unsaved
			// changes, and the create dialog opens whichever answer is given.
			if (objRunMode != null
					&& objRunMode.equals("RUN")) {
				if (workSpace.getSelectedWorkflow() != null) {
					workSpace.setBackupWorkflow(CGHUtil
							.getCopyofSelectedWorkflow());
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
				}
				workSpace.set(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB, null);

				blnToRunStep = true;
			}
			else
				checkDirtyWorkflowFlag();

		
		workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
		// Any exception from the dialog is only printed, and the method goes on to read what the
		// dialog left in the workspace.
		CreateWorkflowDialog wrkflwDialog = new CreateWorkflowDialog("Save");
		try {
			wrkflwDialog.display();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String workflowName = (String)workSpace.get(CGHWorkspaceKeys.NEW_WF_NAME);		
		// When the dialog leaves a name under NEW_WF_NAME, that name is added and selected.
		// setSelectedItem fires the listener, which runs selectWorkflow for it. The key is then
		// cleared, so a later dialog that leaves no name cannot reuse this one.
		if (workflowName != null) {
			comboWorkflowNames.addItem(workflowName);
			comboWorkflowNames.setSelectedItem(workflowName);
			enableButtons();
			workSpace.set(CGHWorkspaceKeys.NEW_WF_NAME, null);
		}
		// If a workflow ended up selected, the tree is enabled and the image import panel is
		// shown, looked up by its class name.
		if (workSpace.getSelectedWorkflow() != null) {
			workSpace.setTreeDisable(false);
			ParameterDialogManager.getInstance().showParameterPanel("com.telvizo.sampleutility.ui.ImportImageFilesParamPanel");
		}
	}

	/**
	 * Runs its body at most once. The flag goes from 1 to 2 before enableButtons is called, so
	 * enableButtons already sees 2 and enables Delete, Save As and Run.
	 */
	public void removeSelectString() {
		if(removeselectstring == 1){
			removeselectstring++;
		comboWorkflowNames.removeItem("Select Workflow");
		enableButtons();
		}
	}
	
	/**
	 * Called when Delete Workflow Action is perfomed. After confirmation it removes the selected workflow
	 * and its parameter sets and removes its name from the combo box
	 */
	public void deleteWorkflow() {
		Workflow selectedWorkflow = workSpace.getSelectedWorkflow();		
		if(selectedWorkflow == null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30208));
			return;
		} else {
			// Only a Yes answer deletes; No or closing the dialog leaves everything unchanged.
			int decision = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30209), CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
			if (decision == JOptionPane.YES_OPTION) {
	
				if(comboWorkflowNames.getItemCount() >= 1){
					Workflows wfs = workSpace.getWorkflows();
					// The parameter set ids are read before the workflow is removed from the
					// collection, and they are used to delete those sets afterwards.
					int[] parameterSetIdArray = selectedWorkflow.getParamsetId(); 
					
					wfs.removeWorkflow(selectedWorkflow);
					//If one seleted in the comboBox, must be in the tree
					Object selectedName = comboWorkflowNames.getSelectedItem();
					// This flag is set, and the selection and backup are cleared, before
					// removeItem. Removing the selected combo item moves the selection and fires
					// the listener, and the resulting selectWorkflow call must not prompt about
					// the deleted workflow.
					fromDelete = true;
					
					btnSave.setEnabled(false);
					workSpace.setSelectedWorkflow(null);
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					comboWorkflowNames.removeItem(selectedName);
					//delete parameter set
					for(int id: parameterSetIdArray)
						wfs.removeParameterSet(id);
					// Once the last name is gone, the combo box, Save, Save As and the tree are
					// disabled, and the parameter dialog shows an empty panel.
					if(comboWorkflowNames.getItemCount() == 0) {
						workSpace.setSelectedWorkflow(null);
						comboWorkflowNames.setEnabled(false);
						btnSave.setEnabled(false);
						btnSaveAs.setEnabled(false);
						workSpace.setTreeDisable(true);
						WorkflowParameterDialog WPD = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
						WPD.setParamPanel(new EmptyParamPanel());
					}
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30210));
					return;
				}
			} 
		} 	
	}
	
	/**
	 * Called when save button is clicked. Backs up the selected workflow,
	 * clears the dirty flags and disables the save button
	 */
	public void saveWorkflow() {
		// The current workflow becomes the new baseline by replacing the backup with a copy of it;
		// this method calls no persistence.
		Workflow selectedWorkflow = workSpace.getSelectedWorkflow();
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		IParameterDialog currParameterPanel;
		// getNextNode walks the tree depth-first in preorder, so starting from the root's next
		// node visits every step and step group below it.
		WorkflowDefaultMutableTreeNode tempTreeNode = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode) workSpace.getTreeNode()).getNextNode();//traverse to the first step node
		
		ParameterDialogManager manager = ParameterDialogManager.getInstance();
		
		while(tempTreeNode!=null)
		{
			// Step groups have no parameter panel and are skipped. A failed panel lookup is
			// printed, and the loop moves on to the next node.
			if(!tempTreeNode.isStepGroup()){
				String className = tempTreeNode.getParamUIClassName();
			
			try {
				currParameterPanel = manager.getParameterPanel(className);
				currParameterPanel.setDirty(false);
			} catch (InstantiationException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			}
			tempTreeNode = (WorkflowDefaultMutableTreeNode) tempTreeNode.getNextNode();			
		}
		
		btnSave.setEnabled(false);
		// Clearing both the workflow's flag and the manager's flag means later dirty checks find
		// nothing unsaved.
		selectedWorkflow.setDirtyWorkflowFlag(false);
		// set the dirty flag of the parameter panel 
		manager.setDirty(false);
	}
	
	/**
	 * Called when Save As Action is perfomed. It displays a
	 * dialog to save the workflow under a new name
	 */
	public void saveAsWorkflow() {

			
			// All the work is left to the "Save As" dialog; any exception from it is only printed.
			CreateWorkflowDialog wrkflwDialog = new CreateWorkflowDialog("Save As");
			try {	
				wrkflwDialog.display();
				
				} catch (Exception e1) {
					e1.printStackTrace();
				}
	}
	/**
	 * Checks that the selected steps of the current workflow can be run
	 * @return true if the workflow can be run, false after an error message was shown
	 */
	private boolean preConditionCheck(){
    	// The checks run in a fixed order, and the first one that fails shows its message and
    	// returns false. Boolean.parseBoolean gives true only for "true" in any case, so a missing
    	// or null parameter counts as not selected. This first rule fails when none of the five
    	// import or selection flags is set.
    	if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))
    			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))
    			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))
    			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG"))
    			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES"))){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802)
					, CGHMessages.getMessage(30803), JOptionPane.ERROR_MESSAGE);
			
			return false;
		}else if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES")) 
				&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"))){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(31056));
			return false;
		} else if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"))
			&& (Util.isLinux || Util.isMacOS)){// on Linux or Mac the analysis step must be selected.

			JOptionPane.showMessageDialog(CGHUIManager.frame, "Run Analysis step needs to be selected.");

			return false;

		}else if(!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"))
			&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"))){//at least one process needs to be selected.
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30973));
			return false;
		} else if(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS"))//Feature Extraction needs sample images.
				&& !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FE_SAMPLE_IMAGES"))){
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30982));
			return false;
		} else if(!feLocationCheck()){//check the Feature Extraction location
			String keyTemp = !CGHUtil.isSampleUtility()?"Feature Extraction Preferences":"Application Preferences";
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(31017, new String[]{keyTemp}));
			return false;
		}
		
		return true;
	}
	
	/**
	 * A null FE_EXTRACTION_PROCESS counts as selected here, unlike in preConditionCheck. When
	 * extraction is off the result is true. When it is on, the result is true only if the
	 * configured folder is non-empty and contains FeNoWindows.exe.
	 */
	private boolean feLocationCheck(){
		String fePathValue = "";

		//If the Feature Extraction Process check-box is selected, the Feature Extraction location needs to be checked.
		fePathValue = CGHUtil.getParameterValueofCurrentWorkflow("FE_EXTRACTION_PROCESS");
		if(fePathValue == null || Boolean.parseBoolean(fePathValue)){
			fePathValue = UtilityUtil.getFELocationPath();
			if(fePathValue != null && fePathValue.length() > 0) {
				// A separator is added only when the path ends with neither the platform separator
				// nor a backslash. For example, "/opt/fe" on Linux becomes "/opt/fe/" before the
				// file name is appended.
				if(!(fePathValue.endsWith(File.separator) || fePathValue.endsWith("\\")))
					fePathValue += File.separator;
				
				File file;
				file = new File(fePathValue + "FeNoWindows.exe");
                if(file.exists()){
                	return true;
               	} else {
               		return false;
               	}
			}else
				return false;
		} else {
			return true;
		}
	}
	/**
	 * True: Can continue to do other operations without saving
	 * False: Will alter other operations if necessary
	 * @return
	 */
	public boolean checkDirtyWorkflowFlag() {

		// Returns true when nothing is selected, when nothing changed, or when the user answers
		// Yes, which keeps the changes by making them the new backup. Returns false on No, which
		// reverts to the unchanged workflow, blanks the parameter dialog and refreshes the
		// navigator. Returns false when the dialog is closed, which keeps the changes. In every
		// branch with a selection, the dirty flag ends up cleared and Save is disabled.
		boolean proceed = true;
		Workflow currWorkflow = workSpace.getSelectedWorkflow();
		
		if(currWorkflow == null){
			btnSave.setEnabled(false);
			return proceed;
		}
		
			currWorkflow.setDirtyWorkflowFlag();
			if(currWorkflow.isDirtyWorkflow()) {
				int decision = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30180), CGHMessages.getMessage(30181), JOptionPane.YES_NO_OPTION);
				if(decision == JOptionPane.YES_OPTION){
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					proceed = true;
				} else {
					// Only an explicit No reverts. A closed dialog skips the revert but still
					// clears the flag and returns false.
					if(decision == JOptionPane.NO_OPTION){					
						//Will alter other operations
						workSpace.setSelectedWorkflowtoUnchangedWF();
						WorkflowParameterDialog WPD = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
						WPD.setParamPanel(new NoParametersDialog());
						updateNavigator();
					}
					workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);
					proceed = false;
				}
						
			}
			btnSave.setEnabled(false);
			return proceed;
	}
	
	/**
	 * The names added here are what selectWorkflow later looks up with getWorkflowByName.
	 */
	public void addToWFCombo(String name) {
		comboWorkflowNames.addItem(name);		
	}
	
	/**
	 * Removing the currently selected name moves the combo selection and so triggers
	 * selectWorkflow through the listener.
	 */
	public void removeFromWFCombo(String workflowName) {
		comboWorkflowNames.removeItem(workflowName);					
	}
	
	/**
	 * A name that is not in this non-editable combo box is ignored by setSelectedItem. A name that
	 * is present fires the listener and runs selectWorkflow.
	 */
	public void setWorkflow(String workflowName) {
		comboWorkflowNames.setSelectedItem(workflowName);			
	}
	
	public void enableSaveBut(boolean flag){
		// While the toolbar is still in RUN mode, requests to change the Save button are ignored.
		Object objRunMode = workSpace.get(CGHWorkspaceKeys.SELECTED_WFTOOLBAR_TAB) ;
		if (objRunMode != null && ((String)objRunMode).equalsIgnoreCase("RUN")) {
			return;
		}
	btnSave.setEnabled(flag);
	btnSave.validate();
	btnSave.repaint();
	}
	/**
	 * While the placeholder is still present, Delete and Save As stay disabled. After it is
	 * removed they are enabled along with Run. The combo box is enabled in both cases.
	 */
	public void enableButtons(){
		if(removeselectstring == 1){
			btnDelete.setEnabled(false);
			btnSaveAs.setEnabled(false);
		}else{
			btnDelete.setEnabled(true);
			btnSaveAs.setEnabled(true);
			btnRun.setEnabled(true);
		}
		comboWorkflowNames.setEnabled(true);
	}
	/**
	 * Sets Buttons enablement after Run	
	 */
	public void enableBtnsAfterRun(){
		// Save is left as it is; only the other controls are re-enabled.
		btnRun.setEnabled(true);
		btnDelete.setEnabled(true);
		btnSaveAs.setEnabled(true);
		btnCreateNew.setEnabled(true);
		comboWorkflowNames.setEnabled(true);
	}
	/**
	 * Running the selected workflow
	 */
	protected void onRun() {
		/*
		 * save the parameters
		 */
		CGHUtil.saveParameters(workSpace.getSelectedWorkflow());
		// The parameters are saved, the run flag is set and the backup is taken before the
		// precondition check. All three happen even if the check then fails.
		workSpace.set(CGHWorkspaceKeys.RUN_KEY, true); //Runtime validation
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		if(!preConditionCheck()) return;
		objLogger.debug("Before running Workflow***************");
		Workflow selectedWorkflow = workSpace.getSelectedWorkflow();
		String workflowName = selectedWorkflow.getName();
		String 	workflowContext = selectedWorkflow.getType();
		
		// A null answer to the identifier prompt ends the run; any other answer is trimmed.
		String workflowID = CGHUtil.askForWorkflowIdentifier(workflowName);
		if(workflowID==null) {
			return ;
		}
		workflowID = workflowID.trim();
		// The output folder is the base path, then the id, then the current milliseconds, then a
		// separator, with nothing in between. For example, base "/out/", id "run1" and millis
		// 12345 give "/out/run112345/".
		CGHUtil.saveParameterInCurrentWorkflow(501, "FE_OUTPUT_MODIFIED_FOLDER", "FE_OUTPUT_MODIFIED_FOLDER", "String", 
				CGHUtil.getParameterValueofCurrentWorkflow("FE_UTILAPP_FE_OUTPUT_PATH")+workflowID+System.currentTimeMillis()+File.separator);
		// Create the attributes file.
		callCommand(new String[] { "CREATE_ATTRIB_FILE" });
		String workflowEntityName = workflowID;

		// The copies are taken after the output folder parameter is saved, so they include it.
		Workflow  runWorkflow = CGHUtil.getCopyofSelectedWorkflow();
		ParameterSet[] params = CGHUtil.getcopyofSeletedWFParameterSetArray();
		
		com.telvizo.dna.workflow.entity.WorkflowEntity entity = new WorkflowEntity(runWorkflow);
		// Only the first two parameter sets are attached, so the array must hold at least two.
		entity.addParameterSet(params[0]);
		entity.addParameterSet(params[1]);
		String feAnalysisProcessString = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_PROCESS"); 
		String version = "";
		// When analysis is selected, the entity name and context come from the chosen analysis
		// workflow and type instead of the run id and the workflow's own type.
		if((feAnalysisProcessString!=null)&&(Boolean.valueOf(feAnalysisProcessString))){
			workflowEntityName = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_WORKFLOW_SELECTED");
			workflowContext = CGHUtil.getParameterValueofCurrentWorkflow("FE_ANALYSIS_TYPE_SELECTED");
		
		}

		HashMap generalInfoMap = new HashMap();
		generalInfoMap.put("workflowID", workflowID);
		generalInfoMap.put("workflowName", workflowEntityName);
		generalInfoMap.put("expName", version);
		generalInfoMap.put("priority", 5);
		generalInfoMap.put("tabName", workflowID);
		generalInfoMap.put("context", workflowContext); 
		
		try {
			// The entity, a state of 1 and the info map are stored under the run id in
			// WorkflowStatus. A persistence failure is only logged, and the run continues.
			PersistenceManager.getReference().setValue("WorkflowStatus", workflowID,"Workflow", entity, null);
			PersistenceManager.getReference().setValue("WorkflowStatus", workflowID,"state", 1, null);
			PersistenceManager.getReference().setValue("WorkflowStatus", workflowID,"generalInfo", generalInfoMap, null);	
		} catch (CGHException e) {
			objLogger.error(e);
		}
		boolean isStarted = startWorkflowManagerProcess();
		
		try {
			// The 2-second pause happens only after a fresh launch. If the sleep is interrupted,
			// the submit call is skipped.
			if(isStarted){
				Thread.sleep(2000);
			}
			workSpace.getProcessCommunicator().msgWorkflowSubmit(workflowID);
		} catch (InterruptedException e) {
		}
		objLogger.debug("Before creating Tab***************");
		ConsolePaneManager consolePaneManager = ConsolePaneManager.getInstance();
		
		objLogger.debug("before adding tab***************"); 
		// A console tab named after the run id is added for this run.
		consolePaneManager.addConsolePanel(workflowID, true);

		objLogger.debug("after adding tab***************");
		
		btnSave.setEnabled(false);
	}
	
	/**
	 * This method starts the backend workflow manager process
	 * @return   true if workflow manager has started after this call
	 *           false in other cases
	 */
	@SuppressWarnings("finally")
	private boolean startWorkflowManagerProcess() {
		objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF started.");

		// Returns false without launching anything if the manager already counts as started.
		// Because the final return sits in a finally block, every path past this check returns
		// true, even when loading the config or starting the process fails.
		if(CGHUtil.isWorkflowMGRStarted()) return false;// it has started, not start it again.
		Properties prprs = null;
		ProcessBuilder pb = null;
		try {
			// The process settings come from the properties file whose path is given by the
			// PROCRESS_CONFIG_WORKFLOW property.
			FileInputStream objFileInputStream = new FileInputStream(CGHUtil.getProperty("PROCRESS_CONFIG_WORKFLOW"));
			prprs = new Properties();
			prprs.clear();
			prprs.load(objFileInputStream);
		} catch (FileNotFoundException fnfe) {
			objLogger.fatal(new CGHException(1001, fnfe).toString());
		} catch (IOException ioe) {
			objLogger.fatal(new CGHException(1001, ioe).toString());
		}

		// The command is: the Java executable, the heap setting, the classpath switch and value,
		// the main class, and one argument made from a message text followed by the application
		// type.
		String[] cmdArray = new String[6];
		cmdArray[0] = prprs.getProperty("JAVA");
		cmdArray[1] = prprs.getProperty("HEAP_SIZE");
		cmdArray[2] = prprs.getProperty("CLASSPATH_SWITCH");
		cmdArray[3] = prprs.getProperty("CLASSPATH");
        cmdArray[4] = "com.telvizo.dna.workflow.WorkflowApplication";
        cmdArray[5] = CGHMessages.getMessage(30970) + CGHUtil.getApplicationType();
        pb = new ProcessBuilder(cmdArray);

        try {
			objLogger.debug("*************before starting WorkflowApplication.");
        	pb.start();
			objLogger.debug("*************after starting WorkflowApplication.");
        } catch (IOException e) {
			objLogger.error(e);
            e.printStackTrace();
        }
        try {
        	// The communicator is re-created after the launch, and onRun uses it to submit the
        	// run.
        	WorkSpace.getInstance().setProcessCommunicator(TalkApplication2WorkflowMgr.reInitialize());
        } catch (RuntimeException e) {
			e.printStackTrace();
		} finally{
			objLogger.debug("*************startWorkflowManagerProcess() of WRunUDWF end.");

			return true;

		}

	}
	
	/**
	 * Issues the UPDATE_WORKFLOW_NAVIGATOR command through the inherited callCommand.
	 */
	public void updateNavigator(){	
		callCommand(new String[]{"UPDATE_WORKFLOW_NAVIGATOR"});
	}
	
	/**
	 * Validates the enabled steps and runs the selected workflow
	 */
	public void runWorkflow() {		
    	// Only if the preconditions pass does the tree walk start. onRun then runs
    	// preConditionCheck again after saving the parameters.
    	if(!preConditionCheck()) return;

		WorkflowDefaultMutableTreeNode rootNode =  (WorkflowDefaultMutableTreeNode) workSpace.getTreeNode();
		WorkflowDefaultMutableTreeNode tempWFNode = (WorkflowDefaultMutableTreeNode)rootNode.getNextNode(); // first wf step node
		ParameterDialogManager manager = ParameterDialogManager.getInstance();
		boolean isValidRet = true;
		String className = "";
		
		while(tempWFNode != null){
			// Step groups carry no parameters and are skipped.
			if(tempWFNode.isStepGroup()){
				tempWFNode = (WorkflowDefaultMutableTreeNode)tempWFNode.getNextNode();
				continue;
			} else {
				try {
					className = tempWFNode.getParamUIClassName();
					IParameterDialog parameterPanel = manager.getParameterPanel(className);
					//check to see if the step has been selected or not
					if(tempWFNode.isEnabled() == false){
						parameterPanel.resetPanelParameter();
						tempWFNode = (WorkflowDefaultMutableTreeNode)tempWFNode.getNextNode();
						continue;
					} else {
						// initParamValue is skipped for the panel that is currently shown and
						// called for every other enabled step's panel.
						String selectedPanel = manager.getSelectedPanel();
						//come from some panel which not the current panel
						if (selectedPanel == null
								|| !className.equalsIgnoreCase(selectedPanel))
							parameterPanel.initParamValue();
						
						isValidRet = parameterPanel.validateParmetersOnRun();
						// The first invalid step ends the walk. A null error string shows a
						// generic message with the node id, and "do not show Dialog." suppresses
						// any message. That step's panel is then shown if it was not already
						// shown.
						if(!isValidRet){
							String errorString = parameterPanel.getErrorString(); //
							if(errorString == null){
								JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30201, new String[]{tempWFNode.getId()}));
							} else if("do not show Dialog.".equalsIgnoreCase(errorString)) {// do nothing here

							}else {
								JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
							}
							
							if (selectedPanel == null || !className.equalsIgnoreCase(selectedPanel))
								manager.showParameterPanel(className);
							return;
						}
					}
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// by here, means the parameterpanel is validated(with/without data).
			tempWFNode = (WorkflowDefaultMutableTreeNode)tempWFNode.getNextNode();
		}
		// Reached only when every enabled step has passed validation.
		onRun() ;
	}

	/**
	 * Shows the Workflow toolbar
	 */
	public void display() throws Exception {
		// A workflow named "Workflow Run", if present, becomes the selection; otherwise the
		// new-workflow type is set to FE. The tree is then enabled and the navigator is
		// reorganised, with any error from that only printed.
		Workflows wfs = workSpace.getWorkflows();
		if(wfs != null){
			Workflow workflowRun = wfs.getWorkflowByName("Workflow Run");
			if(workflowRun != null){
				workSpace.setSelectedWorkflow(workflowRun);
			} else {
				workSpace.set(CGHWorkspaceKeys.NEW_WORKFLOW_TYPE, "FE");
			}
			
			workSpace.setTreeDisable(false);
			
			CGHViewComponent cghComponent = CGHUIManager.getInstance().getCGHViewComponent("Navigator");
			if(cghComponent instanceof Navigator){
				Navigator nav = (Navigator)cghComponent;
				try {
					Navigator.organise();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Makes getWorkflowList fill the combo box only once. The flag is set only when a workflow
	 * collection exists, so a call made while the collection is null can be retried later.
	 */
	private boolean initilized = false;
	/**
	 * On the first call, adds the names of the saved workflows whose type matches the
	 * current application context to the combo box and enables the corresponding buttons.
	 */
	public void getWorkflowList() {
		Workflows wfs = workSpace.getWorkflows();
		//For disabling the WF Run in the beginning
		 int count = 0;
	       if(!initilized){
				if(wfs != null){
					ArrayList wfList = wfs.getWorkflowList();
					initilized = true;
					if(wfList.size()>0){
						int sizeofList = wfList.size();
						for(int a = 0; a < sizeofList; a++){
							Workflow wf = (Workflow)wfList.get(a);
							
							// Null entries are skipped, and only workflows whose type matches the
							// current application context name, ignoring case, are listed.
							if (wf != null && wf.getType().equalsIgnoreCase(CGHUtil.getApplicationContextName((Integer) workSpace
											.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)))) {


								addToWFCombo(wf.getName());
								count++;
							}
						}
						// enableButtons runs only when at least one name was added. With the
						// placeholder still present, it enables just the combo box.
						if (count>0) {
							enableButtons();
						}
					}
				}
	       }
		}
	}
