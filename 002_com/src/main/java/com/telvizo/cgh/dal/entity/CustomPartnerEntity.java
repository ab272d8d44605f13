/*
 * Holds the settings for one custom partner integration: whether output is kept in a local folder,
 * uploaded to a partner site, or both, plus the site address, credentials and a vendor
 * configuration. Setters fill the fields, then validateSaving checks them and, when a check fails,
 * leaves a message that getErrorString returns. getUserConfig packs the credentials into a
 * Properties object for the upload side.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;

import java.util.Properties;

public class CustomPartnerEntity {
	private String customPartnerName;
	
	/**
	 * Both flags may be true at once, and validateSaving checks the local and upload settings
	 * independently of each other.
	 */
	private boolean isToSaveLocally;
	private boolean isToUploadToPartner;
	
	private String siteURL;
	
	/**
	 * The two auth flags are not exclusive. When both are set, validateSaving requires a token and
	 * also a username and password.
	 */
	private boolean isUseAPITokenAuth;
	private boolean isUseUserCredAuth;
	private String apiTokenString;
	
	private String userNameString;
	private String userPasswdString;
	
	/**
	 * Must hold at least one entry when uploading is enabled, or validateSaving fails.
	 */
	private Properties vendorConfig;
	private String storagePath;
	
	/**
	 * Reset at the start of each validateSaving call, so it only describes the most recent failed
	 * check.
	 */
	private String errorString = "";
	
	public CustomPartnerEntity() {
	}

	public String getCustomPartnerName() {
		return customPartnerName;
	}

	public void setCustomPartnerName(String customPartnerName) {
		this.customPartnerName = customPartnerName;
	}

	public boolean isToSaveLocally() {
		return isToSaveLocally;
	}

	public void setToSaveLocally(boolean isToSaveLocally) {
		this.isToSaveLocally = isToSaveLocally;
	}

	public boolean isToUploadToPartner() {
		return isToUploadToPartner;
	}

	public void setToUploadToPartner(boolean isToUploadToPartner) {
		this.isToUploadToPartner = isToUploadToPartner;
	}

	public String getSiteURL() {
		return siteURL;
	}

	public void setSiteURL(String siteURL) {
		this.siteURL = siteURL;
	}

	public boolean isUseAPITokenAuth() {
		return isUseAPITokenAuth;
	}

	public void setUseAPITokenAuth(boolean isUseAPITokenAuth) {
		this.isUseAPITokenAuth = isUseAPITokenAuth;
	}

	public boolean isUseUserCredAuth() {
		return isUseUserCredAuth;
	}

	public void setUseUserCredAuth(boolean isUseUserCredAuth) {
		this.isUseUserCredAuth = isUseUserCredAuth;
	}

	public String getApiTokenString() {
		return apiTokenString;
	}

	public void setApiTokenString(String apiTokenString) {
		this.apiTokenString = apiTokenString;
	}

	public String getUserNameString() {
		return userNameString;
	}

	public void setUserNameString(String userNameString) {
		this.userNameString = userNameString;
	}

	public String getUserPasswdString() {
		return userPasswdString;
	}

	public void setUserPasswdString(String userPasswdString) {
		this.userPasswdString = userPasswdString;
	}

	public Properties getVendorConfig() {
		return vendorConfig;
	}

	public void setVendorConfig(Properties vendorConfig) {
		this.vendorConfig = vendorConfig;
	}

	public String getStoragePath() {
		return storagePath;
	}

	public void setStoragePath(String storagePath) {
		this.storagePath = storagePath;
	}

	/**
	 * Validate and set message for any error identified in the entity content.
	 * One common issue to consider is the valid character set acceptable for
	 * the integration. Erroneous content sets the `errorString` instance
	 * variable along with returning just boolean `false` status.
	 */
	public boolean validateSaving() {
		// Cleared first so that a message from an earlier failed run is not reported after this
		// run succeeds.
		errorString = "";
		// A blank name is caught by this same check and then told apart with isBlank to give the
		// more precise message. Checks run in order and the first failure returns, so only one
		// message is kept.
		if (CGHUtil.checkSpecialCharsInNameForJobName(customPartnerName)) {
			if (customPartnerName.isBlank())
				errorString = "Custom Parter name cannot be empty.";
			else
				errorString = "Custom Partner name should not contain special characters.";
			return false;
		}
		
		// storagePath is only examined when saving locally, and in that case it must be non-null
		// because isBlank is called on it.
		if (isToSaveLocally && storagePath.isBlank()) {
			errorString = "Local Storage Path could not be located.";
			return false;
		}
		
		// None of these fields are looked at when uploading is off, so a local-only setup needs no
		// site, credentials or vendor config.
		if (isToUploadToPartner) {
			if (siteURL.isBlank()) {
				errorString = "Please provide Site URL link to upload.";
				return false;
			}
			if (!isUseAPITokenAuth && !isUseUserCredAuth) {
				errorString = "Please select one of the Upload Credential type.";
				return false;
			}
			if (isUseAPITokenAuth && apiTokenString.isBlank()) {
				errorString = "Please provide Server API token.";
				return false;
			}
			if (isUseUserCredAuth ) {
				if (userNameString.isBlank()) {
					errorString = "Please provide user credential - Username.";
					return false;
				}
				if (userPasswdString.isBlank()) {
					errorString = "Please provide user credential - Password.";
					return false;
				}
			}
			if (vendorConfig == null || vendorConfig.isEmpty()) {
				errorString = "Please load Authorization parameter configuration file.\nClick 'Get Example Config File' to get a sample config file on disk.";
				return false;
			}
		}
		return true;
	}

	public String getErrorString() {
		return errorString;
	}

	/**
	 * Generate Properties object to use as user custom configuration for upload
	 * services.
	 */
	public Properties getUserConfig() {
		// Properties rejects null values, so all three credential strings must be non-null before
		// this is called. Unused ones may be empty strings.
		Properties userPreferences = new Properties();
		userPreferences.setProperty("username", getUserNameString());
		userPreferences.setProperty("password", getUserPasswdString());
		userPreferences.setProperty("api_key", getApiTokenString());
		return userPreferences;
	}
}
