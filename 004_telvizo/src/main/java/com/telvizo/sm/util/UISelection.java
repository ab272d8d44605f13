/*
 * Holds one shared set of on/off flags that tell the UI which parts to show or run, such as the
 * app switch combo, table buttons, status bar, licence check and splash screen. Callers reach it
 * through getInstance and read or change flags with the matching is and set pairs. Because every
 * caller gets the same instance, a flag changed by one caller is seen by all others.
 */
package com.telvizo.sm.util;

/**
 * Singleton holding the UI customization flags for the multi-window setup.
 */
public class UISelection {

	/**
	 * Stays null until the first getInstance call, then holds the one instance for the rest of the
	 * run.
	 */
	private static UISelection uiSelection = null;

	private boolean isSwithAppComboRequired = true;
	private boolean isAppTypeLabelRequired = true;
	private boolean isTableButtonRequired = true;
	/**
	 * Server name is the only flag that starts false; all the others start true.
	 */
	private boolean isServerNameRequired = false;
	private boolean isRebunRequired = true;
	private boolean isCollapseAndExpandButtonsRequired = true;
	private boolean isStatusBarRequired = true;
	private boolean isTableToggleButtonRequired = true;
	private boolean isLicenceCheckRequired = true;
	private boolean isSplashScreenRequired = true;

	// Method for obtaining the singleton instance.
	public static UISelection getInstance() {

		// The first call builds the instance with the default flags; later calls return that same
		// object.
		if (uiSelection == null) {
			uiSelection = new UISelection();
		}
		return uiSelection;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private UISelection() {
		
	}

	public boolean isSwithAppComboRequired() {
		return isSwithAppComboRequired;
	}

	public void setSwithAppComboRequired(boolean isSwithAppComboRequired) {
		this.isSwithAppComboRequired = isSwithAppComboRequired;
	}

	public boolean isAppTypeLabelRequired() {
		return isAppTypeLabelRequired;
	}

	public void setAppTypeLabelRequired(boolean isAppTypeLabelRequired) {
		this.isAppTypeLabelRequired = isAppTypeLabelRequired;
	}

	public boolean isTableButtonRequired() {
		return isTableButtonRequired;
	}

	public void setTableButtonRequired(boolean isTableButtonRequired) {
		this.isTableButtonRequired = isTableButtonRequired;
	}

	public boolean isServerNameRequired() {
		return isServerNameRequired;
	}

	public void setServerNameRequired(boolean isServerNameRequired) {
		this.isServerNameRequired = isServerNameRequired;
	}

	public boolean isRebunRequired() {
		return isRebunRequired;
	}

	public void setRebunRequired(boolean isRebunRequired) {
		this.isRebunRequired = isRebunRequired;
	}

	public boolean isCollapseAndExpandButtonsRequired() {
		return isCollapseAndExpandButtonsRequired;
	}

	public void setCollapseAndExpandButtonsRequired(
			boolean isCollapseAndExpandButtonsRequired) {
		this.isCollapseAndExpandButtonsRequired = isCollapseAndExpandButtonsRequired;
	}

	public boolean isStatusBarRequired() {
		return isStatusBarRequired;
	}

	public void setStatusBarRequired(boolean isStatusBarRequired) {
		this.isStatusBarRequired = isStatusBarRequired;
	}

	public boolean isTableToggleButtonRequired() {
		return isTableToggleButtonRequired;
	}

	public void setTableToggleButtonRequired(boolean isTableToggleButtonRequired) {
		this.isTableToggleButtonRequired = isTableToggleButtonRequired;
	}

	public boolean isLicenceCheckRequired() {
		return isLicenceCheckRequired;
	}

	public void setLicenceCheckRequired(boolean isLicenceCheckRequired) {
		this.isLicenceCheckRequired = isLicenceCheckRequired;
	}

	public boolean isSplashScreenRequired() {
		return isSplashScreenRequired;
	}

	public void setSplashScreenRequired(boolean isSplashScreenRequired) {
		this.isSplashScreenRequired = isSplashScreenRequired;
	}

}
