/*
 * Base for popup creators that keeps a CGHUIManager; setUIManager must run before callCommand,
 * whose perform call passes null.
 */
package com.telvizo.cgh.application.framework;

public abstract class AbstractPopupCreator implements IPopupCreator {
	CGHUIManager uiManager;

	public void setUIManager(CGHUIManager manager) {
		this.uiManager = manager;
	}

	protected void callCommand(String commandId) {
		uiManager.perform(commandId, null);
	}

	public CGHUIManager getUiManager() {
		return uiManager;
	}
}
