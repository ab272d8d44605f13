package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

/** This class checks out the selected record for the current user if it is not already checked out */
public class WCheckOutMultiSampleTriageRecord extends Worker {

	/* (non-Javadoc)
	 * @see com.telvizo.cgh.application.worker.Worker#doJob()
	 */
	@Override
	public boolean doJob() {
		// Checks out the selected or manual-fit record for the current user and refreshes the
		// stacked view intervals.
		AbstractPersistenceType.getInstance().checkConnectionToDatabase();
		final WorkSpace ws = WorkSpace.getInstance();
		boolean manualFitCalled = false;

		final Object manualFitCalledObj = ws.get(CytoWorkspaceKeys.MANUAL_FIT_CALLED);
		if (manualFitCalledObj != null && (Boolean) manualFitCalledObj) {
			manualFitCalled = true;
		}

		Record record = null;

		// Check stacked view and get the corresponding record from the stacked view
		if (CGHUtil.isStackedViewOpen()) {
			record = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		} else if (manualFitCalled) {
			record = (Record) ws.get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
		}
		if (record == null) {
			// A missing record gives 80582, the same code used for a signed-off record.
			super.errorCode = 80582;
			return false;
		}
		// check if record is signed off
		if (record.isSignOut()) {
			super.errorCode = 80582;
			return false;
		}
		// check if record is checked out by current user, no operation required
		if (record.isCheckOut()) {
			// Already checked out by this user: fails with code and type 3, the same type
			// WCheckForRecord uses. Otherwise fails with 31575.
			if (record.isCheckOutByCurrentUser()) {
				super.errorCode = 3;
				super.errorType = 3;
			} else {
				super.errorCode = 31575;
			}
			return false;
		}
		// Check out the record for current user
		record.checkOut();
		if (CGHUtil.isStackedViewOpen()) {
			// The interval table is copied to temp before the mediator and table are refreshed, so
			// the refresh sees the checked-out state.
			AbstractPersistenceType.getInstance().copyIntervalTableToTemp(record.getRecordId());
			StackedTriageView.getInstance().getStackedMediator().updateIntervalsForRecordState(record.getRecordId(),
					true);
			StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().refreshTable();
		}

		return true;
	}

}
