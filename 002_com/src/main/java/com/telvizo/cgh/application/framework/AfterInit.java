/*
 * Base for a job run through doJob; setUIManager must be called first, since callCommand forwards
 * to that manager with null.
 */
package com.telvizo.cgh.application.framework;

public abstract class AfterInit {
	CGHUIManager uiManager;

	public void setUIManager(CGHUIManager manager) {
		uiManager = manager;
	}

	protected void callCommand(String commandId) {
		uiManager.perform(commandId, null);
	}

	public CGHUIManager getUiManager() {
		return uiManager;
	}

	/**
	 * Do the job
	 */
	public abstract boolean doJob();
}
