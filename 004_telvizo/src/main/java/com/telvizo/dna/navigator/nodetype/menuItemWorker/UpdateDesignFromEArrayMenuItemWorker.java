/*
 * Asks the user to confirm a design update. Only a yes answer produces a success flag with the
 * UPDATE_DESIGN_FROM_E_ARRAY command string.
 */
package com.telvizo.dna.navigator.nodetype.menuItemWorker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class UpdateDesignFromEArrayMenuItemWorker extends AbstractMenuItemWorker {
    @Override
    public Object[] getCommand() {
        String msg = null;
        msg = CGHMessages.getMessage(10079);

        int result = JOptionPane.showConfirmDialog(CGHUIManager.frame, msg, CGHMessages
                .getMessage(5157), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            return new Object[] { true, "UPDATE_DESIGN_FROM_E_ARRAY" };
        }
        // A no answer and a closed dialog (CLOSED_OPTION) both reach this line, and null means no
        // command is issued.
        return null;
    }
}
