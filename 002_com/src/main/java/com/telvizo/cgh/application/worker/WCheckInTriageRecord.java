package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;

import java.util.ArrayList;
import java.util.Map;

/**
 * This class checks in the record reassigned through manual fit if it is checked out by the current user.
 */
public class WCheckInTriageRecord extends Worker {

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		// Checks in the record reassigned through manual fit when the current user has it checked
		// out. Fails with 80581 when there is no such record.
		AbstractPersistenceType.getInstance().checkConnectionToDatabase();
		final WorkSpace ws = WorkSpace.getInstance();
		boolean manualFitCalled = false;

		final Object manualFitCalledObj = ws.get(CytoWorkspaceKeys.MANUAL_FIT_CALLED);
		if (manualFitCalledObj != null && (Boolean) manualFitCalledObj) {
			manualFitCalled = true;
		}

		Record record = null;

		// Get the record reassigned through manual fit
		if (manualFitCalled) {
			record = (Record) ws.get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
		}
		if (record == null) {
			super.errorCode = 80581;
			return false;
		}
		// Check record is signed out
		if (record.isSignOut()) {
			super.errorCode = 80582;
			return false;
		}
		// check if record is checked out by current user
		if (record.isCheckOut()) {
			if (!record.isCheckOutByCurrentUser()) {
				super.errorCode = 80581;
				return false;
			} else {
				record.checkIn(true);
				final Object chrListObj = ws.get(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST);
				if (chrListObj != null) {
					final ArrayList<Integer> chrList = (ArrayList<Integer>) chrListObj;
					for (final Integer chrIndex : chrList) {
						final int chr = chrIndex.intValue();
						final AberrationResult aberrationResult = record.getAberrationResult();
						// Unlike the stacked-view workers, a null aberration result is not checked
						// here.
						aberrationResult.clearCacheForChr(chr);
					}
					final String auditHistory = AbstractPersistenceType.getInstance()
							.createAuditHistory(record.getRecordId());
					final Map<String, String> recordProperties = record.getProperties();
					if (recordProperties != null) {
						recordProperties.put("Audit History", auditHistory);
					}
					AbstractPersistenceType.getInstance().updateAuditHistory(record.getRecordId(),
							auditHistory);
					// Cleared so the same chromosome changes are not applied again on the next
					// check-in.
					ws.set(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST, null);
				}
			}
		} else {
			// Return error in this case
			super.errorCode = 80581;
			return false;
		}
		return true;
	}

}
