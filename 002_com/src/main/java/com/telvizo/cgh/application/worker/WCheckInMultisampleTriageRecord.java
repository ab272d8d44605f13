/*
 * Checks in one record: the one selected in the open stacked triage view or, with the view closed
 * and a manual fit called, the record stored as the manual reassign record. It sets an error code
 * and returns false when no record is found, when the record is signed out, when it is not checked
 * out, or when it is checked out by another user. If chromosomes were edited, it then clears their
 * cached aberration results, saves a new audit history into the record's properties and clears the
 * edit list.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Performs record check in
 *
 */
public class WCheckInMultisampleTriageRecord extends Worker {
	
	public WCheckInMultisampleTriageRecord() {}
	
	@Override
	public boolean doJob() {
		AbstractPersistenceType.getInstance().checkConnectionToDatabase();
		Record recordToCheckOut = null;
		WorkSpace ws = WorkSpace.getInstance();
		Object obj = ws.get(CytoWorkspaceKeys.MANUAL_FIT_CALLED);
		boolean isManualFitCalled = false;
		// A missing flag counts as false, so with the view closed and no manual fit there is no
		// record and the job fails.
		if(obj != null && ((Boolean)obj).booleanValue()) {
			isManualFitCalled = true;
		}
		if(CGHUtil.isStackedViewOpen()){
			recordToCheckOut = StackedTriageView.getInstance().getStackedMediator().getSelectedRecord();
		}else if(isManualFitCalled){
			obj = ws.get(CytoWorkspaceKeys.MANUAL_REASSIGN_RECORD);
			recordToCheckOut = (Record) obj;
		}
		if(recordToCheckOut==null){
			errorCode = 80581;
			return false;
		}
		
		// The checks run in this order, so a signed-out record reports 80582 even when it is also
		// not checked out.
		if (recordToCheckOut.isSignOut()) {
			errorCode = 80582;
			return false;
		}
		
		if (!(recordToCheckOut.isCheckOut())) {
			errorCode = 80581;
			return false;
		}
		
		if (!(recordToCheckOut.isCheckOutByCurrentUser())) {
			errorCode = 80581;
			return false;
		}
		
		if (CGHUtil.isStackedViewOpen()) {
			((AberrationRecord)recordToCheckOut).storeTriageLogs(recordToCheckOut);
			// With the view open, triage logs are stored first. checkIn gets false when the
			// interval table reports a multisample triage update for this record and true
			// otherwise, and then the view is told about the check-in.
			if(StackedTriageView.getInstance().getStackedDockableFrameManager().getIntervalTable().isMultiSampleTriageRecordUpdate(recordToCheckOut.getRecordId()))
				recordToCheckOut.checkIn(false);
			else
				recordToCheckOut.checkIn(true);
			StackedTriageView.getInstance().checkInRecord(recordToCheckOut);
		} else {
			recordToCheckOut.checkIn(true);
		}
		
		Object chromListObj = ws.get(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST);
		if(chromListObj!=null) {
			ArrayList<Integer> updatedChromList = (ArrayList<Integer>)chromListObj;
				// Cache clearing is done per chromosome, but the audit history and save below run
				// once for the whole list, even when the list is empty.
				for(int chromosome : updatedChromList) {
					//delete cache for selected chromosome
					AberrationResult result = recordToCheckOut.getAberrationResult();
					if(result!=null)
						result.clearCacheForChr(chromosome);
				}
				String auditHist = AbstractPersistenceType.getInstance().createAuditHistory(recordToCheckOut.getRecordId());
				Map<String, String> attrMap = recordToCheckOut.getProperties();
				if(attrMap!=null) {
					attrMap.put("Audit History", auditHist);
				}
				// A failed save is only printed; the edit list is still cleared and the job
				// returns true.
				try {
					PersistenceManager.getReference().setValue("Record", recordToCheckOut.getRecordId(), "properties", attrMap, null);
				}catch(Exception e) {
					e.printStackTrace();
				}
				ws.set(CytoWorkspaceKeys.UPDATED_ADD_EDIT_CHROMOSOME_LIST, null);
				
			}
		return true;
	}

}
