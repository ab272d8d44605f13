package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.ParameterDialogManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/***
 * Dialog to confirm the saving operation to user
 * 
 */
public class DialogToSaveWorkflow extends CGHDialog {

	WorkSpace ws = WorkSpace.getInstance();

	boolean isSaveSuccess = false;

	/*
	 * Returns whether dialog has to be closed before making any calls to
	 * command.
	 * 
	 * @return boolean
	 */
	public boolean closeOnSuccess() {
		return false;
	}

	/**
	 * Sets the dirty flag and closes the dialog.Sets the dirty flag apart. Sets
	 * the Work space property so that command knows whether workflow has to be
	 * saved or not.
	 * 
	 */
	public void dialogClosed() {
		setDirtyFlagAndClose();
	}

	/*
	 * Same as dialogClosed.
	 * 
	 */
	public void dialogClosing() {
		setDirtyFlagAndClose();
	}

	/**
	 * Set the dirty Flag for the workflow and close the dialog
	 * 
	 */
	private void setDirtyFlagAndClose() {
		Workflow selectedWorkflow = ws.getSelectedWorkflow();
		if (selectedWorkflow != null)
			selectedWorkflow.setDirtyWorkflowFlag(false);
		ParameterDialogManager.getInstance().setDirty(false);
		// 30442 tells the command whether to save; it is true only after Yes passed the password
		// check.
		ws.set(30442, isSaveSuccess);
		close();
	}

	/*
	 * Gets the Size of the dialog
	 */
	@Override
	public Dimension getDialogSize() {
		
		return new Dimension(225, 125);
	}

	

	/*
	 * Does not make any changes in Work space hence empty impl.
	 * 
	 * @param argws -
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace argws) {
		

	}

	/**
	 * Returns Dialog title.
	 * 
	 * @return String
	 */
	public String setDialogTitle() {
		return CGHMessages.getMessage(30181);
	}

	/**
	 * Does not take any help from work space. Hence empty impl
	 * 
	 * @param argws
	 */
	public void showDataInDialog(WorkSpace argws) {

	}

	/**
	 * Creates UI for the dialog.Add action listeners to the JButton.Yes button
	 * keeps a backup copy of the selected workflow when the password check
	 * passes. No button reverts to the unchanged workflow.
	 * 
	 * @param argJpnl -
	 */
	public void createUI(JPanel argJpnl) {
		argJpnl.setLayout(new GridBagLayout());
		JButton btnYes = new JButton("Yes");
		JButton btnNo = new JButton("No");

		btnYes.setMnemonic('Y');
		btnNo.setMnemonic('N');

		btnYes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// A failed password check still closes the dialog, with 30442 false so nothing is
				// saved.
				if (CGHUtil.checkForPassword(ws.getSelectedWorkflow())) {
					ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
					isSaveSuccess = true;
				}
				setDirtyFlagAndClose();

			}
		});

		btnNo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// No discards the changes by putting back the unchanged workflow before the flags
				// are cleared.
				ws.setSelectedWorkflowtoUnchangedWF();
				setDirtyFlagAndClose();

			}
		});

		argJpnl
				.add(new JLabel(CGHMessages
						.getMessage(30180)),
						new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.EAST,
								GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		argJpnl.add(btnYes, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		argJpnl.add(btnNo, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

}
