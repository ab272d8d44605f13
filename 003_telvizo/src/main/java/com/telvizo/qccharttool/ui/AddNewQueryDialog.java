/*
 * Asks for a query name, stores it through QueryUtility, refreshes the navigator and closes. A
 * single Ok button and an Escape binding are built in createUI, and any action event from that
 * button runs actionPerformed.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * This class shall display a dialog for inputting a new query name
 *
 *
 */
public class AddNewQueryDialog extends CGHDialog implements ActionListener {
	
	JTextField field;
	private static final Logger objLogger = Logger.getLogger(AddNewQueryDialog.class.getName());
	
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

		return "Enter new Query Name";
	}

	@Override
	public void showDataInDialog(WorkSpace ws) {
		

	}

	@Override
	public void createUI(JPanel contentPane) {
		JLabel message = new JLabel("Query Name:");
		contentPane.add(message);
		field = new JTextField();
		field.setPreferredSize(new Dimension(100, 20));
		contentPane.add(field);
		// No action command is set; actionPerformed does not inspect one.
		JButton button = new JButton("Ok");
		button.addActionListener(this);
		contentPane.add(button);
		
		JRootPane rootPane = dlg.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape" , new AbstractAction(){
			private static final long serialVersionUID = 9091601403290325737L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dlg.setVisible(false);
	        	dlg.getParent().setVisible(true);
	        	dlg.dispose();
			}
			
		});
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Only a blank name is rejected, and the untrimmed text is what gets stored.
		if (field.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(null, "Please enter a valid name.");
			return;
		}
			
		QueryUtility utility = new QueryUtility();
		getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// A failed insert is only logged: the cursor reset, navigator update and close below still
		// run, so the user sees no error.
		try{
			utility.addQueryEntry(field.getText());
		}catch (CGHException e) {
			objLogger.error("Error adding a new Query Entry.", e);
		}
		getPane().setCursor(Cursor.getDefaultCursor());
		callCommand(new String [] {"UPDATE_NAVIGATOR"});
		
		close();	
	}

}
