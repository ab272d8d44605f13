package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.Navigator;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/***
 * Dialog to make Recommendation to user to use a workflow.
 * 
 */
public class DialogToRecommendUserToUseWorkflow extends CGHDialog {

	private JLabel messageLabel;

	private JButton okButton;

	private JCheckBox checkBox;

	/*
	 * API to return whether dialog has to be closed..
	 * 
	 * @return true
	 */
	public boolean closeOnSuccess() {

		return true;
	}

	

	/*
	 * API to clean up after close
	 * 
	 */
	public void dialogClosed() {

	}

	/*
	 * API to do any thing before closing the dialog..Sets the workspace
	 * property to false if the check box is selected.
	 * 
	 */
	public void dialogClosing() {
		if (checkBox.isSelected()) {
			// Setting 30316 to false turns this recommendation off; checking the box and closing
			// has the same effect as OK.
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_WORKFLOW_RECOMD_DIALOG, false);
		}
	}


	
	public Dimension getDialogSize() {

		return null;
	}

	

	/*
	 * No data is set inside dialog as data is fetched every time inside the
	 * dialog.
	 * 
	 * @param argws -
	 */
	public void setDataInWorkSpace(WorkSpace argws) {

	}

	/*
	 * Provides Title for DIalog.
	 * 
	 * @return String
	 */
	public String setDialogTitle() {

		return CGHMessages
				.getMessage(31172);
	}

	/**
	 * Dialog does not affect the shared workspace
	 * 
	 * @param argws -
	 */
	public void showDataInDialog(WorkSpace argws) {

	}

	/**
	 * Creates UI for the dialog
	 * 
	 * @param argJpnl -
	 */
	public void createUI(JPanel argJpnl) {
		argJpnl.setLayout(new GridBagLayout());
		okButton = new JButton(CGHMessages.getMessage(5122));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				okButtonClicked();
			}
		});
		this.setInitialFocus(okButton);
		okButton.addKeyListener(new MyKeyListener());

		checkBox = new JCheckBox(CGHMessages
				.getMessage(31173));
		checkBox.setSelected(false);
		checkBox.addKeyListener(new MyKeyListener());

		ImageIcon image = new ImageIcon(Navigator.class.getResource("info.png"));
		// Both properties fill the message pattern 31174; a missing property is passed on as
		// returned.
		String imageSize = CGHUtil.getProperty("NUMBER_OF_MILLION_FEATURE_ARRAYS");
		String configuration = CGHUtil.getProperty("COMPUTER_CONFIGURATION");
		messageLabel = new JLabel(CGHMessages.getPattern(
				31174, new Object[] {
						imageSize, configuration }));
		messageLabel.setIcon(image);
		argJpnl.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 10), 2,
				2));
		argJpnl
				.add(checkBox, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 10, 2, 10),
						2, 2));
		argJpnl.add(okButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 2,
				2));
	}

	

	/*
	 * Sets the Workspace property if check box is clicked
	 * 
	 */
	private void okButtonClicked() {
		if (checkBox.isSelected()) {
			WorkSpace.getInstance().set(CGHWorkspaceKeys.SHOW_WORKFLOW_RECOMD_DIALOG, false);
		}
		close();

	}

	/**
	 * Key listener attached to the button and check box so Escape closes the dialog from either.
	 */
	class MyKeyListener implements KeyListener {

		
		public void keyPressed(KeyEvent e) {

		}

		
		public void keyReleased(KeyEvent e) {
			// This keystroke is never used; only the key code check below closes the dialog.
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true);
			// Escape closes only when the button or check box has focus, since only they carry
			// this listener, and it acts on release.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				close();
			}
		}

		
		public void keyTyped(KeyEvent e) {

		}

	}

}
