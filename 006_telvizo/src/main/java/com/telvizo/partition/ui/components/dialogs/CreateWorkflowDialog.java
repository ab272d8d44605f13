/*
 * Asks the user for a name and adds a new workflow to the shared WorkSpace. The workflow is copied
 * from the selected workflow when the title is "Save As" in any letter case, and from the default
 * workflow otherwise. createUI lays out the label, text field and buttons. The OK listener
 * validates the name, chooses two unused parameter set ids, registers the copied parameter sets
 * and the workflow, selects it, stores three experiment parameters and updates the workflow
 * toolbar. Only the no-argument constructor looks up the toolbar, and the OK handler fetches it
 * again itself.
 */
package com.telvizo.partition.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.ui.components.WorkflowToolbar;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateWorkflowDialog extends CGHDialog {
	private JTextField nameTxt;
	/**
	 * Besides setting the window title, this field decides the copy mode: "Save As" in any letter
	 * case copies the selected workflow.
	 */
	private String title = "Create Workflow";
	private WorkSpace ws = WorkSpace.getInstance();
	WorkflowToolbar workflowtoolbar = null;
	/**
	 * Constructor
	 * 
	 * @param title
	 *            title of this dialog
	 */
	public CreateWorkflowDialog(String title) {
		super();
		this.title = title;
		
	}

	/**
	 * Constructor
	 */
	public CreateWorkflowDialog() {
		super();
		ws = WorkSpace.getInstance();
		workflowtoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");	
	}

	/**
	 * Create UI
	 */
	public void createUI(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		JLabel label = new JLabel();
		final JButton btnCancel = new JButton(CGHMessages.getMessage(5123));
		JButton btnOK = new JButton(CGHMessages.getMessage(5122));
		btnOK.setMnemonic('o');
		btnCancel.setMnemonic('c');
		nameTxt = new CGHTextField();
		label.setText("Please specify a name");
		btnCancel.setFocusPainted(true);
		
		setInitialFocus(nameTxt);
		setDefaultButton(btnOK);
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new GridLayout(1, 2, 5, 5));
		pnlButtons.add(btnOK);
		pnlButtons.add(btnCancel);
		// These children are added again below with constraints. Swing moves a child that is added
		// a second time, so only those later constraints place them.
		panel.add(label);
		panel.add(nameTxt);
		panel.add(label, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(10, 10, 5, 5), 0, 0));
		// The internal padding of 180 widens the field's minimum width by 180 pixels.
		panel.add(nameTxt, getConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 10), 180, 0));
		panel.add(pnlButtons, getConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
				new Insets(5, 10, 10, 10), 0, 0));
		
		btnCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent _ae) {
				CreateWorkflowDialog.this.close();
				
			}
			
		});

		btnOK.addActionListener(new ActionListener() {
			/**
			 * Validates the entered name and creates the new workflow with its
			 * parameter sets.
			 */
			@Override
			public void actionPerformed(ActionEvent _e) {
				// The cleaned name is written back so the field shows exactly what was validated.
				String name = CGHUtil.removeEndingSpaces(CGHUtil.removeStartingSpaces(nameTxt.getText().trim()));
				nameTxt.setText(name);
				// Each failed check shows a message and returns, which leaves the dialog open so
				// the user can correct the name.
				if (name == null || name.length() == 0) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("VALIDATION_NAME_EMPTY"),
							CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					nameTxt.setText("");
					return;
				}
				// A name of 50 characters passes; a name of 51 is rejected.
				if (name.length() > 50) {
					JOptionPane.showMessageDialog(dlg,
							CGHMessages.getPattern("VALIDATION_NAME_LENGTH", new String[] { Integer.toString(50) }),
							CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					return;
				}

				if (checkSpecialCharsInName(name)) {
					JOptionPane.showMessageDialog(dlg, "Name cannot contain special characters",
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A name already used by a workflow in the workspace is refused.
				Workflow workflowfromServer = ws.getWorkflows().getWorkflowByName(name);
				if (workflowfromServer != null) {
					workflowfromServer.getType();
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(30175, new String[] { name }),
							CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The text "SELECT WORKFLOW" is refused in any letter case.
				if (name.equalsIgnoreCase("SELECT WORKFLOW")) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30650), CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// The one-argument constructor leaves this field null, so it is looked up here.
				workflowtoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
				workflowtoolbar.enableButtons();
				Workflow workflow = null;
				
				if (title.equalsIgnoreCase("Save As")) {
					workflow = CGHUtil.getCopyofSelectedWorkflow();
				}
				else {					
					workflow = CGHUtil.getCopyofDefaultWorkflow();
					}
				// If no copy is returned, nothing is created, but the dialog still closes.
				if (workflow != null) {
					workflow.setName(name);
					// Starting candidate: with 3 workflows, 3*10+1 = 31.
					int id = (ws.getWorkflows().getWorkflowList().size() * 10)+1;
					int[] parameterIdList = new int[2];
					parameterIdList[0] = id;
					//step the id by 10 until it matches no existing parameter set id
					boolean modified = true;
					// Each pass scans the parameter sets. A match adds 10 and restarts the scan,
					// and a full scan without a match ends the loop. With ids "31" and "41"
					// present, 31 becomes 41 and then 51, which gives ids 51 and 52.
					while (modified) {
						int count = ws.getWorkflows().getParameterSetList().size();
						if (count > 0) {
							for (int k = 0; k < ws.getWorkflows().getParameterSetList().size(); k++) {
								ParameterSet p = ws.getWorkflows().getParameterSetList().get(k);
								if (String.valueOf(parameterIdList[0]).equals(p.getId())) {
									parameterIdList[0] += 10;
									modified = true;
									break;
								} else {
									modified = false;
								}
							}
						} else
							modified = false;
					}
					// The second id is always the first plus one.
					parameterIdList[1] = parameterIdList[0] + 1;
					ParameterSet[] parameterSetArray = null;
					if (title.equalsIgnoreCase("Save As")) {
						ws.getSelectedWorkflow().setKeyValue();
						parameterSetArray = CGHUtil.getcopyofSeletedWFParameterSetArray();
					} else {
						parameterSetArray = CGHUtil.getCopyDefaultParameterSets();
					}
					// The copied array must hold at least two sets; only the first two receive the
					// new ids.
					parameterSetArray[0].setId(parameterIdList[0]);
					parameterSetArray[1].setId(parameterIdList[1]);
					ws.getWorkflows().addParameterSet(parameterSetArray[0]);
					ws.getWorkflows().addParameterSet(parameterSetArray[1]);
					ws.getWorkflows().addWorkflow(workflow);
					// This runs before setSelectedWorkflow replaces the selection with the new
					// workflow.
					if (title.equalsIgnoreCase("Save As")) {
						ws.setSelectedWorkflowtoUnchangedWF();
					}
					ws.setSelectedWorkflow(workflow);
					// These writes come after the selection change. 991 and 992 each get their own
					// getUniqueId call on the same name.
					CGHUtil.saveParameterInCurrentWorkflow(
							990,
							"NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME",
							"String", workflow.getName());
					CGHUtil.saveParameterInCurrentWorkflow(
							991,
							"CREATE_AND_EDIT_EXPERIMENT_ID",
							"CREATE_AND_EDIT_EXPERIMENT_ID", "String",
							CGHUtil.getUniqueId(workflow.getName()));
					CGHUtil.saveParameterInCurrentWorkflow(
							992,
							"WF_EXPERIMENT_RESULT_ID", "WF_EXPERIMENT_RESULT_ID",
							"String", CGHUtil.getUniqueId(workflow.getName()));

					// The backup is taken from the selected workflow after the parameter writes.
					ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					// The name is added to the toolbar's combo and made current only after the
					// workspace holds the workflow.
					workflowtoolbar.addToWFCombo(name);
					workflowtoolbar.setWorkflow(name);
				}
				CreateWorkflowDialog.this.close();

			}
		});

	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#getDialogSize()
	 */
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * Get dialog title
	 * 
	 * @return title of dialog
	 */
	public String setDialogTitle() {
		return title;
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosing()
	 */
	public void dialogClosing() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#dialogClosed()
	 */
	public void dialogClosed() {
	}

	/**
	 * @see com.telvizo.cgh.application.framework.CGHDialog#closeOnSuccess()
	 */
	public boolean closeOnSuccess() {
		return true;
	}

	public void setDataInWorkSpace(WorkSpace workspace) {

	}

	public void showDataInDialog(WorkSpace workspace) {
	}

	/**
	 * Returns true if the name has any backslash, slash, colon, asterisk, question mark, double
	 * quote, angle bracket, vertical bar or dot; for example, "run.1" is refused.
	 */
	private boolean checkSpecialCharsInName(String name) {

		if (name.contains("\\") || name.contains("/") || name.contains(":") || name.contains("*") || name.contains("?")
				|| name.contains("\"") || name.contains("<") || name.contains(">") || name.contains("|")
				|| name.contains(".")) {
			return true;
		} else {
			return false;
		}
	}

	
}
