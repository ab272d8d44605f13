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

/**
 * Shows a fixed confirmation message, then closes its own empty dialog once it opens.
 */
public class ExportGeneListConfirmationDialog extends CGHDialog {

	/**
	 * To show the minimum dimension of the dialog
	 * 
	 * @return dimension
	 */
	@Override
	public Dimension getDialogSize() {
		return null;
	}

	/**
	 * This method sets the title of the Dialog
	 * 
	 * @return title of the Dialog
	 */
	@Override
	public String setDialogTitle() {
		return null;
	}

	/**
	 * This method runs on dialog closing <br>
	 * Override this method for any actions you want to do on dialog closing
	 * 
	 */
	@Override
	public void dialogClosing() {

	}

	/**
	 * This method runs on dialog closed <br>
	 * Override this method for any actions you want to do on dialog closed
	 * 
	 */
	@Override
	public void dialogClosed() {

	}

	/**
	 * This method will create all view/dialog GUI specific constructs
	 * 
	 * @param thePnl
	 *            : Main content pane
	 */
	@Override
	public void createUI(JPanel thePnl) {
		CGHJOptionPane.showMessageDialog(
				CGHUIManager.getParentComponent(),
				CGHMessages.getMessage(32112),
				CGHMessages.getMessage(32109), 1);
		// The message box is shown first, during createUI, so it appears before the dialog window.
		dlg.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				close();// close as soon as the dialog opens
			}
		});
	}

	/**
	 * This method will populate Dialog with workSpace data
	 * 
	 * @param workSpace
	 */
	@Override
	public void showDataInDialog(WorkSpace workSpace) {

	}

	/**
	 * This method will update workSpace with Dialog data
	 * 
	 * @param workSpace
	 */
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	public boolean closeOnSuccess() {
		return false;
	}

}
