/*
 * Prepares the records stored under RECORDS_TO_SIGN_OFF for sign-off by collecting their record
 * ids, workflow job ids and, when the stacked triage view is closed, their display names. Record
 * titles come from the open view, or else from the workspace title map. Any records that are still
 * checked out are listed in one confirmation dialog. They are then handed through the workspace to
 * the multisample check-in job, and checked in here directly when that job returns false. The
 * record ids are stored in the workspace only on success; the job ids and names are stored
 * whenever the list is processed.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;
import com.telvizo.cgh.ui.CYTOMessageKeys;

public class WCheckInCheckedOutRecords extends Worker {

	private WorkSpace ws = WorkSpace.getInstance();
	private static Logger objLogger = Logger.getLogger(WCheckInCheckedOutRecords.class.getName());
	/**
	 * Set from the workspace at the start of each doJob call and used only inside it.
	 */
	private List<Record> records;

	/**
	 * @see Worker#doJob()
	 */
	public boolean doJob() {
		
		
		//start debug
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		Object recordsToSignOff = ws.get(CytoWorkspaceKeys.RECORDS_TO_SIGN_OFF);
		if(recordsToSignOff==null){
			objLogger.error("Didn't get any record for sign off");
			// A missing list fails the job before any output workspace key is set.
			return false;
		}
		records = (List<Record>)recordsToSignOff;
		List<Object> signedOffJobNames = new ArrayList<Object>();
		List<String> signedOffJobIds = new ArrayList<String>();
		StackedTriageView view = StackedTriageView.getInstance();
		boolean isViewOpen = view.isOpen();
		Map<String, String> recordTitleMap = null;
		String currrecordID= "";
		// With the view open, the selected record's id is kept so that its dialog status can be
		// changed if it is checked in. Display names are then not collected.
		if(isViewOpen){
			//get record title map from view itself
			recordTitleMap = view.getRecordTitleMap();
			//store the id of current record so that theview can be refreshed for this record
			currrecordID = view.getStackedMediator().getSelectedRecord().getRecordId();
		}else{
			//get record titlemap from workspace 
			Object storedTitleMap = ws.get(CytoWorkspaceKeys.RECORD_TITLE_MAP);
			if(storedTitleMap !=null && storedTitleMap instanceof Map){
				recordTitleMap  = (Map<String, String>)storedTitleMap;
			}
			
		}
		int size = records.size();
		boolean shouldRefreshView = false;
		boolean flag = false;
		// An empty list skips all processing and returns false, leaving every output key unset.
		if (records != null && size>0){
			try{
				List<String> signedOffRecordIds = new ArrayList<String>();
				StringBuilder checkedInBuilder = new StringBuilder();
				List<Record> checkedOutRecList = new ArrayList<Record>();
				for (Iterator<Record> iterator = records.iterator(); iterator.hasNext();) {
					Record record = iterator.next();
					if(record.isCheckOut()){
						// Without a title map the record is still checked in, but its title is
						// left out of the confirmation text.
						if(recordTitleMap != null){
							checkedInBuilder.append("\n"+recordTitleMap.get(record.getRecordId()));
						}
						checkedOutRecList.add(record);
					} 
					// A CGHException here only leaves this record out of the signed-off record
					// ids. Its job id may already be in the job-id list, for example when reading
					// the display name throws.
					try{
						String recordID = record.getRecordId();
						String jobId = record.getWorkflowJobId();
						signedOffJobIds.add(jobId);
						if(!isViewOpen){
							signedOffJobNames.add(record.getMicroArray().getAttribute("Global Display Name"));
						}else{
							if(currrecordID.equalsIgnoreCase(recordID)){
								shouldRefreshView =true;
							}
						}
						signedOffRecordIds.add(recordID);
					}catch(CGHException e){
						e.printStackTrace();
					}
				}
				//if multi sample triage record is checked out
				if(checkedOutRecList.size()>0){
					JTextArea ta = new JTextArea(6,50); 
					ta.setText(CGHMessages.getPattern(CYTOMessageKeys.MULTIPLE_CHECK_IN_CONFIRM_MESSAGE,new Object[] {checkedInBuilder.toString()}));
					ta.setEditable(false);
					JScrollPane scroll = new JScrollPane(ta);
					int returnVal = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(),
							scroll,CGHMessages.getMessage(31570),JOptionPane.YES_NO_OPTION);
					// Declining or closing the dialog sets DO_NOT_SIGN_OFF_RECORD and returns
					// false. The finally block below still stores the job ids and names gathered
					// so far.
					if(JOptionPane.NO_OPTION==returnVal || JOptionPane.CLOSED_OPTION==returnVal){
						WorkSpace.getInstance().set(CytoWorkspaceKeys.DO_NOT_SIGN_OFF_RECORD , true);
						return false;
					}
					//set the workspace with checked out records. Checkin job will use the list from here & perform check in
					WorkSpace.getInstance().set(CytoWorkspaceKeys.MULTIPLE_RECORDS_CHECK_IN_FROM_MULTISAMPLE_TRIAGE, checkedOutRecList);
					//Check in the records; that job does nothing while no stacked view is open, so then they are checked in here
					if(!new WCheckInMultisampleTriageRecords().doJob()){
						// Only records checked out by the current user are checked in here; this
						// code leaves the others as they are.
						for (Record checkedOutRec : checkedOutRecList) {
							if (checkedOutRec.isCheckOutByCurrentUser())
								checkedOutRec.checkIn(true);
						}
					}
					//change status of record to checked in
					if(shouldRefreshView && CGHUtil.isStackedViewOpen()){
						StackedTriageView.getInstance().changeDialogStatus("Checked In");
					}
					//reset note workspace keys
					ws.set(CytoWorkspaceKeys.STANDARD_NOTE_TRIAGE_NOTE_MAP, null);
					ws.set(CytoWorkspaceKeys.MULTIPLE_RECORDS_CHECK_IN_FROM_MULTISAMPLE_TRIAGE, null);
				}
				// Reached only without an exception, and this list includes records that were
				// never checked out.
				ws.set(CytoWorkspaceKeys.SIGNED_OFF_RECORDS_IDS, signedOffRecordIds);
				flag=true; //success
			}catch (Exception e) {
				e.printStackTrace();
				objLogger.error(new CGHException(1000,e));
				flag=false; //failure
			}finally{
				// Runs after success, after an exception and after the declined-dialog return, so
				// these two lists are stored whenever the record list is processed.
				ws.set(CytoWorkspaceKeys.SUCESSFULLY_SIGNED_OFF_JOB_IDS, signedOffJobIds);
				ws.set(CytoWorkspaceKeys.SUCESSFULLY_SIGNED_OFF_JOB_NAME, signedOffJobNames);
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob")); 
		
		return flag;
	}
}
