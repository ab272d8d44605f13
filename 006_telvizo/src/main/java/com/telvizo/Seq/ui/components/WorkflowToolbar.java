package com.telvizo.Seq.ui.components;

import com.telvizo.Seq.application.framework.ParameterDialogManager;
import com.telvizo.Seq.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.Seq.ui.components.dialogs.IParameterDialog;
import com.telvizo.Seq.ui.components.dialogs.NoParametersDialog;
import com.telvizo.cgh.application.framework.CGHComponent;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.ConsolePaneManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.framework.WorkflowDefaultMutableTreeNode;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * This class is responsible for the display and action performed on the
 * combobox,buttons on the top of the GUI Like The Combo box will call
 * selectWorkflow() , the create workflow calls the CreateWorkflowDialog etc.
 */

public class WorkflowToolbar extends CGHComponent {

	/**
	 * Shared logger for the class; onRun writes its progress markers here at debug level.
	 */
	private static Logger objLogger = Logger.getLogger(WorkflowToolbar.class.getName());

	public static final String toolbarName = "Workflow Management";

	private WorkSpace workSpace = WorkSpace.getInstance();

	private JComboBox comboWorkflowNames = null;

	private JButton btnCreateNew, btnDelete, btnSave, btnSaveAs, btnRun;

	private Font font = new Font("Dialog", Font.PLAIN, 10);

	/**
	 * If actionsEnabled is true then actions perfomed on the buttons will be considered
	 * else it will be blocked .<br>
	 */
	boolean actionsEnabled = true;

	/**
	 * Counts whether the "SELECT WORKFLOW" placeholder is still in the combo box: 1 means it is
	 * there, any higher value means it has been removed. enableButtons reads it, so Delete, Save
	 * As and Run stay disabled while it is 1.
	 */
	private int removeselectstring = 1;

	/**
	 * Set by deleteWorkflow just before it removes the deleted name from the combo box. If that
	 * removal changes the selection, the listener calls selectWorkflow, which then skips the dirty
	 * check and clears the flag.
	 */
	private boolean fromDelete;

	public void createUI(JPanel panel) {

		JPanel toolbarPanel = new JPanel(new GridBagLayout());

		Dimension dim = new Dimension(545, 80);
		toolbarPanel.setMaximumSize(dim);
		toolbarPanel.setMinimumSize(dim);
		toolbarPanel.setPreferredSize(dim);
		toolbarPanel.setBorder(BorderFactory.createCompoundBorder(
		        new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
		                WorkflowToolbar.toolbarName), BorderFactory.createEmptyBorder(-7, 0, 0, 0)));

		toolbarPanel.setToolTipText(WorkflowToolbar.toolbarName);

		// init must run before componentLayouts and setupListeners, because both use the buttons
		// and combo box it creates.
		init();

