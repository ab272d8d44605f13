/*
 * createUI shows information message 32064, titled with message 30917, in a modal option pane over
 * the main frame. The call blocks until the user dismisses it. A listener is then added to dlg
 * that calls close() when dlg opens, so the user only sees the option pane. The other callbacks
 * are empty or return null or false.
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

public class ExportAnalysisMethodsConfirmationDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void createUI(JPanel panel) {
		JOptionPane
				.showMessageDialog(CGHUIManager.frame,
						CGHMessages.getMessage(32064),
						CGHMessages.getMessage(30917), JOptionPane.INFORMATION_MESSAGE);
		// Added only after the message has been dismissed. Closing on windowOpened removes dlg as
		// soon as the framework shows it.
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
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace workColl) {

	}

}
