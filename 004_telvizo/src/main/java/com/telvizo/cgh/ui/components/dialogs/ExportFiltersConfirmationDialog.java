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

/**
 * Shows a single information message when the UI is built, then closes its own empty dialog as
 * soon as the window opens. The null size and title are never used for any visible content.
 */
public class ExportFiltersConfirmationDialog extends CGHDialog {

    /**
     * Returns the Dimension of the dialog.
     */
    public Dimension getDialogSize() {
        return null;
    }

    /**
     * Returns the title of the dialog.
     */
    public String setDialogTitle(){
        return null;
    }
    /**
     * Nothing to do.
     */
    public void dialogClosing() {
    }

    /**
     * Nothing to do.
     */
    public void dialogClosed() {
    }

    public boolean closeOnSuccess() {
        return false;
    }

    public void setDataInWorkSpace(WorkSpace workSpace) {
    }

    public void showDataInDialog(WorkSpace workSpace) {
    }

    /**
     * load the User Interface components.
     */
    public void createUI(JPanel exportExpt){
        JOptionPane.showMessageDialog(CGHUIManager.frame,
                CGHMessages.getMessage(32060),
                CGHMessages.getMessage(10042),
                JOptionPane.INFORMATION_MESSAGE);

        // Close the dialog as soon as it is opened.
        dlg.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                close();
            }
        });
    }
}
