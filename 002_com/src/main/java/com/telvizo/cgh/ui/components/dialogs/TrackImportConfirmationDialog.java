/*
 * Tells the user that a track import finished, naming the track stored in the workspace under the
 * track-name key, then shuts its own dialog as soon as it opens. The 1 by 1 size keeps that dialog
 * from showing, and the other dialog hooks do nothing.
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
 * 
 * Confirmation dialog for showing the status of Track import
 * 
 *
 */
public class TrackImportConfirmationDialog extends CGHDialog {

	/**
	 * Desc : Creates the UI. Put all UI actions in this method
	 * @param panel
	 */
	public void createUI(JPanel panel) {
		String filename = (String) WorkSpace.getInstance().get(
				CGHWorkspaceKeys.TRACK_NAME);
		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
				CGHMessages.getPattern(30881,
						new Object[]{filename}));

		// The message has already been shown by now, so this listener only calls close() once dlg
		// has opened.
		dlg.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				
				close();
			}
		});

	}

	public void dialogClosed() {

	}

	public void dialogClosing() {

	}

	public Dimension getDialogSize() {
		return new Dimension(1, 1);
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	public String setDialogTitle() {
		return CGHMessages.getMessage(7001);
	}

	public void showDataInDialog(WorkSpace workSpace) {

	}

	@Override
	public boolean closeOnSuccess() {
		return false;
	}

}
