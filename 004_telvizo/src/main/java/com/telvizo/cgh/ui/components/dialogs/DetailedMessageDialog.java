package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class DetailedMessageDialog {

	/*
	 * Method showDialog
	 * 
	 * @param -	strTitle = The title of the dialog box
	 * 			strGeneralMessage = The general message to be displayed at the top
	 * 			hmpDetails = The HashMap that contains more details about the message
	 * Purpose: display a dialog box in with a huge multiline text area for the detailed message (the details) 
	 * 		The detailed message panel is hidden at first. User can show the detailed message panel by clicking "Show Details >>" 
	 */
	public void showDialog(String strTitle, String strGeneralMessage, HashMap hmpDetails){
		final JTextPane jtextpaneDetailMessage = new JTextPane();
		jtextpaneDetailMessage.setContentType("text/plain");
		// The details are shown as the map's toString text, so a null map throws here.
		jtextpaneDetailMessage.setText(hmpDetails.toString());
		jtextpaneDetailMessage.setEditable(false);
		
		final JScrollPane scrollpaneMessagePanel = new JScrollPane(jtextpaneDetailMessage, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		final JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		
		// JOptionPane supplies the icon and OK button; the panel holds the label, hidden details
		// and toggle button.
		final JOptionPane optionpaneWrapper = new JOptionPane(contentPanel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
		
		final JDialog dialogMessage = optionpaneWrapper.createDialog(CGHUIManager.frame, strTitle);
		// 150 px is the collapsed height; the toggle switches between 150 and 300 and repacks.
		dialogMessage.setPreferredSize(new Dimension(550, 150));
		
		final JLabel label = new JLabel(strGeneralMessage, JLabel.LEFT);
		label.setBorder(new EmptyBorder(10,10,10,10));
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		Dimension labelSize = label.getPreferredSize();
		// Fixes the label width at 550 to match the dialog, keeping its natural height.
		labelSize.setSize(550, labelSize.height);
		label.setPreferredSize(labelSize);
		
		contentPanel.add(label);
		contentPanel.add(scrollpaneMessagePanel);
		// Details start hidden; the button shows them on request.
		scrollpaneMessagePanel.setVisible(false);
		
		final JButton button = new JButton("Show Details >>");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent argActionEvent) {
				if(scrollpaneMessagePanel.isVisible()) {
					scrollpaneMessagePanel.setVisible(false);
					button.setText("Show Details >>");
					dialogMessage.setPreferredSize(new Dimension(550, 150));					
				}
				else {
					scrollpaneMessagePanel.setVisible(true);
					button.setText("<< Hide Details");
					dialogMessage.setPreferredSize(new Dimension(550, 300));					
				}
				contentPanel.invalidate();
				dialogMessage.invalidate();
				dialogMessage.pack();
			}
		});
		contentPanel.add(button);
		
		dialogMessage.pack();
		dialogMessage.setResizable(false);
		dialogMessage.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Returns only after the dialog closes, as the JOptionPane dialog is modal.
		dialogMessage.setVisible(true);
	}
}
