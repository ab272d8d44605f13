/*
 * Tells the user that a gene list was imported by showing a message built from pattern 32129 and
 * the file name stored in the shared WorkSpace under GENELIST_NAME. The dialog then closes itself
 * as soon as its own window opens. All the work is done in createUI; the other methods are empty
 * or return a constant or a message lookup.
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

public class ImportGeneListConfirmationDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosing() {
	}

	public void dialogClosed() {
	}

	@Override
	public Dimension getDialogSize() {
		return new Dimension(1, 1);
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {
		// Do nothing
	}

	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(7001);
	}

	public void showDataInDialog(WorkSpace workSpace) {
		// Do nothing
	}

	public void createUI(JPanel p) {

		WorkSpace workspace = WorkSpace.getInstance();
		final String fileName = (String) workspace.get(CGHWorkspaceKeys.GENELIST_NAME);

		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getPattern(32129,
						new Object[] {fileName}));

		// Closing in windowOpened means the window registered on dlg is closed the moment it is
		// shown.
		dlg.addWindowListener(new WindowAdapter() {

			public void windowOpened(WindowEvent e) {
				ImportGeneListConfirmationDialog.this.close();
			}
		});
	}
}
