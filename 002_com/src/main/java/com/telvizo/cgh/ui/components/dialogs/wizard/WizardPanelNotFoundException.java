/*
 * Unchecked exception type, so callers need not declare or catch it.
 */
package com.telvizo.cgh.ui.components.dialogs.wizard;

public class WizardPanelNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

}
