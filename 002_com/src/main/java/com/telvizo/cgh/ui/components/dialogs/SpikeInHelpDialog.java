/*
 * Shows a fixed, read-only help text about Spike-In identifiers and their log2 ratio thresholds in
 * a scrollable text area, with one button that closes the dialog. It overrides the CGHDialog
 * hooks, and the workspace hooks do nothing, so the dialog neither reads nor writes workspace
 * data.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * A dialog used to display help information
 */
public class SpikeInHelpDialog  extends CGHDialog

{	
	private JScrollPane scrollPane;
	/**
	 * Created in the constructor rather than in createUI, so the text area already exists when
	 * createUI wraps it in the scroll pane.
	 */
	private JTextArea jtxt = null;
	
	/**
	 * Constructor
	 */
	public SpikeInHelpDialog(){
		jtxt = new JTextArea();
	}
	
	public boolean closeOnSuccess(){
		return false;
	}

	public void dialogClosed(){
		
	}

	public void dialogClosing(){
		
	}

	@Override
	public Dimension getDialogSize(){
		// Fixed 660 by 230 pixel size; text that does not fit is reached through the scroll pane.
		return new Dimension(660, 230);
	}

	@Override
	public void setDataInWorkSpace(WorkSpace workspace) {
		
	}

	@Override
	public String setDialogTitle() {
		// The title joins the literal prefix "Spike-In " with the localized message for HELP_TEXT.
		return "Spike-In " + CGHMessages.getMessage(CYTOMessageKeys.HELP_TEXT);
	}

	@Override
	public void showDataInDialog(WorkSpace workspace) {
		
	}

	@Override
	public void createUI(JPanel uiPanel) {
		uiPanel.setLayout(new BorderLayout());
		setUIManager(CGHUIManager.getInstance());

		scrollPane = new JScrollPane(jtxt);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setBackground(Color.white);
		uiPanel.add(scrollPane, BorderLayout.CENTER);

		
		JPanel bottomPanel = new JPanel(new BorderLayout());
		// Replaces the BorderLayout passed to the constructor, so the button sits right-aligned.
		bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(CGHMessages.getMessage(80164));
		okButton.setMnemonic(KeyEvent.VK_C);
		bottomPanel.add(okButton);
	
		// Line breaks are written into the text because a JTextArea does not wrap lines by
		// default.
		jtxt.append("User can utilize the provided probes in the list or add their own probes to set up new Spike-in identifier(s).\n" +
		   "The default threshold value (log2 ratio) for all probes is set at 1.0 but it can be changed by users by either\n" +
		   "right click or double click in the Raw Log Ratio Threshold column. The Spike-In identifier will be flagged as\n" +
		   "Matched if the raw log ratio is equal or greater than the raw log ratio threshold.\n" +
		   " In a case where a Spike-in identifier consists of multiple probes, the threshold values of all probes must be met\n" +
		   "in order for an identifier to be flagged as matched.\n\n" +
		   "For more information on how to set up the Spike-ins, please refer to the help system.");
		// Read-only, so the user cannot change the help text.
		jtxt.setEditable(false);

		okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				// Dismisses the dialog through the inherited close().
				close();
			}
		});

		uiPanel.add(bottomPanel, BorderLayout.SOUTH);

		
	}

}
