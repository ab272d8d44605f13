/*
 * Dialog that lays out input fields for a database port, a server instance name, a user name and a
 * password, plus Done and Cancel buttons. Only createUI does work here. The other dialog callbacks
 * return false or null, or do nothing. The fields hold references to the components createUI
 * creates.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DatabaseSettingDlg extends CGHDialog{

	JTextField portField;
	JTextField instanceNameField;
	JTextField userNameField;
	JPasswordField pwdField;
	
	JButton doneButton;
	JButton cancelButton;
	
	@Override
	public boolean closeOnSuccess() {
		return false;
	}

	@Override
	public void dialogClosed() {

	}

	@Override
	public void dialogClosing() {

	}

	@Override
	public Dimension getDialogSize() {
		return null;
	}

	@Override
	public void setDataInWorkSpace(WorkSpace ws) {

	}

	@Override
	public String setDialogTitle() {
		return null;
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {

	}

	@Override
	public void createUI(JPanel panel) {
		// Three stacked rows of equal height: the database panel, the user panel and the button
		// row.
		panel.setLayout(new GridLayout(3,1));
		//database panel
		JPanel dbPanel = new JPanel();
		dbPanel.setBorder(BorderFactory.createTitledBorder("Database Info"));
		dbPanel.setLayout(new GridLayout(3,2));
		dbPanel.add(new JLabel("Port:"));
		portField = new JTextField();
		dbPanel.add(portField);
		dbPanel.add(new JLabel("Database Server Instance Name:"));
		instanceNameField = new JTextField();
		dbPanel.add(instanceNameField);
		
		panel.add(dbPanel);
		
		//user info panel
		JPanel userPanel = new JPanel();
		userPanel.setBorder(BorderFactory.createTitledBorder("User Info"));
		// Two rows, each a label and then a field: user name, then password, which JPasswordField
		// masks as it is typed.
		userPanel.setLayout(new GridLayout(2,2));
		userPanel.add(new JLabel("User Name"));
		userNameField = new JTextField();
		userPanel.add(userNameField);
		userPanel.add(new JLabel("Password"));
		pwdField = new JPasswordField();
		userPanel.add(pwdField);
		panel.add(userPanel);
		
		//Done / Cancel buttons
		Box buttonBox = Box.createHorizontalBox();
		// Glue before, between and after the buttons shares out the free width evenly, which keeps
		// the two buttons centred and apart.
		buttonBox.add(Box.createHorizontalGlue());
		doneButton = new JButton("Done");
		buttonBox.add(doneButton);
		buttonBox.add(Box.createHorizontalGlue());
		cancelButton = new JButton("Cancel");
		buttonBox.add(cancelButton);
		buttonBox.add(Box.createHorizontalGlue());
		panel.add(buttonBox);
	}
}
