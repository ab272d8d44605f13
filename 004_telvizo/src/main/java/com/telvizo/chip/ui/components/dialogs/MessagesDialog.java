/*
 * Static helpers that each show a modal JOptionPane over the main application frame, differing
 * only in title text and message icon, so callers need no dialog instance.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;

import javax.swing.JOptionPane;

public class MessagesDialog {

    public static void showError(String message) {

        JOptionPane.showMessageDialog(CGHUIManager.frame, message, "Error",
                JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessage(String message) {
        JOptionPane.showMessageDialog(CGHUIManager.frame, message, "Message",
                JOptionPane.ERROR_MESSAGE);

    }

    public static void showWarning(String message) {

        JOptionPane.showMessageDialog(CGHUIManager.frame, message, "Message",
                JOptionPane.WARNING_MESSAGE);

    }
}
