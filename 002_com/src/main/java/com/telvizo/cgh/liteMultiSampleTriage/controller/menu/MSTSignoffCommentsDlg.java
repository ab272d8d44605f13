/*
 * Shows a read-only dialog with the sign-off comments of the record selected in the stacked triage
 * view, or a "none added" message when there are none. When the data is shown, the workspace's
 * current selected-panel value is saved under a "last" key and replaced with a triage sign-off
 * value; dialogClosed copies the saved value back. createUI builds a scrollable text area above a
 * button row whose only button disposes the dialog.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller.menu;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.MainMenuTabs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class MSTSignoffCommentsDlg extends CGHDialog {
	
	/**
	 * Shared workspace used by dialogClosed; showDataInDialog instead writes to the workspace it
	 * is passed.
	 */
	WorkSpace ws = WorkSpace.getInstance();
	@Override
	public boolean closeOnSuccess() {
		return false;
	}
	@Override
	public void dialogClosed() {
		// Relies on showDataInDialog having stored the earlier panel value; otherwise whatever the
		// last key already held is restored.
		ws.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL, ws.get(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL));
		
	}
	
	@Override
	public void dialogClosing() {
		
	}
	
	@Override
	public Dimension getDialogSize() {
		return null;
	}
	
	@Override
	public void setDataInWorkSpace(WorkSpace workSpace) {
		
	}
	
	@Override
	public String setDialogTitle() {
		return CGHMessages.getMessage(CYTOMessageKeys.EXPORT_CR_TITLE_SIGN_OFF_COMMENTS);
	}
	
	@Override
	public void showDataInDialog(WorkSpace workSpace) {
		// The panel value must be saved before the next line overwrites it, or dialogClosed would
		// have nothing to restore.
		workSpace.set(CytoWorkspaceKeys.LAST_F1_CURRENT_SELECTED_PANEL, workSpace.get(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL));
		workSpace.set(CytoWorkspaceKeys.F1_CURRENT_SELECTED_PANEL,"Triage|Signoff_Comments");
	}
	
	@Override
	public void createUI(JPanel panel) {
		panel.setLayout(new GridBagLayout());
		panel.setPreferredSize(new Dimension(500, 180));
		// Matching the minimum to the panel's preferred size keeps the dialog from shrinking below
		// 500x180.
		this.dlg.setMinimumSize(new Dimension(500, 180));
		
		JButton okBtn = new JButton(CGHMessages.getMessage(5122));
		
		okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.dispose();
			}
		});
		
		JPanel dlgContentPanel = new JPanel(new GridBagLayout());
		
		String signoffComments = "";
		Record selectedRecord = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		try {
			// Any exception, such as a null selected record, is caught below and gives the same
			// fallback text as a missing or empty value.
			signoffComments = selectedRecord.getProperties().get("SIGNED_OFF_COMMENTS");
			
			if (signoffComments == null || signoffComments.isEmpty()) {
				signoffComments = CGHMessages.getMessage(CYTOMessageKeys.NO_SIGN_OFF_COMMENTS_ADDED);
			}
		} catch (Exception ex) {
			signoffComments = CGHMessages.getMessage(CYTOMessageKeys.NO_SIGN_OFF_COMMENTS_ADDED);
		}
		
		JTextArea textArea = new JTextArea(signoffComments);
		textArea.setEditable(false);
		textArea.setBackground(Color.white);
		
		JScrollPane jScrollPane = new JScrollPane(textArea);
		jScrollPane.setPreferredSize(new Dimension(350, 140));
		jScrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.white));
		jScrollPane.setBorder(BorderFactory.createLineBorder(Color.white));
		
		// Weighty 0 with horizontal fill lets the scroll pane widen while keeping its 140-pixel
		// preferred height.
		dlgContentPanel.add(jScrollPane, new GridBagConstraints(0, 0, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
				, new Insets(0, 0, 0, 0), 0, 0));
		
		JPanel ctrlPanel = new JPanel(new GridBagLayout());
		ctrlPanel.setBorder(MainMenuTabs.Panel_North_Border);
		
		ctrlPanel.add(okBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 2, 5), 0, 0));
		okBtn.setPreferredSize(new Dimension(45, 30));
		okBtn.setMnemonic(79);
		
		// Weighty 1.0 here against 0.5 for the button row splits extra height two to one in favour
		// of the content.
		panel.add(dlgContentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));
		
		panel.add(ctrlPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
	}
}
