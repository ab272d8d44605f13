/*
 * Shows a message naming the track stored under workspace key 30120, then closes itself. The
 * message box is modal and appears while the UI is built; once the 1x1 dialog window opens, its
 * listener closes it.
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

public class TrackImportConfirmationDialog extends CGHDialog
{
	public boolean closeOnSuccess()
	{
		return false;
	}

	public void dialogClosed()
	{

	}

	public void dialogClosing()
	{
	}

	public Dimension getDialogSize()
	{
		// A 1x1 size keeps the host window almost invisible, since it only carries the message.
		return new Dimension(1,1);
	}

	public void setDataInWorkSpace(WorkSpace w)
	{

	}

	public String setDialogTitle()
	{
		return CGHMessages.getMessage(7001);
	}

	public void showDataInDialog(WorkSpace workspace)
	{
	}

	public void createUI(JPanel panel)
	{
		// The track name is read from the workspace and inserted into message pattern 30881.
		String strTrackName = (String) WorkSpace.getInstance().get(30120);
		JOptionPane.showMessageDialog(CGHUIManager.frame, CGHMessages.getPattern(30881,
		                              new Object[] { strTrackName }));
		// the dialog only shows the message, so close it as soon as it opens
		dlg.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				close();
			}
		});
	}
}
