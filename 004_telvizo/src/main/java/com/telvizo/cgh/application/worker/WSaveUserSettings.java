/*
 * Worker that copies the current workspace state into the user settings and then saves them, in
 * that order so the saved file reflects the current state; it always reports success.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.util.UserSettings;

/**
 * WSaveUserSettings worker
 */
public class WSaveUserSettings extends Worker {
    /**
     * Constructor
     */
    public WSaveUserSettings() {
    	super();
    }

    /**
     * Save current user settings
     */
    @Override
    public boolean doJob() {
		UserSettings.setWorkspaceStateIntoUserSettings();
		UserSettings.save();
		return true;
    }
}
