/*
 * Asks for a workflow or analysis method name, checks it, and on OK registers a new workflow in
 * the shared WorkSpace. The constructor picks the title and label wording from the run flag and
 * keeps the mode string, and createUI lays out the controls and wires the OK and Cancel handlers.
 * In "Save As" mode the new workflow and its parameter sets are copies of the selected workflow
 * with any password removed; otherwise they are copies of the defaults. After they are added to
 * the workspace's Workflows, the new workflow becomes the selected one, three parameters are
 * stored in it and a backup copy is taken.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.Workflows;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHTextField;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class displays a dialog to create new workflow.
 * 
 * 
 */
public class CreateWorkflowDialog extends CGHDialog {

	private JTextField nameTxt;

	/**
	 * Read only when OK is pressed; if ticked, a WorkflowPasswordDialog is shown for the new
	 * workflow before it is registered.
	 */
	private JCheckBox pwdProtexted;

	private String title = "Create Analysis Method";

	/**
	 * Compared case-insensitively with "Save As" in createUI and in the OK handler; any other
	 * value takes the default-workflow path.
	 */
	private String mode = "Save";

	/**
	 * Chooses between workflow and analysis method wording for both the dialog title and the name
	 * label.
	 */
	private boolean isRunWorkFlow;

	private WorkSpace ws = WorkSpace.getInstance();

	/**
	 * mode is stored as given and must not be null, since createUI and the OK handler call
	 * equalsIgnoreCase on it.
	 */
	public CreateWorkflowDialog(boolean isRunWF, String mode) {
		ws = WorkSpace.getInstance();
		this.isRunWorkFlow = isRunWF;
		this.mode = mode;
		if (isRunWF) {
			this.title = "Create Workflow";
		}
	}

	/**
	 * Uses the analysis method wording, as the run flag is false.
	 */
	public CreateWorkflowDialog(String mode) {
		this(false, mode);
	}

