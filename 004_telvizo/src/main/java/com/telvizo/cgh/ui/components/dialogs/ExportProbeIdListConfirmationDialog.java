/*
 * Shows a modal information message over the main application frame and then closes its own
 * framework window. createUI blocks in JOptionPane until the user dismisses the message. It then
 * attaches a listener to dlg that calls close() when that window opens. The other hooks do
 * nothing, and the size and title hooks return null.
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

@SuppressWarnings("serial")
public class ExportProbeIdListConfirmationDialog extends CGHDialog {

	@Override
	public boolean closeOnSuccess()
	{
		return false;
	}

	@Override
	public void dialogClosed()
	{
	}

	@Override
	public void dialogClosing()
	{
	}

	@Override
	public Dimension getDialogSize()
	{
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws)
	{

	}

	@Override
	public String setDialogTitle()
	{
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace ws)
	{
	}

	@Override
	public void createUI(JPanel workSpaceUI)
	{
		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages
				.getMessage(32062),
				CGHMessages.getMessage(32035),
				JOptionPane.INFORMATION_MESSAGE);
		// Registered after the message box returns, so the framework window is closed on its first
		// open event instead of staying on screen.
		dlg.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent we)
			{
				close();
			}
		});
	}

}
