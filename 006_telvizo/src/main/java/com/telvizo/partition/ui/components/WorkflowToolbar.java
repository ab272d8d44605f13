/*
 * Builds and runs a Swing toolbar for managing workflows: a combo box of workflow names with New,
 * Delete, Save, Save As and Run buttons. createUI must be called before anything else, because it
 * creates the widgets, lays them out and attaches one shared listener. That listener dispatches
 * each event by its source to an action method, unless actionsEnabled is false. The actions read
 * and change the WorkSpace singleton: its selected workflow, the backup copy used as the baseline
 * for unsaved-change detection, and the workflow list. They then refresh the navigator through the
 * "UPDATE_WORKFLOW_NAVIGATOR" command. Running validates every enabled step's parameter panel,
 * applies whole-workflow checks, then saves and issues the run command.
 */
package com.telvizo.partition.ui.components;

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
import com.telvizo.partition.application.framework.ParameterDialogManager;
import com.telvizo.partition.ui.components.dialogs.CreateWorkflowDialog;
import com.telvizo.partition.ui.components.dialogs.IParameterDialog;
import com.telvizo.partition.ui.components.dialogs.NoParametersDialog;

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

public class WorkflowToolbar extends CGHComponent {

	private static Logger objLogger = Logger.getLogger(WorkflowToolbar.class.getName());
	/**
	 * Used both as the titled border text and as the panel tooltip.
	 */
	public static final String toolbarName = "Workflow Management";

	// -------Workflow Management panel

	private JComboBox comboWorkflowNames;
	private JButton btnCreateNew;
	private JButton btnDelete;
	private JButton btnSave;
	private JButton btnSaveAs;
	private JButton btnRun;
	private WorkSpace workSpace;
	private Font font;
	/**
	 * When false, the shared listener ignores every event from the combo and the buttons. The
	 * constructor sets it to true.
	 */
	boolean actionsEnabled;
	/**
	 * Stays 1 while the "SELECT WORKFLOW" placeholder is still in the combo. removeSelectString
	 * raises it to 2 exactly once, and from then on enableButtons turns on Delete, Save As and
	 * Run.
	 */
	private int removeselectstring;
	/**
	 * Set by deleteWorkflow just before it removes the selected combo item. The selectWorkflow
	 * call triggered by that removal then skips the unsaved-changes prompt for a workflow that no
	 * longer exists. selectWorkflow clears it again.
	 */
	private boolean fromDelete;

	/**
	 * Only fetches the workspace and sets the font and initial flags. No widget exists until
	 * createUI runs, so every other method depends on createUI having been called first.
	 */
	public WorkflowToolbar() {
		super();
		workSpace = WorkSpace.getInstance();
		comboWorkflowNames = null;
		font = new Font("Dialog", Font.PLAIN, 10);
		actionsEnabled = true;

		removeselectstring = 1;

	}

