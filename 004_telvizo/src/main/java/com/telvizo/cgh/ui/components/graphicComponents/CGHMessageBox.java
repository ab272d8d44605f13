/*
 * Static helpers show modal warning and error dialogs centred on CGHUIManager.frame. The title and
 * body text are looked up by ID in CGHMessages.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class CGHMessageBox extends JOptionPane {

    public CGHMessageBox() {
        super();

    }

    public static void showWarning(int messageId) {
        // Warnings use a fixed title ID, and the body comes from the general message lookup.
        String title = CGHMessages.getMessage(2001);
        String message = CGHMessages.getMessage(messageId);
        JOptionPane.showMessageDialog(CGHUIManager.frame, message, title, JOptionPane.WARNING_MESSAGE);
    }

    public static void showError(int messageId) {
        String title = CGHMessages.getMessage(2);
        // Error bodies come from getErrorMessage, so the ID passed here belongs to the
        // error-message lookup, not the one showWarning uses.
        String message = CGHMessages.getErrorMessage(messageId);
        JOptionPane.showMessageDialog(CGHUIManager.frame, message, title, JOptionPane.ERROR_MESSAGE);
    }

}
