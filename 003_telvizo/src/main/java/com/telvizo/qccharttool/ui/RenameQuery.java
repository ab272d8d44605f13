/*
 * Asks the user for a new name for the query selected under "Queries" and applies it. createUI
 * builds a text field prefilled with the current name, plus Ok and Cancel buttons, and binds
 * Escape to hide and dispose the window. actionPerformed handles both buttons. For Ok it checks
 * the name through QueryUtility, refuses the 'All' query, renames the query and asks for the
 * navigator to be refreshed before closing; any other command just closes.
 */
package com.telvizo.qccharttool.ui;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.QCChartUtil;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

// This dialog is to take new name for query from user.

@SuppressWarnings("serial")
public class RenameQuery extends CGHDialog implements ActionListener

{
    
	JTextField field;
	private static final Logger objLogger = Logger.getLogger(RenameQuery.class.getName());
	public boolean closeOnSuccess() {
		return false;
	}

	public void dialogClosed() {
		// Once the dialog has closed, the shared menubar-click flag in QCChartUtil is set back to
		// false.
		com.telvizo.cgh.util.QCChartUtil.setMenubarButtonClick(false);
	}

	public void dialogClosing() {
	}

	public Dimension getDialogSize() {
		return null;
	}

	public void setDataInWorkSpace(WorkSpace workSpace) {

	}

	public String setDialogTitle() 
	{
		return "Enter new name";
	}

	public void showDataInDialog(WorkSpace workSpace) {
	}

	public void createUI(JPanel contentPane)
    {
		JLabel messageLabel = new JLabel("Query Name:");		
		Box vertBox=Box.createVerticalBox();
		
		JPanel firstRow = new JPanel();
		firstRow.add(messageLabel);
		
		field  = new JTextField();
		field.setPreferredSize(new Dimension(200,20));
		
		// The field starts with the selected query's current name, so the user edits it rather
		// than retyping it.
		field.setText(QCChartUtil.getCurrentSelectedNodeName("Queries"));
		firstRow.add(field);
		vertBox.add(firstRow);
		JPanel secRow = new JPanel();
		
		JButton okButton = new JButton("   Ok  ");
        // actionPerformed tests for this command. The Cancel button sets no command, so Swing
        // reports its label "Cancel", and that path falls straight through to close().
        okButton.setActionCommand("Ok");
		okButton.addActionListener(this);
		okButton.setMnemonic(KeyEvent.VK_O);
		secRow.add(okButton);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		secRow.add(cancelButton);
		
		vertBox.add(secRow);
		
        contentPane.add(vertBox);
        setInitialFocus(field);
		
		// Enter in the text field therefore fires Ok.
		setDefaultButton(okButton);
		JRootPane rootPane = dlg.getRootPane();
	                 
	                 // Binding at the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes
	                 // Escape work whichever child holds focus.
	                 InputMap iMap = rootPane.getInputMap(JRootPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	                 iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

	                 ActionMap aMap = rootPane.getActionMap();
	                 aMap.put("escape", new AbstractAction() {
	            			private static final long serialVersionUID = 4208631382476866203L;
	                         public void actionPerformed(ActionEvent e) {
	                        	 
	                        	 // Hides this window, shows its parent again, then disposes it;
	                        	 // this path bypasses actionPerformed and close().
	                        	 dlg.setVisible(false);
	                        	 dlg.getParent().setVisible(true); 
	                        	 dlg.dispose();
	                         }
	             });

    }

	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("Ok")){
			
			// Trimming makes a name of only spaces count as empty.
			String newQueryName = field.getText().trim();
			QueryUtility utility = new QueryUtility();
			if(newQueryName.equals("")){
				JOptionPane.showMessageDialog(null, "Please enter a valid name.");
		        field.requestFocus();
			}
			
			// Each failed check returns before close(), leaving the dialog open with focus back in
			// the field so the user can correct the name.
			if(newQueryName.equals("") || !utility.isValidName(newQueryName)){
				JOptionPane.showMessageDialog(null, "Please enter a Name for the Query.");
		        field.requestFocus();
		        return;
			}
			if(utility.isQuerylreadyPresent(newQueryName)){
				JOptionPane.showMessageDialog(null, "A Query with this name already exists!");
				field.requestFocus();
		        return;
			}
			
			Integer id = QCChartUtil.getCurrentSelectedNodeId("Queries");
			// -999 is the id of the 'All' query
		    if(id.intValue() == -999){
		    	JOptionPane.showMessageDialog(null, "The 'All' query cannot be renamed!");
		        close();
		        return;
		    }
			try
            {
				getPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				utility.renameQuery(id, newQueryName);
            }
            catch(CGHException ce)
            {
            	// A failed rename is only logged; the cursor is still reset and the navigator
            	// refresh is still requested below.
            	objLogger.error("Error renaming selected Query.", ce);
            }    
            getPane().setCursor(Cursor.getDefaultCursor());
            // Asks the framework to run UPDATE_NAVIGATOR so the tree shows the new name.
            callCommand(new String[]{"UPDATE_NAVIGATOR"});
		}
		close();
	}

}