	public void createUI(JPanel panel) {
		JPanel toolbarPanel = new JPanel(new GridBagLayout());

		// A fixed 545x80 size is set as minimum, preferred and maximum, so the toolbar never
		// stretches with its container.
		Dimension d = new Dimension(545, 80);
		toolbarPanel.setMaximumSize(d);
		toolbarPanel.setMinimumSize(d);
		toolbarPanel.setPreferredSize(d);
		// The inner empty border has a negative top inset of 7, which pulls the buttons up into
		// the space under the border title.
		toolbarPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
				new Color(148, 145, 140)), toolbarName), BorderFactory.createEmptyBorder(-7, 0, 0, 0)));
		toolbarPanel.setToolTipText(WorkflowToolbar.toolbarName);
		// init must run before componentLayouts and setupListeners, because both use the fields it
		// creates.
		init();
		componentLayouts(toolbarPanel);
		setupListeners();
		panel.setLayout(new GridBagLayout());
		panel.add(toolbarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 1, 0, 1), 0, 0));
	}

	private void init() {
		// The combo starts with only the placeholder entry. A real workflow name is added through
		// addToWFCombo, and the placeholder is removed on the first selection.
		comboWorkflowNames = new JComboBox(new Object[] { "SELECT WORKFLOW" });
		btnCreateNew = new JButton("New", new ImageIcon(Navigator.class.getResource("new.png")));
		btnDelete = new JButton("Delete", new ImageIcon(Navigator.class.getResource("delete.png")));
		btnSave = new JButton("Save", new ImageIcon(Navigator.class.getResource("save.png")));
		btnSaveAs = new JButton("Save As...", new ImageIcon(Navigator.class.getResource("saveas.png")));
		btnRun = new JButton("Run", new ImageIcon(Navigator.class.getResource("run.png")));

		// Each button puts its text centred above its icon.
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

		// Until a workflow exists, New is the only usable control.
		comboWorkflowNames.setEnabled(false);
		btnCreateNew.setEnabled(true);
		btnDelete.setEnabled(false);
		btnSave.setEnabled(false);
		btnSaveAs.setEnabled(false);
		btnRun.setEnabled(false);
	}

	private void componentLayouts(JPanel panel) {

		panel.setLayout(new GridBagLayout());

		JLabel lblSelectWorkflow = new JLabel("Select...");
		lblSelectWorkflow.setFont(font);

		// The combo spans grid columns 0 and 1 in rows 1 to 2. Each button takes its own column
		// from 2 to 6 and spans all four rows, so the buttons stand taller than the combo.
		panel.add(comboWorkflowNames, new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 2, 2, 2), 0, 0));

		panel.add(btnCreateNew, new GridBagConstraints(2, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		panel.add(btnDelete, new GridBagConstraints(3, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		panel.add(btnSave, new GridBagConstraints(4, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));
		panel.add(btnSaveAs, new GridBagConstraints(5, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

		panel.add(btnRun, new GridBagConstraints(6, 0, 1, 4, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 0, 0), 0, 0));

	}

	private void setupListeners() {

		// One listener serves all six controls and dispatches by comparing the event source with
		// each field.
		ActionListener actionListener = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// With actionsEnabled false, events from the combo, including its programmatic
				// selections, are dropped.
				if (actionsEnabled) {
					if (e.getSource().equals(comboWorkflowNames)) {
						selectWorkflow();
					} else if (e.getSource().equals(btnCreateNew)) {
						createWorkflow();
					} else if (e.getSource().equals(btnDelete)) {
						deleteWorkflow();
					} else if (e.getSource().equals(btnSave)) {
						saveWorkflow();
					} else if (e.getSource().equals(btnSaveAs)) {
						saveAsWorkflow();
					} else if (e.getSource().equals(btnRun)) {
						runWorkflow();
					}
				}
			}
		};

		comboWorkflowNames.addActionListener(actionListener);
		btnCreateNew.addActionListener(actionListener);
		btnDelete.addActionListener(actionListener);
		btnSave.addActionListener(actionListener);
		btnSaveAs.addActionListener(actionListener);
		btnRun.addActionListener(actionListener);
	}

	public void display() throws Exception {

	}

	/**
	 * Runs whenever the combo fires an action event. That happens on user selection and also when
	 * setWorkflow selects an item, or when the selected item is removed.
	 */
	public void selectWorkflow() {

		// Must come first so the placeholder disappears on the first selection of any kind.
		removeSelectString();
		// Unsaved edits of the previous workflow are offered for keeping or discarding, except
		// right after a delete.
		if (!fromDelete) {
			checkDirtyWorkflowFlag();
		}
		fromDelete = false;
		workSpace.setTreeDisable(false);
		String selectedWorkflow = (String) comboWorkflowNames.getSelectedItem();
		Workflow workflow = null;

		// Probe expansion is reset both on Design and in the workspace, so each newly selected
		// workflow starts collapsed.
		Design.setNonUniqueProbesExpanded(false);
		workSpace.set(CGHWorkspaceKeys.EXPAND_NON_UNIQUE_PROBE_FLAG, false);
		WorkSpace.getInstance().getMicroArrays();

		// Three outcomes. With no workflows, no selection or an empty combo, everything except New
		// is disabled. With the placeholder selected, the action buttons are disabled but the
		// combo stays usable. Otherwise the workflow is looked up by name.
		if ((workSpace.getWorkflows().getWorkflowList().size() == 0) || (selectedWorkflow == null) || (comboWorkflowNames.getItemCount() == 0)) {
			comboWorkflowNames.setEnabled(false);
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			workSpace.setSelectedWorkflow(null);
			// The backup is refreshed to match the cleared selection, so later dirty checks
			// compare against it.
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
			return;

		} else if (selectedWorkflow != null && selectedWorkflow.equalsIgnoreCase("SELECT WORKFLOW")) {
			btnDelete.setEnabled(false);
			btnSave.setEnabled(false);
			btnSaveAs.setEnabled(false);
			btnRun.setEnabled(false);
			workSpace.setSelectedWorkflow(null);
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
			return;

		} else {

			ArrayList wfList = workSpace.getWorkflows().getWorkflowList();

			int size = wfList.size();
			// The match ignores case and the loop does not stop early, so the last matching entry
			// wins. If no name matches, the selection becomes null.
			for (int i = 0; i < size; i++) {
				if (selectedWorkflow != null && selectedWorkflow.equalsIgnoreCase(((Workflow) wfList.get(i)).getName()))
					workflow = (Workflow) wfList.get(i);

			}
			// The last selected tree node and path refer to the previous workflow's tree, so they
			// are cleared before switching.
			workSpace.setLastSelectedNodepath(null);
			workSpace.setLastSelectednode(null);
			workSpace.setSelectedWorkflow(workflow);
			workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());

			// The parameter area is reset to the empty NoParametersDialog panel, so no step panel
			// of the old workflow stays visible.
			WorkflowParameterDialog workflowParaDialog = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
			workflowParaDialog.setParamPanel(new NoParametersDialog());

			callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
		}

	}

	/**
	 * The return value of the unsaved-changes prompt is not checked, so the create dialog opens
	 * whichever answer is given.
	 */
	public void createWorkflow() {
		checkDirtyWorkflowFlag();

		CreateWorkflowDialog workflowDialog = new CreateWorkflowDialog();
		try {
			// Any exception from the dialog is only printed and the method carries on.
			workflowDialog.display();

		} catch (Exception ex1) {
			ex1.printStackTrace();
		}

		// A workflow selected once the dialog closes has its tree enabled and the experiment name
		// panel opened as its first step.
		if (workSpace.getSelectedWorkflow() != null) {
			workSpace.setTreeDisable(false);
			ParameterDialogManager.getInstance().showParameterPanel("com.telvizo.partition.ui.components.dialogs.ExperimentNameDialog");
		}

		return;

	}

	/**
	 * One-shot: only the first call removes the placeholder and enables the buttons.
	 */
	public void removeSelectString() {
		if (removeselectstring == 1) {
			// The counter is raised before removeItem. If removing the selected placeholder
			// re-enters selectWorkflow through the combo's action event, the nested call then
			// finds it already at 2 and does nothing.
			removeselectstring++;
			comboWorkflowNames.removeItem("SELECT WORKFLOW");
			enableButtons();
		}
	}

	public void deleteWorkflow() {

		if (workSpace.getSelectedWorkflow() == null) {
			JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30208));
			return;
		} else {

			int confirm = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30209), CGHMessages.getErrorMessage(5157), JOptionPane.YES_NO_OPTION);
			if (confirm == JOptionPane.YES_OPTION) {

				// A message is shown instead when the combo holds no entries.
				if (comboWorkflowNames.getItemCount() >= 1) {

					Workflows workflows = workSpace.getWorkflows();

					Workflow workflow = workSpace.getSelectedWorkflow();
					// The parameter set ids are read before the workflow is removed from the list,
					// so its sets can still be removed afterwards.
					int[] paramSetIds = workflow.getParamsetId();
					workflows.removeWorkflow(workflow);

					Object selectedWorkflow = comboWorkflowNames.getSelectedItem();
					fromDelete = true;
					btnSave.setEnabled(false);

					// The selection and backup are cleared before the combo item is removed. The
					// selectWorkflow call raised by the removal then picks up the next name
					// without comparing against the deleted workflow.
					workSpace.setSelectedWorkflow(null);
					workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					comboWorkflowNames.removeItem(selectedWorkflow);

					// Each parameter set the deleted workflow referenced is removed by id.
					for (int id : paramSetIds) {
						workflows.removeParameterSet(id);
					}

					// Deleting the last workflow disables the combo, Save, Save As and Run. It
					// also disables the tree and resets the parameter area to the empty panel.
					if (comboWorkflowNames.getItemCount() == 0) {
						workSpace.setSelectedWorkflow(null);
						comboWorkflowNames.setEnabled(false);
						btnSave.setEnabled(false);
						btnSaveAs.setEnabled(false);
						btnRun.setEnabled(false);
						workSpace.setTreeDisable(true);
						WorkflowParameterDialog workflowParaDialog = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
						workflowParaDialog.setParamPanel(new NoParametersDialog());

					}

				} else {
					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30210));
					return;

				}
			}
		}
	}

	/**
	 * Nothing is written to storage here. Saving makes a fresh backup copy of the selected
	 * workflow the new baseline for dirty checks, then clears the dirty flags on the workflow, the
	 * dialog manager and each step panel. A selected workflow is required, because wf is
	 * dereferenced without a check.
	 */
	public void saveWorkflow() {

		Workflow wf = workSpace.getSelectedWorkflow();
		workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
		this.btnSave.setEnabled(false);
		wf.setDirtyWorkflowFlag(false);
		ParameterDialogManager.getInstance().setDirty(false);

		// The walk starts at the node after the tree root, so the root itself is skipped.
		// getNextNode then moves through the tree in preorder until it returns null.
		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode) workSpace.getTreeNode()).getNextNode();

		ParameterDialogManager pdm = ParameterDialogManager.getInstance();
		while (node != null) {
			// Step-group nodes have no parameter panel, so only leaf steps have their panel's
			// dirty flag cleared.
			if (!node.isStepGroup()) {
				String panel = node.getParamUIClassName();
				try {
					IParameterDialog paramPanel = pdm.getParameterPanel(panel);
					paramPanel.setDirty(false);

				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
		}
	}

	public void saveAsWorkflow() {
		// The same dialog as New, opened in "Save As" mode. Any exception it throws is only
		// printed.
		CreateWorkflowDialog workflowDialog = new CreateWorkflowDialog("Save As");
		try {
			workflowDialog.display();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Each check below can abort with a message. Only when all of them pass does onRun save the
	 * workflow and start it.
	 */
	public void runWorkflow() {

		// The run continues only when there are no unsaved edits, or the user chose to keep them.
		// Choosing to discard them or closing the prompt stops the run.
		if (!checkDirtyWorkflowFlag())
			return;

		CGHUtil.removeAllCompletedFailedWorkflowsFromWFConditionMap();

		Design.setNonUniqueProbesExpanded(false);

		WorkflowDefaultMutableTreeNode node = (WorkflowDefaultMutableTreeNode) ((WorkflowDefaultMutableTreeNode) workSpace.getTreeNode()).getNextNode();
		ParameterDialogManager pdm = ParameterDialogManager.getInstance();

		// Step groups are skipped. Disabled steps get their panel parameters reset and are skipped
		// too. Every other step panel must pass validateParmetersOnRun, or the run stops at that
		// step.
		while (node != null) {
			if (node.isStepGroup()) {
				node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
				continue;
			}
			try {
				String panel = node.getParamUIClassName();
				IParameterDialog paramPanel = pdm.getParameterPanel(panel);

				if (!node.isEnabled()) {
					paramPanel.resetPanelParameter();
					node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
					continue;
				}

				// The panel currently on screen keeps its live edits and is not reloaded. The
				// import data files panel is the exception and is always reloaded before
				// validation. Every other panel is reloaded with initParamValue.
				String panelName = pdm.getSelectedPanel();
				if (null == panelName || panelName.equalsIgnoreCase("com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel") || !panel.equalsIgnoreCase(panelName)) {
					paramPanel.initParamValue();
				}

				if (paramPanel.validateParmetersOnRun()) {
					node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
					continue;
				} else {
					// With no error string, a message naming the step id is shown. The exact text
					// "do not show Dialog." suppresses the message, since that panel shows its
					// own.
					String errorString = paramPanel.getErrorString();
					if (errorString == null) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30201, new String[] { node.getId() }));
					} else if (!"do not show Dialog.".equalsIgnoreCase(errorString))
						JOptionPane.showMessageDialog(CGHUIManager.frame, errorString);

					// The failing step's panel is brought up unless it is already showing, and the
					// run is abandoned.
					if (null == panelName || panelName.equalsIgnoreCase("com.telvizo.cgh.ui.components.dialogs.ImportDataFilesParamPanel") || !panel.equalsIgnoreCase(panelName)) {
						pdm.showParameterPanel(panel);
					}
					return;
				}

			} catch (InstantiationException e2) {
				e2.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			} catch (ClassNotFoundException e2) {
				e2.printStackTrace();
			}
			// Reached only after a panel lookup exception, because every other path in the loop
			// body either continues or returns.
			node = (WorkflowDefaultMutableTreeNode) node.getNextNode();
		}

		// Refuse to run when every selected array / design is an expression design
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG"))) {
			// WF_INPUT_ARRAYS holds array ids separated by "|". For example, "a1|a2" becomes
			// {"a1","a2"}. The run is refused unless at least one id resolves to an array whose
			// design type is not "expression". An id with no matching array counts as expression.
			if (null != CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS")) {
				String arrayIdsList = CGHUtil.getParameterValueofCurrentWorkflow("WF_INPUT_ARRAYS");
				StringTokenizer token = new StringTokenizer(arrayIdsList, "|");
				String tokens[] = new String[token.countTokens()];
				int i = 0;
				while (token.hasMoreElements()) {
					tokens[i++] = (String) token.nextElement();
				}

				if (tokens != null && tokens.length > 0) {
					boolean onlyExprs = true;
					for (int x = 0; x < tokens.length; x++) {

						MicroArray array = workSpace.getMicroArrays().getMicroArrayByID(tokens[x]);
						if (array != null && !"expression".equalsIgnoreCase(array.getDesign().getType())) {
							onlyExprs = false;
							break;
						}
					}
					if (onlyExprs) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
						return;
					}
				}

			}
		} else if (null != CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {
			// Same rule for the designs being imported: WF_AMADIDS_FE_IMPORT holds "|"-separated
			// design ids. An id that finds no design does not count as a non-expression one.
			if (null != CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT")) {
				String designIdsList = CGHUtil.getParameterValueofCurrentWorkflow("WF_AMADIDS_FE_IMPORT");
				StringTokenizer token = new StringTokenizer(designIdsList, "|");
				String tokens[] = new String[token.countTokens()];
				int i = 0;
				while (token.hasMoreElements()) {
					tokens[i++] = (String) token.nextElement();
				}

				if (tokens != null && tokens.length > 0) {
					boolean onlyExprs = true;
					for (int x = 0; x < tokens.length; x++) {

						Design design = workSpace.getDesigns().getDesignById(tokens[x]);
						if (design != null && !"expression".equalsIgnoreCase(design.getType())) {
							onlyExprs = false;
							break;
						}
					}
					if (onlyExprs) {
						JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30653));
						return;
					}
				}
			}
		}

		// If FEATURE_FILTER_FLAG is set but the UDF check fails, switch the
		// feature filter off

		if (null != CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("FEATURE_FILTER_FLAG"))) {

			// A failed check does not stop the run. It reports, switches FEATURE_FILTER_FLAG off
			// in the parameter set whose id equals the workflow's first set id, clears the applied
			// probe filter id, and continues.
			if (!CGHUtil.checkUDFFile()) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30211));

				int paramSetIDs[] = workSpace.getSelectedWorkflow().getParamsetId();

				for (int i = 0; i < workSpace.getWorkflows().getParameterSetList().size(); i++) {

					// Parameter set ids are strings here, so the int id is converted with
					// String.valueOf before comparing.
					if (String.valueOf(paramSetIDs[0]).equals(workSpace.getWorkflows().getParameterSetList().get(i).getId())) {

						(workSpace.getWorkflows().getParameterSetList().get(i).getParameterList().get("FEATURE_FILTER_FLAG")).setValue(Boolean.valueOf(false));

						callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });

					}
				}

				CGHUtil.saveParameterInCurrentWorkflow(99, "APPLIED_PROBE_LEVEL_FILTER_ID", "APPLIED_PROBE_LEVEL_FILTER_ID", "String", "");

				// The last selected node may be null when no tree node has been clicked yet.
				if (workSpace.getLastSelectednode() != null && workSpace.getLastSelectednode().getId().equalsIgnoreCase("Feature Filter")) {
					WorkflowDefaultMutableTreeNode featureFilterNode = workSpace.getLastSelectednode();
					featureFilterNode.setEnabled(false);
				}

			}
		}

		// If INTRA_ARRAY_FLAG is set but the UDF check fails, switch the
		// intra array step off

		if (null != CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("INTRA_ARRAY_FLAG"))) {

			// Same handling as the feature filter: report, switch INTRA_ARRAY_FLAG off in the
			// first parameter set, and keep running. No filter id or tree node is touched in this
			// case.
			if (!CGHUtil.checkUDFFile()) {
				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30212));

				int paramSetIDs[] = workSpace.getSelectedWorkflow().getParamsetId();

				for (int i = 0; i < workSpace.getWorkflows().getParameterSetList().size(); i++) {

					if (String.valueOf(paramSetIDs[0]).equals(workSpace.getWorkflows().getParameterSetList().get(i).getId())) {

						(workSpace.getWorkflows().getParameterSetList().get(i).getParameterList().get("INTRA_ARRAY_FLAG")).setValue(Boolean.valueOf(false));
						callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
					}
				}
			}
		}
		onRun();

	}

	private boolean preConditionCheck() {

		if ((Integer) workSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT) == 0) {
			if (!(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG")))
					&& !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_UDF_FILES_FLAG")))
					&& !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_IMPORTED_DATA_FLAG")))
					&& !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("SELECT_EXPERIMENT_FLAG")))) {

				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30802), CGHMessages.getMessage(30803), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (!(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ZSCORE_FLAG"))) && !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM1_FLAG")))
					&& !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("ADM2_FLAG"))) && !(Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("CBS_FLAG")))) {

				JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(30804), CGHMessages.getMessage(30805), JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}
		return true;
	}

	/**
	 * Returns true when there is no selection, when nothing changed, or when the user keeps the
	 * edits, which become the new baseline. Choosing No reverts the workflow to its unchanged
	 * copy, resets the parameter area, refreshes the navigator and returns false. Closing the
	 * prompt without choosing also returns false, with the dirty flag cleared.
	 */
	public boolean checkDirtyWorkflowFlag() {

		Workflow workFlow = workSpace.getSelectedWorkflow();

		if (workFlow == null)
			return true;
		workFlow.setDirtyWorkflowFlag();
		if (workFlow.isDirtyWorkflow()) {

			int choice = JOptionPane.showConfirmDialog(CGHUIManager.frame, CGHMessages.getMessage(30180), CGHMessages.getMessage(30181), JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.YES_OPTION) {
				workSpace.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);

				return true;

			} else if (choice == JOptionPane.NO_OPTION) {
				workSpace.setSelectedWorkflowtoUnchangedWF();
				WorkflowParameterDialog workflowParaDialog = (WorkflowParameterDialog) CGHUIManager.getInstance().getCGHComponent("workflowParameterDialog");
				workflowParaDialog.setParamPanel(new NoParametersDialog());
				callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
			}
			workSpace.getSelectedWorkflow().setDirtyWorkflowFlag(false);

		} else {
			// With nothing changed, Save is disabled because there is nothing to save.
			btnSave.setEnabled(false);
			return true;
		}

		return false;

	}

	public void addToWFCombo(String name) {
		comboWorkflowNames.addItem(name);
	}

	public void removeFromWFCombo(String name) {

		this.comboWorkflowNames.removeItem(name);

	}

	public void setWorkflow(String name) {

		// JComboBox.setSelectedItem fires the combo's action event, so this runs selectWorkflow
		// whenever actionsEnabled is true.
		comboWorkflowNames.setSelectedItem(name);
	}

	public void enableSaveBut(boolean enabled) {
		btnSave.setEnabled(enabled);

		// validate and repaint make the new enabled state show at once.
		btnSave.validate();
		btnSave.repaint();
	}

	/**
	 * Save is left as it is. Before the placeholder is removed, only the combo is enabled. After
	 * that, Delete, Save As and Run are enabled as well.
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
	 * Turns every control back on except Save.
	 */
	public void enableBtnsAfterRun() {
		btnRun.setEnabled(true);
		btnDelete.setEnabled(true);
		btnSaveAs.setEnabled(true);
		btnCreateNew.setEnabled(true);
		comboWorkflowNames.setEnabled(true);

	}

	/**
	 * Order matters. Dependent parameters are added before saveWorkflow takes the new baseline
	 * copy, so that copy already contains them. RUN_KEY is set before CGHUtil.canRunWorkflow is
	 * asked whether the run may start.
	 */
	protected void onRun() {
		Workflow selectedWorkFlow = workSpace.getSelectedWorkflow();
		this.saveParameters(selectedWorkFlow);
		workSpace.set(CGHWorkspaceKeys.RUN_KEY, true);
		this.saveWorkflow();
		if (!CGHUtil.canRunWorkflow()) {

			return;
		}

		objLogger.debug("Before running Workflow***************");
		super.callCommand(new String[] { "RUN_GPWF" });
		// A console tab opens only when the workflow has a new experiment name. It is named
		// "<workflow>_<experiment>", so workflow "wf1" with experiment "exp2" gives "wf1_exp2".
		String expName = CGHUtil.getParameterValueofCurrentWorkflow("NEW_EXPERIMENT_NAME");
		objLogger.debug("Before creating Tab***************");
		if (expName != null) {
			ConsolePaneManager consolePaneManager = ConsolePaneManager.getInstance();
			objLogger.debug("before adding tab***************");
			consolePaneManager.addConsolePanel(selectedWorkFlow.getName() + "_" + expName, true);
			objLogger.debug("after adding tab***************");
			// Afterwards the parameter area goes back to the empty panel and the last selected
			// node and path are forgotten.
			ParameterDialogManager.getInstance().showParameterPanel("com.telvizo.partition.ui.components.dialogs.NoParametersDialog");
			workSpace.setLastSelectednode(null);
			workSpace.setLastSelectedNodepath(null);

		}

	}

	/**
	 * The workflow must reference at least two parameter sets. The first holds settings and the
	 * second the command-line parameters. Each settings value is cast to Boolean. Every value that
	 * is true has its related parameters added to the command-line set, in HashMap iteration
	 * order.
	 */
	private void saveParameters(Workflow workFlow) {

		int[] ids = workFlow.getParamsetId();
		Workflows workflows = workSpace.getWorkflows();
		ParameterSet settingsParamSet = workflows.getParameterSet(ids[0]);
		ParameterSet commandLineParamSet = workflows.getParameterSet(ids[1]);
		HashMap<String, ParameterSet.Parameter> paramMap = settingsParamSet.getParameterList();
		for (String key : paramMap.keySet()) {

			ParameterSet.Parameter param = paramMap.get(key);
			if (((Boolean) param.getValue()).booleanValue()) {
				setRelatedParameters(param, commandLineParamSet);
			}
		}
	}

	private void setRelatedParameters(ParameterSet.Parameter param, ParameterSet commandLineParamSet) {

		// Only three keys add anything. The first two add fixed command-line parameters. The third
		// writes PDF_REPORT_FLAG through CGHUtil into the current workflow under id 99 rather than
		// into the command-line set. Any other key adds nothing.
		switch (param.key) {
		case 30003:
			commandLineParamSet.addParam(3, "GENOME_BUILD", "GENOME_BUILD", "String", "hg18");
			commandLineParamSet.addParam(10, "MIN_MEAN_DIFF", "MIN_MEAN_DIFF", "double", "0.1");
			break;
		case 30008:
			commandLineParamSet.addParam(18, "DATA_TRANSLATION_FLAG", "DATA_TRANSLATION_FLAG", "boolean", "true");
			commandLineParamSet.addParam(19, "IS_STEPGRAM_SELECTED", "IS_STEPGRAM_SELECTED", "boolean", "true");
			commandLineParamSet.addParam(22, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG", "boolean", "false");
			break;
		case 30016:
			CGHUtil.saveParameterInCurrentWorkflow(99, "PDF_REPORT_FLAG", "PDF_REPORT_FLAG", "boolean", "true");
			break;

		}

	}

	public void updateNavigator() {
		callCommand(new String[] { "UPDATE_WORKFLOW_NAVIGATOR" });
	}

	/**
	 * Only applies when IMPORT_DATA_FILES_FLAG is true. Import is blocked when there are
	 * incomplete entities and fewer corrupted ones, or none at all. For example, 3 incomplete and
	 * 1 corrupted gives false, while 2 incomplete and 2 corrupted gives true.
	 */
	public boolean checkForIncompleteArrays() {

		boolean okToImport = true;
		if (null != CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG") && Boolean.parseBoolean(CGHUtil.getParameterValueofCurrentWorkflow("IMPORT_DATA_FILES_FLAG"))) {

			HashSet<String> incompleteArrays = PersistenceManager.getReference().getIncompleteEntities();
			if (incompleteArrays != null && incompleteArrays.size() > 0) {

				HashSet<String> corruptedArrays = PersistenceManager.getReference().getCorruptedEntities();

				if (corruptedArrays == null || corruptedArrays.size() < incompleteArrays.size()) {

					JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getMessage(21064));
					return false;
				}
			}

		}
		return okToImport;
	}
}
