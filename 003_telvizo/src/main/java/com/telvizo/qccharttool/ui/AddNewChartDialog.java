/*
 * Collects a name for a new chart and has Chartutility create its entry. createUI builds a name
 * field with Ok and Cancel buttons routed to actionPerformed, and binds Escape to hide and dispose
 * the dialog directly. On Ok the raw, untrimmed text must be non-empty, pass isValidName and not
 * match an existing chart. Failures clear the field and keep the dialog open. Success adds the
 * entry, refreshes the navigator through UPDATE_NAVIGATOR and closes the dialog.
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
import javax.swing.Box;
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
 * This class opens a dialog box to input a new 'ChartName'.
 *
 */
public class AddNewChartDialog extends CGHDialog implements ActionListener {
	
	JTextField field;
	
	private static final Logger objLogger = Logger.getLogger(AddNewChartDialog.class.getName());
	
	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
		
	}

	public void dialogClosing() {
		
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace ws) {

	}

	public String setDialogTitle() {
		
		return "Enter the new Chart Name";
	}

	public void showDataInDialog(WorkSpace ws) {

	}

	public void createUI(JPanel contentPane) {
		
	    Box vertBox = Box.createVerticalBox();
		
		JPanel firstRow = new JPanel();
		
		JLabel messageLabel = new JLabel("Chart Name:");
		firstRow.add(messageLabel);
		
		field = new JTextField();
		field.setPreferredSize(new Dimension(100, 20));
		firstRow.add(field);
		
		vertBox.add(firstRow);
		
		JPanel secRow = new JPanel();
		
		JButton okButton = new JButton("   Ok  ");
		okButton.setActionCommand("Ok");
		okButton.setMnemonic(KeyEvent.VK_O);
		okButton.addActionListener(this);
		secRow.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		secRow.add(cancelButton);
		
		vertBox.add(secRow);
		
		contentPane.add(vertBox);
		
		setInitialFocus(field);
		setDefaultButton(okButton);
		
		// Escape is bound on the root pane for focused descendants, so it works while typing in
		// the field. It closes the dialog without calling actionPerformed, so no chart is added.
		JRootPane rootPane = dlg.getRootPane();
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

        ActionMap aMap = rootPane.getActionMap();
        aMap.put("escape", new AbstractAction() {

			private static final long serialVersionUID = 8162985601402568692L;

			@Override
            public void actionPerformed(ActionEvent e) {
				AddNewChartDialog.this.dlg.setVisible(false);
                AddNewChartDialog.this.dlg.getParent().setVisible(true);
                AddNewChartDialog.this.dlg.dispose();
            }
        });
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
		// Cancel sets no action command, so its command is its label "Cancel", which the second
		// branch matches.
		if(event.getActionCommand() == "Ok"){
			
			// The wait cursor goes on before validation, so each early return below resets it to
			// the default itself.
			this.getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			Chartutility utility = new Chartutility();
			
			// The text is not trimmed here, so "  " passes the empty check and is left to
			// isValidName.
			if(field.getText().equals("") || !utility.isValidName(field.getText())){
				JOptionPane.showMessageDialog(null, "Please enter a valid name.");
				field.setText("");
				field.requestFocus();
				this.getPane().setCursor(Cursor.getDefaultCursor());
				return;
			}
			
			if(utility.isChartAlreadyPresent(field.getText())){
				JOptionPane.showMessageDialog(null, "A Chart with this name already exists!");
				// A rejected name is cleared before focus returns, so the user starts over.
				field.setText("");
				field.requestFocus();
				this.getPane().setCursor(Cursor.getDefaultCursor());
				return;
			}			
			
			try {
				utility.addNewChartEntry(field.getText());
			} catch (CGHException e) {
				// A failed insert is only logged; the navigator is then refreshed and the dialog
				// closed as on success.
				objLogger.error("Error while creating new Chart Entry.", e);
			}
			
			this.getPane().setCursor(Cursor.getDefaultCursor());
			
			callCommand(new String[] { "UPDATE_NAVIGATOR"});
			close();
		}else if(event.getActionCommand() == "Cancel"){
			close();
		}
	}
	
}
