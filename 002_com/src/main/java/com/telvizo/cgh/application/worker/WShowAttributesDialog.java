/*
 * Opens the attributes view dialog and, when the dialog reports that no attributes are present,
 * shows a message over the main parent component.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.dialogs.ViewAttributesDialog;

public class WShowAttributesDialog extends Worker {

	@Override
	public boolean doJob() {
		try {
			ViewAttributesDialog dialog = new ViewAttributesDialog();
			dialog.display();
			if (dialog.isAttributesNotPresenet()) {


				CGHJOptionPane.showMessageDialog(CGHUIManager.getInstance().getParentComponent(), CGHMessages.getMessage(80436), CGHMessages.getMessage(80435), 2);
			}
		} catch (Exception e) {
		}
		// True is returned even when building or showing the dialog threw an exception.
		return true;
	 }

}
