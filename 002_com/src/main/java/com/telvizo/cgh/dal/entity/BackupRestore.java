package com.telvizo.cgh.dal.entity;

import java.sql.Timestamp;

/**
 * Holds the last backup or restore record; type tells which of the two the row describes.
 */
public class BackupRestore {
	private String type;
	/**
	 * The Timestamp is stored and returned by reference, so callers share the same object.
	 */
	private Timestamp lastBackupRestoreDate;
	private String status;
	private String user;
	private String lastBackupRestoreLocation;

	public String getLastBackupRestoreLocation() {
		return lastBackupRestoreLocation;
	}

	public void setLastBackupRestoreLocation(String lastBackupRestoreLocation) {
		this.lastBackupRestoreLocation = lastBackupRestoreLocation;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the lastBackupRestoreDate
	 */
	public Timestamp getLastBackupRestoreDate() {
		return lastBackupRestoreDate;
	}

	/**
	 * @param lastBackupRestoreDate
	 *            the lastBackupRestoreDate to set
	 */
	public void setLastBackupRestoreDate(Timestamp lastBackupRestoreDate) {
		this.lastBackupRestoreDate = lastBackupRestoreDate;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}
}
