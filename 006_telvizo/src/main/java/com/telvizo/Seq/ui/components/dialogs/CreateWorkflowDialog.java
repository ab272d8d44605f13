/*
 * Asks for a workflow name and, on OK, creates a new workflow together with two new parameter
 * sets. The title passed to the constructor picks the mode: "Save As" (in any case) copies the
 * selected workflow and its parameter sets, and any other title copies the defaults. The new sets
 * and workflow are added to the WorkSpace's workflows, the copy becomes the selected workflow,
 * three parameters are saved into it, and a backup copy is taken. The toolbar is then told about
 * the new name. The toolbar is looked up from CGHUIManager again inside the OK handler, so both
 * constructors work.
 */
package com.telvizo.Seq.ui.components.dialogs;

import com.telvizo.Seq.ui.components.WorkflowToolbar;
import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CreateWorkflowDialog extends CGHDialog {

	private JTextField nameTxt;
	
	/**
	 * Also serves as the mode switch: the OK handler compares it with "Save As".
	 */
	private String title = "Create Workflow";

	private WorkSpace ws = WorkSpace.getInstance();

	WorkflowToolbar workflowtoolbar = null;
	/**
	 * Sets the title only; workflowtoolbar stays null until the OK handler looks it up.
	 */
	public CreateWorkflowDialog(String title){
		this.title = title;
	}
	public CreateWorkflowDialog() {
		ws = WorkSpace.getInstance();
		workflowtoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");

	}

	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new GridBagLayout());

		// ====================================================================//
		// LABELS
		// ====================================================================//

		/** Label for Workflow Name. */
		final JLabel nameLabel = new JLabel();

		// ====================================================================//
		// BUTTONS
		// ====================================================================//

		/** Button for Cancel button. */
		final JButton cancelButton = new JButton(CGHMessages.getMessage(5123));
		/** Button for OK button. */
		final JButton okButton = new JButton(CGHMessages.getMessage(5122));
		okButton.setMnemonic('o');
		cancelButton.setMnemonic('c');

		// ====================================================================//
		// TEXT BOXES
		// ====================================================================//

		// create textbox for workflow name
		nameTxt = new CGHTextField();

		nameLabel.setText("Please specify a name");

		/* Properties for cancel button. */
		cancelButton.setFocusPainted(true);
		setInitialFocus(nameTxt);
		setDefaultButton(okButton);

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new GridLayout(1, 2, 5, 5));
		bPanel.add(okButton);
		bPanel.add(cancelButton);

		panel.add(nameLabel);
		panel.add(nameTxt);

		panel.add(nameLabel, getConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 5, 5), 0, 0));
		panel.add(nameTxt, getConstraints(1, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 5, 10), 180, 0));
		panel.add(bPanel, getConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5,
						10, 10, 10), 0, 0));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				close();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The name is trimmed and stripped of leading and trailing spaces, then written
				// back so the field shows exactly what was validated.
				String name = CGHUtil.removeEndingSpaces(CGHUtil.removeStartingSpaces(nameTxt.getText().trim()));
				nameTxt.setText(name);
				if (name != null && name.length() != 0) {
					// Names over 50 characters are rejected with the limit filled into the message
					// pattern.
					if(name.length() > 50) {
						JOptionPane.showMessageDialog(dlg, CGHMessages
								.getPattern("VALIDATION_NAME_LENGTH",
										new String[] { Integer
												.toString(50) }),
								CGHMessages.getMessage(2005),
								JOptionPane.WARNING_MESSAGE);
						return;
					} else if (checkSpecialCharsInName(name)) {
						JOptionPane.showMessageDialog(dlg, "Name cannot contain special characters",
								CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
						return;
					}

					// Rejects a name already used by a workflow, showing message 30175 with the
					// name filled in.
					Workflow defaultWorkflow = ws.getWorkflows().getWorkflowByName(name);
					if (defaultWorkflow != null) {
						defaultWorkflow.getType();
						JOptionPane.showMessageDialog(dlg,
								CGHMessages.getPattern(
										30175, 
										new String[] { name }),
										CGHMessages.getMessage(2005),
										JOptionPane.WARNING_MESSAGE);
						return;
					} else if (name.equalsIgnoreCase("SELECT WORKFLOW")) {
						JOptionPane.showMessageDialog(dlg,
									CGHMessages.getMessage(30650),
									CGHMessages.getMessage(2005),
									JOptionPane.WARNING_MESSAGE);
						return;
					}
					
					Workflow newCopy = null;
					// Looked up again here because the title constructor never sets it.
					workflowtoolbar = (WorkflowToolbar) CGHUIManager.getInstance().getCGHComponent("workflowToolbar");
					workflowtoolbar.enableButtons();
					if(title.equalsIgnoreCase("Save As")) {
					  newCopy = CGHUtil.getCopyofSelectedWorkflow();
					}
					else {
						newCopy = CGHUtil.getCopyofDefaultWorkflow();
					}
					// If no copy could be made, nothing is added, but the dialog still closes
					// below.
					if (newCopy != null) {
						newCopy.setName(name);
						ParameterSet[] parameterSet = null;
						
						int[] paraSetIds = new int[2];
						// Parameter-set ids start at ten times the workflow count plus one; with 3
						// workflows the first id is 31, and if a set already has id "31" it steps
						// to 41, and so on.
						int firstParamId = (ws.getWorkflows().getWorkflowList().size() * 10)
								+ 1;
						paraSetIds[0] = firstParamId;
						// Step the first id by 10 until it matches no existing parameter set
						boolean isBuga = true;
						// Each pass scans the whole list: a match adds 10 and rescans, and a full
						// scan with no match (or an empty list) ends the loop.
						while(isBuga) {
							if(ws.getWorkflows().getParameterSetList().size()<=0) {
								isBuga =false;
							}
							else {
							for(int i = 0;i<ws.getWorkflows().getParameterSetList().size();i++) { 
								if(String.valueOf(paraSetIds[0]).equals(ws.getWorkflows().getParameterSetList().get(i).getId())) {
									paraSetIds[0] = paraSetIds[0] +10;
									isBuga = true;
									break;
								}
								else {
									isBuga = false;
								} 
							}
							}
						}
					
						// The second id is the first plus one, so 41 gives 42; only the first id
						// is checked against existing sets.
						paraSetIds[1] = paraSetIds[0] + 1;

						if(title.equalsIgnoreCase("Save As")) {
							// In Save As mode, setKeyValue is called on the selected workflow
							// before its parameter sets are copied.
							ws.getSelectedWorkflow().setKeyValue();
							parameterSet = CGHUtil.getcopyofSeletedWFParameterSetArray();
						} else {
							parameterSet = CGHUtil.getCopyDefaultParameterSets();
						}
						
						// Indices 0 and 1 of the copied array get the two new ids, and both sets
						// are added before the workflow itself.
						parameterSet[0].setId(paraSetIds[0]);
						parameterSet[1].setId(paraSetIds[1]);

						ws.getWorkflows().addParameterSet(parameterSet[0]);
						ws.getWorkflows().addParameterSet(parameterSet[1]);
						ws.getWorkflows().addWorkflow(newCopy);
						// In Save As mode, the edited workflow is reset to its unchanged form
						// before the selection moves to the new copy.
						if(title.equalsIgnoreCase("Save As")) {
							ws.setSelectedWorkflowtoUnchangedWF();
						}
						ws.setSelectedWorkflow(newCopy);
						// These saves go into the current workflow, so they must follow
						// setSelectedWorkflow; ids 991 and 992 each get their own getUniqueId call
						// on the new name.
						CGHUtil.saveParameterInCurrentWorkflow(990, 
								"NEW_EXPERIMENT_NAME", 
								"NEW_EXPERIMENT_NAME",
								"String", 
								newCopy.getName());
						CGHUtil.saveParameterInCurrentWorkflow(991, 
								"CREATE_AND_EDIT_EXPERIMENT_ID",
								"CREATE_AND_EDIT_EXPERIMENT_ID",
								"String",CGHUtil.getUniqueId(newCopy.getName()));
						CGHUtil.saveParameterInCurrentWorkflow(992,
								"WF_EXPERIMENT_RESULT_ID", 
								"WF_EXPERIMENT_RESULT_ID", 
								"String", CGHUtil.getUniqueId(newCopy.getName()));
						// The backup is taken after the three parameters are saved, so it includes
						// them.
						ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
						workflowtoolbar.addToWFCombo(name);
						workflowtoolbar.setWorkflow(name);
					}
					close();
				} else {
					JOptionPane.showMessageDialog(dlg, CGHMessages.getMessage("VALIDATION_NAME_EMPTY"),
							CGHMessages.getMessage(2005),
							JOptionPane.WARNING_MESSAGE);
					nameTxt.setText("");
					return;
				}
			}
		});
	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public String setDialogTitle() {
		return title;
	}

	/**
	 * Test to check if name contains special characters or not
	 * @param name name to check
	 * @return	true if contains special characters else false
	 */
	private boolean checkSpecialCharsInName(String name) {
		// Backslash, slash, colon, asterisk, question mark, double quote, angle brackets, pipe and
		// dot all count, so "run.v2" is rejected.
		if(name.contains("\\")||name.contains("/")||name.contains(":")||name.contains("*")||name.contains("?")||name.contains("\"")||name.contains("<")||
		name.contains(">")||name.contains("|")||name.contains(".")) {
			
			return true;
		}
		return false;
			
	}
	
	public void dialogClosing() {
	
	}
	public void dialogClosed() {
		
	}
	public boolean closeOnSuccess() {
		return true;
	}
	public void setDataInWorkSpace(WorkSpace ws) {
		
	}
	public void showDataInDialog(WorkSpace ws) {
		
	}



}
