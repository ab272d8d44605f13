package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks in every record in MULTIPLE_RECORDS_CHECK_IN_FROM_MULTISAMPLE_TRIAGE. Returns false only
 * when no stacked view is open.
 */
public class WCheckInMultisampleTriageRecords extends Worker {

	@Override
	public boolean doJob() {
		AbstractPersistenceType.getInstance().checkConnectionToDatabase();
		final WorkSpace ws = WorkSpace.getInstance();

		// One May not choose to check-in when there are no stacked view.
		// This class does not handle non-stacked view case
		final boolean isStackedViewOpen = CGHUtil.isStackedViewOpen();

		if (!isStackedViewOpen) {
			return false;
		}

		List<Record> recordList = null;
		final Object records = ws.get(CytoWorkspaceKeys.MULTIPLE_RECORDS_CHECK_IN_FROM_MULTISAMPLE_TRIAGE);

		if (records != null) {
			recordList = (List<Record>) records;
		}

		if (recordList != null) {
			// Records that cannot be checked in are skipped. errorCode keeps the code of the last
			// skipped record, but the job still returns true.
			boolean chrListUsed = false;
			for (final Record record : recordList) {
				// Check record is signed out
				if (record.isSignOut()) {
					super.errorCode = 80582;
					continue;
				}
				// check if record is checked out by current user
				if (record.isCheckOut()) {
					if (!record.isCheckOutByCurrentUser()) {
						super.errorCode = 80581;
						continue;
					} else {
						// Always true here because of the early return above.
						if (isStackedViewOpen) {
							final StackedTriageView view = StackedTriageView.getInstance();
							if (view.getStackedDockableFrameManager().getIntervalTable()
									.isMultiSampleTriageRecordUpdate(record.getRecordId())) {
								record.checkIn(false);
							} else {
								record.checkIn(true);
							}
							view.checkInRecord(record);
						} 

						// The chromosome list is cleared after all records are processed, so
						// every qualifying record gets cache clearing and a new audit history.
						final Object chrListObj = ws.get(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST);
						if (chrListObj != null) {
							final ArrayList<Integer> chrList = (ArrayList<Integer>) chrListObj;
							for (final Integer chrIndex : chrList) {
								final int chr = chrIndex.intValue();
								final AberrationResult aberrationResult = record.getAberrationResult();
								if (aberrationResult != null) {
									aberrationResult.clearCacheForChr(chr);
								}
							}
							final String auditHistory = AbstractPersistenceType.getInstance()
									.createAuditHistory(record.getRecordId());
							final Map<String, String> recordProperties = record.getProperties();
							if (recordProperties != null) {
								recordProperties.put("Audit History", auditHistory);
							}
							AbstractPersistenceType.getInstance().updateAuditHistory(record.getRecordId(),
									auditHistory);
							chrListUsed = true;
						}
					}
				} else {
					// Return error in this case
					super.errorCode = 80581;
					continue;
				}
			}
			if (chrListUsed) {
				ws.set(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST, null);
			}
		}
		return true;
	}
}
