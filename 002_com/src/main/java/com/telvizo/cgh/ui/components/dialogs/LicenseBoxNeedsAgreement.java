/*
 * Modal license-agreement dialog for the application. display() builds the window, loads the
 * license file from the working directory as HTML and blocks until the user presses I Agree or I
 * Disagree; hasAgreed() then reports the choice. I Agree stays disabled until the checkbox is
 * ticked, and the window's close button does nothing, so only the two buttons end the dialog.
 */
package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.html.HTMLDocument;

public class LicenseBoxNeedsAgreement extends JDialog {

	private JEditorPane editorPane;
	private JCheckBox agreeCheckBox;
	private JButton btnAgree, btnDisAgree;
	/**
	 * Stays false unless I Agree is pressed; read it after display() returns.
	 */
	private boolean hasAgreed = false;
	
	
	
	public LicenseBoxNeedsAgreement(){
	}
	
	public boolean hasAgreed(){
		return hasAgreed;
	}
	
	private void init() {
		
		// The license file name comes from the help.LicenseFileName property and is resolved
		// against the working directory.
		String licensePath = System.getProperty("user.dir") + File.separator + CGHUtil.getProperty("help.LicenseFileName");
		editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setDocument(new HTMLDocument());
		editorPane.setFont(new Font("Dialog", Font.PLAIN, 11));
		String licenseText = "<HTML><BODY lang=EN-US link=blue>" + getLicenseText(licensePath) + "</BODY></HTML>";
		editorPane.setText(licenseText);
		editorPane.setCaretPosition(1);
		editorPane.setEditable(false);
		
		agreeCheckBox = new JCheckBox(" I have read all the terms and conditions.");
		btnAgree = new JButton("I Agree");
		btnAgree.setToolTipText(btnAgree.getText());
		btnAgree.setEnabled(false);
		btnDisAgree = new JButton("I Disagree");
		btnDisAgree.setToolTipText(btnDisAgree.getText());
		
		this.setSize(600, 600);
		this.setMinimumSize(new Dimension(450,400));
		this.setLocationRelativeTo(null);
		this.setResizable(true);
		// Closing the window is ignored, so a choice must be made with one of the buttons.
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Modality makes setVisible(true) in display() block until a button disposes the dialog.
		this.setModal(true);
		this.setAlwaysOnTop(true);
		this.setTitle(CGHUtil.APPLICATION_NAME);
		this.setIconImage(Toolkit.getDefaultToolkit().createImage(
				ImageResource.class.getResource(CGHUtil.getProperty("TRAY_ICON_IMAGE",
        "tray_icon_cyto.png"))));
		
	}
	
	private String getLicenseText(String licensePath) {
		if (null != licensePath) {
			File file = new File(licensePath);
			if (file.exists()) {
				RandomAccessFile raf = null;
				try {
					// The whole file is read into memory, with its length narrowed to int, and
					// decoded with the platform's default charset.
					byte[] b = new byte[Long.valueOf(file.length()).intValue()];
					raf = new RandomAccessFile(file, "r");
					raf.readFully(b);
					return new String(b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// unreadable license file: show an empty license text
				} finally {
					try {
						if (raf != null) {
							raf.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// A missing path or file, or a read error, gives an empty license body.
		return "";
	}
	
	public void display() {
		// init must run first, because the later steps use the editor pane, checkbox and buttons
		// it creates.
		init();
		setupComponents();
		
		setupListeners();
		
		agreeCheckBox.requestFocus();
		setVisible(true);
	}

	private void setupComponents() {
		
		JScrollPane leftPane = new JScrollPane(editorPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		leftPane.setAlignmentY(JComponent.TOP_ALIGNMENT);
		
		JPanel southPanel = new JPanel(new GridBagLayout());
		// The checkbox spans four grid columns with weight 1.0, and each button gets one column
		// with weight 0.25, so extra width mostly goes to the checkbox.
		southPanel.add(agreeCheckBox, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		southPanel.add(btnAgree, new GridBagConstraints(4, 0, 1, 1, 0.25, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		southPanel.add(btnDisAgree, new GridBagConstraints(5, 0, 1, 1, 0.25, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		
		this.add(leftPane, BorderLayout.CENTER);
		this.add(southPanel, BorderLayout.SOUTH);
	}

	private void setupListeners() {
		// One listener serves all three controls and branches on the event source.
		ActionListener al = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(e.getSource().equals(agreeCheckBox)){
					if (agreeCheckBox.isSelected()) {
						btnAgree.setEnabled(true);
					} else{
						btnAgree.setEnabled(false);
					}
				}else if(e.getSource().equals(btnAgree)){
					hasAgreed = true;
					// Hiding and disposing ends the modal loop, so display() returns with
					// hasAgreed set.
					setVisible(false);
					dispose();
				}else if(e.getSource().equals(btnDisAgree)){
					hasAgreed = false;
					setVisible(false);
					dispose();
				}
				
			}
		};
		agreeCheckBox.addActionListener(al);
		btnAgree.addActionListener(al);
		btnDisAgree.addActionListener(al);
	}

}
