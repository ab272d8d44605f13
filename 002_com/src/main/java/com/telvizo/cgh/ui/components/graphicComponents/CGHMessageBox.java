package com.telvizo.cgh.ui.components.graphicComponents;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;

import javax.swing.JOptionPane;

public class CGHMessageBox extends JOptionPane {

    /**
     * Displays a warning message box.
     *
     * @param messageId - message to display.
     */
    public static void showWarning(int messageId) {

        // The title comes from message id 2001 while the body is looked up by the caller's id.
        String strTitle = CGHMessages.getMessage(2001);
        String errorMessageText = CGHMessages.getMessage(messageId);

        // Modal dialog parented to the application's main component; it blocks until dismissed.
        CGHMessageBox.showMessageDialog(CGHUIManager.getParentComponent(), errorMessageText, strTitle,
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Displays an error message box.
     *
     * @param errorCode - code of the error message to display.
     */
    public static void showError(int errorCode) {
        // Error text goes through getErrorMessage, so errorCode is an error code rather than a
        // general message id.
        String strTitle = CGHMessages.getMessage(2);
        String errorMessageText = CGHMessages.getErrorMessage(errorCode);
        CGHMessageBox.showMessageDialog(CGHUIManager.getParentComponent(), errorMessageText, strTitle,
                JOptionPane.ERROR_MESSAGE);
    }
}
