/*
 * Shows a message naming the imported probe id list. The name is read from the workspace under
 * PROBE_ID_LIST_NAME and placed into message pattern 32022, which is shown in an option pane over
 * the application's parent component. The host framework dialog shows nothing of its own: it is
 * sized 1x1 and closes itself when its window opens.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * Shows the probe id list import confirmation message and closes itself once
 * opened.
 */
public class ImportProbeIdListConfirmationDialog
		extends CGHDialog {

	public void createUI(JPanel panel) {
		WorkSpace ws = WorkSpace.getInstance();

		String htmlString = (String) ws.get(CGHWorkspaceKeys.PROBE_ID_LIST_NAME);
		htmlString = CGHMessages.getPattern(32022, new Object[] { htmlString });
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
				htmlString);

		// Closing on the window-opened event means the empty host dialog is dismissed as soon as
		// it appears.
		dlg.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				close();
			}
		});

	}

	public Dimension getDialogSize() {
		// One pixel square, so the empty host dialog is barely visible before it closes.
		return new Dimension(1, 1);
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(7001);
	}

	public void showDataInDialog(WorkSpace ws) {

	}

	public void dialogClosing() {

	}

	public void dialogClosed() {

	}

	public boolean closeOnSuccess() {
		return false;
	}

}
