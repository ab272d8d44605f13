package com.telvizo.cgh.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This Class represents Export Probe ID List Confirmation popup on dialog framework Component 
 */

public class ExportProbeIdListConfirmationDialog  extends CGHDialog {

    /**
     *
     * @return true if dialog should be closed after successful completion of command. False otherwise.
     */
     public boolean closeOnSuccess() {
	   // Confirmation-only dialog: it shows a message and closes itself as soon as the framework
	   // window opens.
	   return false; 
    }
	 /**
     * Called during the dialog close sequence. This method should be used to clean up all
     * references to resources being used by the panel before it is to be removed by GC
     */
    public void dialogClosed(){
    //do nothing
    }

    /**
     * Called during the dialog close sequence. Implement this method if you want to save any
     * state data to the dialog instance before it gets closed and removed
     * by GC
     */
    public void dialogClosing() {
    //do nothing
    }
    /**
     *
     * @return the size for the dialog if it needs to be a fixed size, null otherwise
     */
    public Dimension getDialogSize() {
        return null;
    }

	/**
     *
     * @return the modal title for the dialog being displayed
     */
    public String setDialogTitle() {
        return null; 
    }

	/**
     * Method for populating the workspace for the command
     * @param ws workspace instance 
     */
    public void setDataInWorkSpace(WorkSpace ws) {
    }
    /**
     * Method used to display additional information in the dialog after it is shown 
     * (For Ex:select a row in the table in case of edit flow)
     * @param ws workspace instance 
     */
    public void showDataInDialog(WorkSpace ws) {
    }

	/**
     * Method which implements the UI for the CGHDialog
     * @param panel JPanel instance 
     */
    public  void createUI(JPanel panel) {
        // This message box is modal, so the window listener below is registered only after the
        // user dismisses it.
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages.getMessage(32062), CGHMessages.getMessage(32035), JOptionPane.INFORMATION_MESSAGE);     
        
        // Closing on windowOpened removes the empty framework dialog right after it appears;
        // without it an empty window would stay on screen.
        this.dlg.addWindowListener(new WindowAdapter() { 
	        public void windowOpened(final WindowEvent e) {
	            // Close the Dialogue
	        	close();
	        }
       });
    }
}