		componentLayouts(toolbarPanel);
		setupListeners();
		panel.setLayout(new GridBagLayout());
		panel.add(toolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
		        GridBagConstraints.VERTICAL, new Insets(0, 1, 0, 1), 0, 0));
	}

	/*
	 * Toolbar Components Initialized.
	 */
	private void init() { 
		// The placeholder is the only item at first. removeSelectString drops it on the first
		// selection, and selectWorkflow treats it, in any case, as "no workflow".
		comboWorkflowNames = new JComboBox(
		        new Object[] { "SELECT WORKFLOW" });
		
		btnCreateNew = new JButton("New", new ImageIcon(
		        Navigator.class.getResource("new.png")));

		btnDelete = new JButton("Delete", new ImageIcon(
		        Navigator.class.getResource("delete.png")));
 
		btnSave = new JButton("Save", new ImageIcon(
		        Navigator.class.getResource("save.png")));

		btnSaveAs = new JButton("Save As...", new ImageIcon(
		        Navigator.class.getResource("saveas.png")));

		btnRun = new JButton("Run", new ImageIcon(
		        Navigator.class.getResource("run.png")));

		btnCreateNew.setHorizontalTextPosition(SwingConstants.CENTER);// setting
																		// the
																		// text
																		// horizontally
																		// center
																		// in
																		// button
		btnCreateNew.setVerticalTextPosition(SwingConstants.TOP);// Putting
																	// Text at
																	// the
																	// top
																	// of button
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

		// Only New starts enabled. The combo box is enabled later by enableButtons, and the other
		// buttons once the placeholder is gone.
		comboWorkflowNames.setEnabled(false);
		btnCreateNew.setEnabled(true);
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);
		btnSaveAs.setEnabled(false);
		btnRun.setEnabled(false);
	}

	/*
	 * Toolbar Components added to panel using GridBagLayout
	 */

	private void componentLayouts(JPanel panel) {
		panel.setLayout(new GridBagLayout());

		JLabel lblDropDown = new JLabel("Select...");
		lblDropDown.setFont(font);

		panel.add(comboWorkflowNames, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.HORIZONTAL, new Insets(1, 2, 2, 2), 0, 0));
		
		panel.add(btnCreateNew, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel.add(btnDelete, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel.add(btnSave, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel.add(btnSaveAs, new GridBagConstraints(5, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		
		panel.add(btnRun, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER,
		        GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

	}

	/**
	 * This Method Contains an anonymous class with method actionperformed which
	 * is responsible to track the user actions on the buttons and call the
	 * corresponding methods. i.e event.getSource().equals(comboWorkflowNames) { selectWorkflow();}
	 */
	private void setupListeners() {
		// A single listener serves every control and tells them apart by event source. While
		// actionsEnabled is false, every click and combo selection is ignored.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (actionsEnabled) {
					if (event.getSource().equals(comboWorkflowNames))
						selectWorkflow();
					else if (event.getSource().equals(btnCreateNew))
						createWorkflow();
					else if (event.getSource().equals(btnDelete))
						deleteWorkflow();
					else if (event.getSource().equals(btnSave))
						saveWorkflow();
					else if (event.getSource().equals(btnSaveAs))
						saveAsWorkflow();
					else if (event.getSource().equals(btnRun))
						runWorkflow();
				}
			}
		};
		comboWorkflowNames.addActionListener(listener);
		btnCreateNew.addActionListener(listener);
		btnDelete.addActionListener(listener);
		btnSave.addActionListener(listener);
		btnSaveAs.addActionListener(listener);
		btnRun.addActionListener(listener);
	}

	public void display() throws Exception {
	}

	/**
	 * This method is invoked when combobox selects other option in the
	 * combobox.<br>
	 * Before finding the workflow, removeSelectString() and
	 * checkDirtyWorkflowFlag() are called and the tree is enabled. Then the
	 * selected string of the combobox is compared with all the workflow names;
	 * the matching workflow becomes the selected workflow and
	 * command('UPDATE_WORKFLOW_NAVIGATOR') is called. If 'SELECT WORKFLOW' is
	 * selected, no workflow is selected.<br>
	 */

	public void selectWorkflow() {
		// This runs on every call, but only the first call removes the placeholder and enables the
		// buttons.
		removeSelectString();
		// After a delete, the deleted workflow is already unselected, so there is nothing to check
		// for unsaved changes.
		if (!fromDelete) {
			checkDirtyWorkflowFlag();
		}
		fromDelete = false;
		workSpace.setTreeDisable(false);
		String selectedWorkFlow = (String) comboWorkflowNames.getSelectedItem();
		Workflow workFlow = null;

		Design.setNonUniqueProbesExpanded(false);
		// Both flags are reset on every selection, including when no workflow ends up selected.
		workSpace.set(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG, false);
		WorkSpace.getInstance().getMicroArrays();

		// With no workflows, no selected name or an empty combo box, everything but New is
		// disabled. The backup is then taken of a null selection.
		if ((workSpace.getWorkflows().getWorkflowList().size() == 0) || (selectedWorkFlow == null)
		        || (comboWorkflowNames.getItemCount() == 0)) {
			comboWorkflowNames.setEnabled(false);
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			workSpace.setSelectedWorkflow(null);
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
		} else if (selectedWorkFlow != null && selectedWorkFlow.equalsIgnoreCase("SELECT WORKFLOW")) {
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			workSpace.setSelectedWorkflow(null);
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
		} else {
			// The match ignores case. If several workflows share a name, the last one in the list
			// wins. If none matches, the selection becomes null.
			ArrayList workFlowList = workSpace.getWorkflows().getWorkflowList();
			int workFlowListSize = workFlowList.size();
			for (int i = 0; i < workFlowListSize; i++) {
				if (selectedWorkFlow != null && selectedWorkFlow.equalsIgnoreCase(((Workflow) workFlowList.get(i)).getName())) {
					workFlow = ((Workflow) workFlowList.get(i));
				}
			}
			// The last selected node belongs to the previous workflow, so it is cleared before the
			// new one is selected.
			workSpace.setLastSelectedNodepath(null);
			workSpace.setLastSelectednode(null);
			workSpace.setSelectedWorkflow(workFlow);
			// The backup is taken right after selection. Discarding changes in
			// checkDirtyWorkflowFlag restores from it.
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

			WorkflowParameterDialog paramPanel = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			paramPanel.setParamPanel(new NoParametersDialog());
			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
		}
	}

	/**
	 * This method is invoked when btnCreate is clicked.
	 * First we will check whether the current workflow is dirty or
	 * not by calling checkDirtyWorkflowFlag(). <br>
	 * Then CreateWorkflowDialog is called and after that Tree is enabled. Then
	 * the ExperimentName Dialog is shown calling showParameterPanel(string).
	 * in ParameterDialogManager.<br>
	 */

	public void createWorkflow() {
		checkDirtyWorkflowFlag();
		CreateWorkflowDialog workflowPanel = new CreateWorkflowDialog();
		try {
			workflowPanel.display();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stays null if the dialog created no workflow or threw. In that case the tree is left as
		// it was and no parameter panel is opened.
		if(workSpace.getSelectedWorkflow() != null){
			workSpace.setTreeDisable(false);
			ParameterDialogManager.getInstance().showParameterPanel("com.telvizo.partition.ui.components.dialogs.ExperimentNameDialog");
		}
	}

	/**
	 * On the first call, removes the 'SELECT WORKFLOW' entry from the <br>
	 * combobox and enables the buttons.
	 */
	public void removeSelectString() {
		// Runs once. Later calls do nothing, because the counter only grows.
		if (removeselectstring == 1) {
			removeselectstring = removeselectstring + 1;
			comboWorkflowNames.removeItem("SELECT WORKFLOW");
			enableButtons();
		}
	}

	/**
	 * This method is responsible for deleting a workflow. First we will check
	 * selected workflow is null or not. if it is null a message is shown as
	 * MessageDialog. if it is not null then we will ask for confimation for
	 * deleting the workflow by calling CGHMessages.getMessage(30209). If the
	 * user confirms, we check whether we have any workflow in the combobox; if
	 * not then JOptioPane is shown with CGHMessages 30210, if yes the selected
	 * workflow and its parameter sets are removed from the workflows.<br>
	 */

	public void deleteWorkflow() {
		if (workSpace.getSelectedWorkflow() == null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame,
			        CGHMessages.getMessage(30208));
		} else {
			int response = JOptionPane.showConfirmDialog(CGHUIManager.frame,
			        CGHMessages.getMessage(30209),
			        CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.YES_OPTION) {
				// The parameter set ids are read before the workflow is removed from the list. Its
				// sets are deleted only after the combo box has been updated.
				if (comboWorkflowNames.getItemCount() >= 1) {
					Workflows wf = workSpace.getWorkflows();
					Workflow wrkflw = workSpace.getSelectedWorkflow();
					int[] paramIds = wrkflw.getParamsetId();
					wf.removeWorkflow(wrkflw);
					Object workselected = comboWorkflowNames.getSelectedItem();
					// Must be set before removeItem, which may call selectWorkflow through the
					// listener.
					fromDelete = true;
					btnSave.setEnabled(false);
					workSpace.setSelectedWorkflow(null);
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					comboWorkflowNames.removeItem(workselected);
					
					for (int id : paramIds) {
						wf.removeParameterSet(id);
					}
					
					// The last workflow is gone, so the tree is disabled and an empty parameter
					// panel is shown.
					if (comboWorkflowNames.getItemCount() == 0) {
						workSpace.setSelectedWorkflow(null);
						comboWorkflowNames.setEnabled(false);
						btnSave.setEnabled(false);
						btnSaveAs.setEnabled(false);
						btnRun.setEnabled(false);
						workSpace.setTreeDisable(true);
						WorkflowParameterDialog paramPanel = (WorkflowParameterDialog) CGHUIManager.getInstance()
						        .getCGHComponent("workflowParameterDialog");
						paramPanel.setParamPanel(new NoParametersDialog());
					}
				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame,
					        CGHMessages.getMessage(30210));
				}
			}
		}
	}

	/**
	 * This method is for saving the workflow.<br>
	 * It takes a new backup of the workflow, disables the save button and
	 * clears the dirty state of all parameter panels.<br>
	 */

	public void saveWorkflow() {

		Workflow selectedWf = workSpace.getSelectedWorkflow();
		// The new backup holds the current state, so a later discard returns to this save.
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		btnSave.setEnabled(false);
		selectedWf.setDirtyWorkflowFlag(false);

		ParameterDialogManager.getInstance().setDirty(false);

		// Walks the tree in preorder, starting after the root. Step groups have no parameter
		// panel, so they are skipped. If a panel class cannot be created, the error is printed and
		// the walk continues.
		WorkflowDefaultMutableTreeNode currentNode = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode) workSpace.getTreeNode()).getNextNode();
		String paramUIClass;
		ParameterDialogManager pm = ParameterDialogManager.getInstance();
		while (currentNode != null) {
			if (!currentNode.isStepGroup()) {
				paramUIClass = currentNode.getParamUIClassName();
				try {
					IParameterDialog paramPanel = pm.getParameterPanel(paramUIClass);
					paramPanel.setDirty(false);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
		}
	}

	/**
	 * This method is for saving a new As workflow like a replica of another
	 * workflow, by showing the CreateWorkflowDialog in 'Save As' mode.
	 */
	public void saveAsWorkflow() {
		CreateWorkflowDialog createWorkflow = new CreateWorkflowDialog("Save As");
		try {
			createWorkflow.display();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * This method is invoked when user click run btn.<br>
	 * Every enabled step of the tree is validated; disabled steps have their
	 * panel parameters reset. If a step fails validation, its error is shown
	 * together with its panel and the run is stopped. Then the selected arrays
	 * and the UDF file dependent steps are checked and finally onRun() is
	 * called.<br>
	 *
	 * @see ParameterDialogManager getParameterPanel()
	 */
	public void runWorkflow() {

		// False means the workflow had unsaved changes and the user was asked about them. The run
		// stops, and the user has to press Run again.
		if (!checkDirtyWorkflowFlag()) {
			return;
		}

		CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();

		Design.setNonUniqueProbesExpanded(false);

		WorkflowDefaultMutableTreeNode currentNode = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode) workSpace.getTreeNode()).getNextNode();
		String paramUIClass;
		ParameterDialogManager pm = ParameterDialogManager.getInstance();

		while (currentNode != null) {
			if (currentNode.isStepGroup()) {
				// Get the next node
				currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
				continue;
			}
			paramUIClass = currentNode.getParamUIClassName();

			try {
				IParameterDialog paramUI = pm.getParameterPanel(paramUIClass);

				// A disabled step is never validated. Its panel values are reset so stale input
				// does not reach the run.
				if (!currentNode.isEnabled()) {
					paramUI.resetPanelParameter();
					currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
					continue;
				}
				// Values are reloaded into the panel only when it is not the one on screen, or
				// when it is the import panel. Otherwise unsaved edits in the visible panel would
				// be overwritten.
				String currentPrameter = pm.getSelectedPanel();
				if (currentPrameter == null || currentPrameter.equalsIgnoreCase("com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel")
						|| !paramUIClass.equalsIgnoreCase(currentPrameter)) {

					paramUI.initParamValue();
				}

				// The first step that fails validation ends the run. Steps after it are not
				// checked.
				if (paramUI.validateParmetersOnRun()) {
					// if validation is true then continue the loop.
					currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
					continue;
				} else {

					// parameter panel validation failed
					String errorString = paramUI.getErrorString();
					// A null error gets a generic message naming the step id. The exact text "do
					// not show Dialog." (any case) means the panel has already told the user, so
					// no dialog is shown.
					if (errorString == null) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(
						        30201, new String[] { currentNode.getId() }));
					} else if (!"do not show Dialog.".equalsIgnoreCase(errorString)) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);
					}

					// Show the failing panel unless it is already shown
					if (currentPrameter == null || currentPrameter.equalsIgnoreCase("com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel")
							|| !paramUIClass.equalsIgnoreCase(currentPrameter)) {
						pm.showParameterPanel(paramUIClass);
					}

					return;

				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Get the next node
			currentNode = (WorkflowDefaultMutableTreeNode) currentNode.getNextNode();
		}

		//check that the arrays to run include at least one non expression array
		boolean isNewExperiment = true;
		// A missing or non-"true" value counts as a new experiment. Design ids of the imported
		// files are checked in that case, and selected micro array ids otherwise.
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))) {
			isNewExperiment = false;
		}
		if (isNewExperiment) {
			if (null != CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
				if (null != CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT")) {
					// design ids of the imported files, separated by '|'
					String microArrayIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
					// An empty id string gives zero tokens, so the check below is skipped and the
					// run continues.
					StringTokenizer tokens = new StringTokenizer(microArrayIds, "|");

					String[] array = new String[tokens.countTokens()];
					int i = 0;

					while (tokens.hasMoreElements()) {
						String string = (String) tokens.nextElement();
						array[i] = string;
						i++;
					}
					if (array != null && array.length > 0 ) {
						// Despite its name, this becomes true as soon as one known design is not
						// of type "expression". Unknown ids are skipped, so if every id is
						// unknown, the message is shown and the run stops.
						boolean is_expression = false;
						for (int j = 0; j < array.length; j++) {
							Design design = workSpace.getDesigns().getDesignById(array[j]);
							//check array type
							if ( design != null && !("expression".equalsIgnoreCase(design.getType()))) {
								is_expression = true;
								break;
							}
						}
						if (!is_expression) {
							JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
							return;
						}
					}
				}
			}

		} else {
			// Same rule as above, applied to the design of each selected micro array.
			if (null != CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS")) {
				// ids of the selected micro arrays, separated by '|'
				String microArrayIds = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
				StringTokenizer tokens = new StringTokenizer(microArrayIds, "|");

				String[] array = new String[tokens.countTokens()];
				int i = 0;

				while (tokens.hasMoreElements()) {
					String string = (String) tokens.nextElement();
					array[i] = string;
					i++;
				}
				if (array != null && array.length > 0 ) {
					boolean is_expression = false;
					for (int j = 0; j < array.length; j++) {
						MicroArray microarray = workSpace.getMicroArrays().getMicroArrayByID(array[j]);
						//check array type
						if ( microarray != null && !("expression".equalsIgnoreCase(microarray.getDesign().getType()))) {
							is_expression = true;
							break;
						}
					}
					if (!is_expression) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
						return;
					}
				}
			}
		}

		// Without a UDF file, the feature filter flag is turned off in the workflow's first
		// parameter set, and the applied filter id is cleared. The run then goes on without that
		// step.
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG"))){
			// check UDF file exists
			if (!CGHUtil.checkUDFFile()) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30211));

				//reset the flag to false, as the step cannot run without UDF file.
				int[] paramIds = workSpace.getSelectedWorkflow().getParamsetId();
				for ( int i=0 ; i<workSpace.getWorkflows().getParameterSetList().size(); i++ ) {
					if (String.valueOf(paramIds[0]).equals(workSpace.getWorkflows().getParameterSetList().get(i).getId())) {
						(workSpace.getWorkflows().getParameterSetList().get(i)
						        .getParameterList().get("FEATURE_FILTER_FLAG")).setValue(Boolean.FALSE);
						callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
					}
				}

				//also clean up APPLIED_PROBE_LEVEL_FILTER_ID parameter
				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", "");
				// The node is disabled only when it is the one last selected, which is identified
				// by its id "Feature Filter".
				if (workSpace.getLastSelectednode() != null && workSpace.getLastSelectednode().getId().equalsIgnoreCase("Feature Filter")) {
					workSpace.getLastSelectednode().setEnabled(false);
				}

			}
		}

		//if udf is not exists, then intraArray is set to false
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG"))){
			// check UDF file exists
			if (!CGHUtil.checkUDFFile()) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30212));

				//reset the flag to false, as the step cannot run without UDF file.
				int[] paramIds = workSpace.getSelectedWorkflow().getParamsetId();
				for ( int i=0 ; i<workSpace.getWorkflows().getParameterSetList().size(); i++ ) {
					if (String.valueOf(paramIds[0]).equals(workSpace.getWorkflows().getParameterSetList().get(i).getId())) {
						(workSpace.getWorkflows().getParameterSetList().get(i)
						        .getParameterList().get("INTRA_ARRAY_FLAG")).setValue(Boolean.FALSE);
						callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
					}
				}
			}
		}
		
		onRun();
	} 

	/**
	 * Before run check, in mode 0, that a data source and an analysis are selected.
	 * @return false if a check failed and a message was shown, else true
	 */
	private boolean preConditionCheck() {
		// Only mode 0 is checked. The value must be an Integer. Missing parameters parse as false,
		// so they count as not selected.
		int mode = ((Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT)).intValue();
		if (mode == 0) {
			if (!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG"))) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802),
				        CGHMessages.getMessage(30803), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// At least one of the four analysis flags must be true.
			if (!Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM1_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM2_FLAG"))
			        && !Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CBS_FLAG"))) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804),
				        CGHMessages.getMessage(30805), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;

	}

	/**
	 * This method checks the dirty workflow flag and then asks for
	 * confirmation from user to<br>
	 * save or discard the changes then<br>
	 * take action accordingly. Returns true if the workflow was not dirty or<br>
	 * the changes were kept, else false.
	 */

	public boolean checkDirtyWorkflowFlag() {
		boolean returnValue = true;
		Workflow workFlow = workSpace.getSelectedWorkflow();
		// With no workflow selected, there is nothing to save, so callers go on.
		if (workFlow == null) {
			return true;
		} else {
			// Recomputes the dirty flag from the steps before it is read.
			workFlow.setDirtyWorkflowFlag();
		}

		// if any of steps in Tree is dirty
		if (workFlow.isDirtyWorkflow()) {
			int reponse = JOptionPane.showConfirmDialog(CGHUIManager.frame,
			        CGHMessages.getMessage(30180),
			        CGHMessages.getMessage(30181), JOptionPane.YES_NO_OPTION);
			// Yes keeps the edits: the current state becomes the backup and the caller may go on.
			if (reponse == JOptionPane.YES_OPTION) {
				// keep the changes as the new backup
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(
				        false);
				return true;
			} else if (reponse == JOptionPane.NO_OPTION) {
				// discard the changes
				workSpace.setSelectedWorkflowtoUnchangedWF();
				WorkflowParameterDialog paramPanel = (WorkflowParameterDialog) CGHUIManager.getInstance()
				        .getCGHComponent("workflowParameterDialog");
				paramPanel.setParamPanel(new NoParametersDialog());
				callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
			}
			// Reached on No and also when the dialog is closed. Both clear the flag and return
			// false, so the caller stops.
			workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(
			        false);
			returnValue = false;
		} else {
			// Nothing changed, so Save has nothing to do.
			btnSave.setEnabled(false);
		}

		return returnValue;
	}

	public void addToWFCombo(String newExpName) {
		comboWorkflowNames.addItem(newExpName);

	}

	public void removeFromWFCombo(String selectedWorkflow) {
		comboWorkflowNames.removeItem(selectedWorkflow);

	}

	public void setWorkflow(String newName) {
		comboWorkflowNames.setSelectedItem(newName);

	}
	
	public void enableSaveBut(boolean isEnable) {
			btnSave.setEnabled(isEnable);
			btnSave.validate();
			btnSave.repaint();

	}

	/**
	 * The combo box is always enabled here. The other buttons depend on whether the placeholder
	 * has been removed.
	 */
	public void enableButtons() {
		if (removeselectstring == 1) {
			btnDelete.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
		} else {
			btnDelete.setEnabled(true);
			btnSaveAs.setEnabled(true);
			btnRun.setEnabled(true);
		}
		comboWorkflowNames.setEnabled(true);
	}

	/**
	 * This method is used to enable certain Controls after <br>
	 * the running a workflow.<br>
	 * All btns except Save and the combobox are set to true.
	 */
	public void enableBtnsAfterRun() {

		btnRun.setEnabled(true);
		btnDelete.setEnabled(true);
		btnSaveAs.setEnabled(true);
		btnCreateNew.setEnabled(true);
		comboWorkflowNames.setEnabled(true);
	}

	/**
	 * workFlow is the currently selected workFlow based on which process will be run
	 * saveParameters() - will save all parameters required for running WorkFlow
	 * commandStrs - the command to run.
	 */
	protected void onRun() {

		Workflow workFlow = workSpace.getSelectedWorkflow();

		// Update related parameters of the current workflow
		saveParameters(workFlow);

		workSpace.set(CGHWorkspaceKeys.RUN_KEY, true);

		// without click the save button to updateWorkflow then run
		saveWorkflow();

		// The workflow is saved even if the run is then refused here.
		if (!CGHUtil.canRunWorkflow()) {
			return;
		}
		
		objLogger.debug("Before running Workflow***************");
		
		String[] commandStrs = { "RUN_GPWF" };
		
		super.callCommand(commandStrs);

		String expName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");
		 
		objLogger.debug("Before creating Tab***************");
		
		// A console tab named "<workflow>_<experiment>" is opened only when a new experiment name
		// is set.
		if (expName != null) {
			ConsolePaneManager consoleManager = ConsolePaneManager.getInstance();
			objLogger.debug("before adding tab***************");
			consoleManager.addConsolePanel(workFlow.getName() + "_" + expName, true);
			objLogger.debug("after adding tab***************");
			ParameterDialogManager.getInstance().showParameterPanel("com.telvizo.partition.ui.components.dialogs.NoParametersDialog");
			workSpace.setLastSelectednode(null);
			workSpace.setLastSelectedNodepath(null);
		}
	}

	/**
	 *       For every parameter of the first parameter set of the workflow whose
	 *       value is true, the related parameters are set in the second set.
	 *
	 * @param workFlow
	 */
	private void saveParameters(Workflow workFlow) {

		// The workflow must have at least two parameter set ids: the first is read as the base
		// steps and the second as the advanced steps. Every value in the base set must be a
		// Boolean.
		int[] paramIds = workFlow.getParamsetId();
		Workflows workflows = workSpace.getWorkflows();
		ParameterSet baseSteps = workflows.getParameterSet(paramIds[0]);
		ParameterSet advancedSteps = workflows.getParameterSet(paramIds[1]);

		HashMap list = baseSteps.getParameterList();
		Iterator iterator = list.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			ParameterSet.Parameter objParameter = (ParameterSet.Parameter) list.get(key);
			if ((Boolean) objParameter.getValue()) {
				setRelatedParameters(objParameter, advancedSteps);
			}
		}

	}

	private void setRelatedParameters(ParameterSet.Parameter objParameter, ParameterSet advancedSteps){

		// Only keys 30003, 30008 and 30016 add parameters. Any other key adds nothing. Key 30016
		// writes its flag through the current workflow rather than into advancedSteps.
		int objKey = objParameter.key;
		switch (objKey) {
		case 30003:
			advancedSteps.addParam(3, "GENOME_BUILD", "GENOME_BUILD", "String", "hg18");
			advancedSteps.addParam(10, "MIN_MEAN_DIFF", "MIN_MEAN_DIFF", "double", "0.1");
			break;

		case 30008:
			advancedSteps.addParam(18, "DATA_TRANSLATION_FLAG", "DATA_TRANSLATION_FLAG", "boolean", "true");
			advancedSteps.addParam(19, "IS_STEPGRAM_SELECTED", "IS_STEPGRAM_SELECTED", "boolean", "true");
			advancedSteps.addParam(22, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG", "boolean", "false");
			break;

		case 30016:
			CGHUtil.saveParameterInCurrentWorkflow(
					99, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG",
					"boolean", "true");
			break;
		}
	}   

	public void updateNavigator() {
		String[] commandStrs = { "UPDATE_WORKFLOW_NAVIGATOR" };
		callCommand(commandStrs);
	}

	/**
	 * When data files are imported, checks the incomplete entities of the persistence cache.
	 * If not all of them are corrupted, a message is shown to the user.
	 * @return boolean returnValue - false if a message was shown, else true.
	 * @see PersistenceManager, HashSet
	 */
	public boolean checkForIncompleteArrays() {
		boolean returnValue = true;
		// Runs only when data files are being imported.
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
			HashSet IncompleteEntities = PersistenceManager.getReference().getIncompleteEntities();
			if ( IncompleteEntities != null && IncompleteEntities.size() > 0) {
				HashSet corruptedEntities = PersistenceManager.getReference().getCorruptedEntities();
				//allowed only when all incomplete entities are corrupted
				if ( corruptedEntities == null || corruptedEntities.size() < IncompleteEntities.size()) { 
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21064));
					returnValue = false;
				}
			}
		}
		return returnValue;
	}
}
