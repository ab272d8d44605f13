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
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Dialog to ask users if they want to save, for the modified workflow.
 *
 */
public class DialogToSaveWorkflow extends CGHDialog {

	WorkSpace ws = WorkSpace.getInstance();
	
	/**
	 * Flag to hold isSaveSuccess
	 * true : If workflow saved sucessfully
	 * false: If workflow not saved due to error.
	 */
	boolean isSaveSuccess = false;
	
	/** Flag to know if dialog box should be closed on successful closure */
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	/** Called when dialog box has been closed */
	@Override
	public void dialogClosed() {
		setDirtyFlagAndClose();
	}

	/** Called when dialog box is closing */
	@Override
	public void dialogClosing() {
		setDirtyFlagAndClose();
	}

	/**
	 * If workflow Panel is dirty then set the dirty flag to false
	 * and close the dialog.
	 */
	private void setDirtyFlagAndClose() {
		// Every exit path runs this, so the dirty flags are always cleared whichever button or
		// close action ends the dialog.
		Workflow workflow = ws.getSelectedWorkflow();
		if (workflow != null) {
			workflow.setDirtyWorkflowFlag(false);
		}
		ParameterDialogManager.getInstance().setDirty(false);
		// Publishes whether the save happened; only the Yes path with a passing password check
		// sets it to true.
		ws.set(CGHWorkspaceKeys.IS_SAVE_WORKFLOW_SUCCESSFUL, isSaveSuccess);
		this.close();
	}

	/** Return Dialog box size */
	@Override
	public Dimension getDialogSize() {
		return new Dimension(225, 125);
	}

	/** Set jdialog box title */
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(30181);
	}

	/** Set Data in UI component */
	@Override
	public void showDataInDialog(WorkSpace ws) {
	}

	/** Set Data from UI component to workspace */
	@Override
	public void setDataInWorkSpace(WorkSpace ws) {
		// do nothing
	}

	/** Set CreateUI */
	@Override
	public void createUI(JPanel thisDlg) {
		/**
		 * The Infopanel for the dialog pane with the two buttons, yes and no.
		 */
		thisDlg.setLayout(new GridBagLayout());

		JButton yesBtn = new JButton(CGHMessages.getMessage(9000));
		JButton noBtn = new JButton(CGHMessages.getMessage(9002));
		yesBtn.setMnemonic(KeyEvent.VK_Y);
		noBtn.setMnemonic(KeyEvent.VK_N);

		/**
		 * Action Listener for YES button. For the current workflow, set the dirty flag to false, and then save.
		 */
		yesBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Back up the workflow only if the password check passes
				if(CGHUtil.checkForPassword(ws.getSelectedWorkflow()))
				{
				// The workflow is backed up only when the password check passes; otherwise the
				// dialog still closes with the flag false.
				ws.setBackupWorkflow(CGHUtil.getCopyofSelectedWorkflow());
				isSaveSuccess = true;
				}
				setDirtyFlagAndClose();
			}
		});

		/**
		 * Action Listener for NO button. For the current workflow, set the dirty flag to false, and then close.
		 */
		noBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				// Choosing No reverts the selected workflow to its unchanged copy before the dirty
				// flags are cleared.
				ws.setSelectedWorkflowtoUnchangedWF();
				setDirtyFlagAndClose();
			}
		});

		thisDlg.add(new JLabel(CGHMessages.getMessage(30180))
				, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		thisDlg.add(yesBtn,
				new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		thisDlg.add(noBtn,
				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	
	}
}