	@Override
	public void createUI(JPanel mainPanel) {
		mainPanel.setLayout(new GridBagLayout());

		JLabel titleLabel = new JLabel();
		JButton cancelBtn = new JButton(CGHMessages.getMessage(5123));
		JButton okBtn = new JButton(CGHMessages.getMessage(5122));
		pwdProtexted = new JCheckBox("Apply Password");

		okBtn.setMnemonic('o');
		cancelBtn.setMnemonic('c');

		nameTxt = new CGHTextField();
		if (isRunWorkFlow) {
			titleLabel.setText("Enter Workflow Name");
		} else {
			titleLabel.setText("Enter Analysis Method Name");
		}
		cancelBtn.setFocusPainted(true);
		// Save As pre-fills the field with the selected workflow's name plus an underscore, so
		// "Run1" becomes "Run1_"; this needs a workflow to be selected in the WorkSpace.
		if (mode.equalsIgnoreCase("Save As")) {
			nameTxt.setText(ws.getSelectedWorkflow().getName() + "_");
		}
		setInitialFocus(nameTxt);
		setDefaultButton(okBtn);


		// Define a panel for buttons.
		JPanel buttonPanel = new JPanel();
		// Set grid layout for first panel.
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));

		// Add UI elements.
		buttonPanel.add(okBtn);
		buttonPanel.add(cancelBtn);

		mainPanel.add(titleLabel);
		mainPanel.add(nameTxt);
		mainPanel.add(titleLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));

		mainPanel.add(nameTxt, getConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 140, 0));

		mainPanel.add(pwdProtexted, getConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

		mainPanel.add(buttonPanel, getConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));

		cancelBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});


		okBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Outer whitespace is stripped and the cleaned value is written back, so the field
				// shows exactly the name that was checked.
				String newWorkFlowName = CGHUtil.removeEndingSpaces(CGHUtil.removeStartingSpaces(nameTxt.getText()
						.trim()));
				nameTxt.setText(newWorkFlowName);
				// Checks run in order: empty, longer than 50 characters, forbidden characters, a
				// clash with an existing workflow name, then the reserved "Select Workflow" text.
				// Each failure shows a message and returns, leaving the dialog open; only the
				// empty case also clears the field.
				if (newWorkFlowName == null || newWorkFlowName.length() == 0) {
					JOptionPane.showMessageDialog(dlg, CGHMessages
							.getMessage("VALIDATION_NAME_EMPTY"), CGHMessages
							.getMessage(2005), JOptionPane.WARNING_MESSAGE);

					nameTxt.setText("");
					return;
				} else if (newWorkFlowName.length() > 50) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
							"VALIDATION_NAME_LENGTH", new String[] { Integer
									.toString(50) }), CGHMessages
							.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					return;
				} else if (checkSpecialCharsInName(newWorkFlowName)) {
					JOptionPane.showMessageDialog(dlg,
							"Name cannot contain special characters",
							CGHMessages.getMessage(2005),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Check if the workflow name already exists 
				Workflows workflows = ws.getWorkflows();
				if (workflows != null) {
					Workflow workflow = workflows.getWorkflowByName(newWorkFlowName);
					if (workflow != null) {
						workflow.getType();
						JOptionPane.showMessageDialog(dlg, CGHMessages.getPattern(
								30175,
								new String[] { newWorkFlowName }), CGHMessages
								.getMessage(2005), JOptionPane.WARNING_MESSAGE);
						return;
					}
				}
				// The comparison ignores case, so "select workflow" is rejected too.
				if (newWorkFlowName.equalsIgnoreCase("Select Workflow")) {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage(30650),
							CGHMessages.getMessage(2005), JOptionPane.WARNING_MESSAGE);
					return;
				}
				Workflow newWorkflow;
				ParameterSet[] newWFPSArray;

				// For Save As the copy loses any password and gets a fresh id from getUniqueId,
				// and setKeyValue is called on the selected workflow before its parameter sets are
				// copied.
				if (mode.equalsIgnoreCase("Save As")) {
					newWorkflow = CGHUtil.getCopyofSelectedWorkflow();
					if (newWorkflow.isPasswordApplied()) {
						newWorkflow.removePassword();
					}
					newWorkflow.setId(CGHUtil.getUniqueId(newWorkflow));
					ws.getSelectedWorkflow().setKeyValue();
					newWFPSArray = CGHUtil.getcopyofSeletedWFParameterSetArray();
				} else {
					newWorkflow = CGHUtil.getCopyofDefaultWorkflow();
					newWFPSArray = CGHUtil.getCopyDefaultParameterSets();
				}

				// If no copy was obtained, nothing is registered but the dialog still closes.
				if (newWorkflow != null) {
					newWorkflow.setName(newWorkFlowName);
					// The password dialog runs before the parameter sets are attached; an
					// exception from it is printed and creation carries on.
					if (pwdProtexted.isSelected()) {
						WorkflowPasswordDialog wfpd = new WorkflowPasswordDialog(newWorkflow);
						try {
							wfpd.display();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					// The parameter sets get new IDs and are linked to the workflow, then the
					// first two array entries are added next to the workflow, so the array must
					// hold at least two sets.
					CGHUtil.setNewParamSetIDsAndSetParamSetToWF(newWorkflow, newWFPSArray);
					workflows.addParameterSet(newWFPSArray[0]);
					workflows.addParameterSet(newWFPSArray[1]);
					workflows.addWorkflow(newWorkflow);
					// Save As returns the previously selected workflow to its unchanged state
					// before the selection moves to the new workflow.
					if (mode.equalsIgnoreCase("Save As")) {
						ws.setSelectedWorkflowtoUnchangedWF();
					}
					ws.setSelectedWorkflow(newWorkflow);
					// These calls come after setSelectedWorkflow, so the selected workflow at this
					// point is the new one.
					CGHUtil.saveParameterInCurrentWorkflow(990,
							"NEW_EXPERIMENT_NAME", "NEW_EXPERIMENT_NAME",
							"String", newWorkflow.getName());
					CGHUtil.saveParameterInCurrentWorkflow(991,
							"CREATE_AND_EDIT_EXPERIMENT_ID",
							"CREATE_AND_EDIT_EXPERIMENT_ID", "String",
							CGHUtil.getUniqueId(newWorkflow.getName()));
					CGHUtil.saveParameterInCurrentWorkflow(992,
							"WF_EXPERIMENT_RESULT_ID",
							"WF_EXPERIMENT_RESULT_ID", "String",
							CGHUtil.getUniqueId(newWorkflow.getName()));
					// The backup copy is taken after the three parameters are stored, so it
					// includes them.
					ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					ws.set(30248, newWorkFlowName);
				}
				close();
			}
		});
	}

	public boolean closeOnSuccess() {
		return true;
	}

	public void dialogClosed() {
	}

	public void dialogClosing() {
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public String setDialogTitle() {
		return title;
	}

	public void showDataInDialog(WorkSpace ws) {

	}
	
	/**
	 * To check if any special char exists in name.
	 * for experiment,workflow name.
	 * 
	 * @param str
	 * @return false if none exist else true
	 */
    private boolean checkSpecialCharsInName(String str) {
        // Returns true if any of \ / : * ? " < > | or a period appears, so "run.1" is rejected and
        // "run_1" passes.
        if (str.contains("\\") || str.contains("/") || str.contains(":") || str.contains("*")
                || str.contains("?") || str.contains("\"") || str.contains("<") || str.contains(">")
                || str.contains("|") || str.contains(".")) {
            return true;
        }
        return false;
    }


}
