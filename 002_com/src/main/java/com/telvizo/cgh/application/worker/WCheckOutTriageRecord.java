package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

/**
 * <code>WCheckOutTriageRecord.java</code> Class extends the {@link Worker}. It
 * perform the task
 * for all the check out.
 * 
 */
public class WCheckOutTriageRecord extends Worker {

	/**
	 * This method does the check out for the record that is manually assign to the
	 * user
	 */
	@Override
	public boolean doJob() {
		// The database connection is checked before any workspace lookup, so a lost connection
		// surfaces before the record is touched.
		AbstractPersistenceType.getInstance().checkConnectionToDatabase();
		WorkSpace ws = WorkSpace.getInstance();
		Object objManualFlag = ws.get(CytoWorkspaceKeys.MANUAL_FIT_CALLED);
		boolean manualFit = false;
		if (objManualFlag != null) {
			manualFit = (boolean) objManualFlag;
		}
		Record triageRecord = null;
		// A record is taken from the workspace only when the manual-fit flag is set; an absent
		// flag counts as false and ends in error 80582.
		if (manualFit) {
			triageRecord = (Record) ws.get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
		}
		if (triageRecord == null) {
			errorCode = 80582;
			return false;
		}
		if (triageRecord.isSignOut()) {
			errorCode = 80582;
			return false;
		}
		// A record checked out by the current user sets error type 3 in addition to code 3; one
		// held by another user gives only code 31575.
		if (triageRecord.isCheckOut()) {
			if (triageRecord.isCheckOutByCurrentUser()) {
				errorCode = 3;
				errorType = 3;
			} else {
				errorCode = 31575;
			}
			return false;
		}
		// The record is checked out before its interval table is copied to temp, so the copy runs
		// only for a record this worker now holds.
		triageRecord.checkOut();
		// Copy the current analysis to temp
		AbstractPersistenceType.getInstance().copyIntervalTableToTemp(triageRecord.getRecordId());
		return true;
	}
}
