/*
 * createUI shows information message 32059 in a modal option pane over the main frame. Its title
 * is looked up by a string key instead of a number. Once the pane is dismissed, a listener added
 * to dlg calls close() when dlg opens, so only the pane remains visible to the user.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Message dialog confirming that the experiments were exported.
 */
public class ExportExperimentsConfirmationDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void createUI(JPanel panel) {
		JOptionPane.showMessageDialog(CGHUIManager.frame,
				CGHMessages.getMessage(32059),
				CGHMessages.getMessage("EXPORT_EXPERIMENT_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		dlg.addWindowListener(new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {
				close();
			}
		});
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workColl) {

	}

	@Override
	public String setDialogTitle() {
		// This title is returned to the framework for dlg and comes from message 7001, separate
		// from the keyed title shown on the option pane.
		return CGHMessages.getMessage(7001);
	}

	@Override
	public void showDataInDialog(WorkSpace workColl) {

	}

}
