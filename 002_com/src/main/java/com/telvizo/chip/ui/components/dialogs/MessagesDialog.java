/*
 * Shows modal message boxes over the application's parent component through CGHJOptionPane.
 * showError and showMessage both use the error icon, with the titles "Error" and "Message";
 * showWarning uses the warning icon.
 */
package com.telvizo.chip.ui.components.dialogs;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.components.CGHJOptionPane;

import javax.swing.JOptionPane;

public class MessagesDialog {
	
	public static void showError(String errorMessage){
		CGHJOptionPane
		.showMessageDialog(CGHUIManager.getParentComponent(),errorMessage,
				"Error",JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showMessage(String errorMessage){
		CGHJOptionPane
		.showMessageDialog(CGHUIManager.getParentComponent(),errorMessage,
				"Message",JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showWarning(String errorMessage){
		CGHJOptionPane
		.showMessageDialog(CGHUIManager.getParentComponent(),errorMessage,
				"Message",JOptionPane.WARNING_MESSAGE);
	}

}
