/*
 * Signs off a batch of records taken from the shared WorkSpace. doJob attaches sign-off comments
 * to the records and notes each record's report directory and template. It then generates reports,
 * persists state 4 with rebuilt triage logs, and refreshes the stacked view title and sign-off
 * timestamps. doJob must set the records field before addsignOffRecordLogs reads it, and the
 * comments must already be in the record properties because the log builder reads
 * SIGNED_OFF_COMMENTS back from them. A CGHException in the main sequence makes the job return
 * false, while a failed per-record lookup is only printed and that record's entry is skipped.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.TriageLog;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.stacked.StackedTriageView;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

public class WSignOffMultipleRecords extends Worker{
    private WorkSpace ws = WorkSpace.getInstance();
    private static Logger objLogger = Logger.getLogger(WSignOffMultipleRecords.class.getName());
    /**
     * Holds the batch loaded from RECORDS_TO_SIGN_OFF on each doJob call; addsignOffRecordLogs
     * iterates it, so it must be filled first.
     */
    private List<Record> records;
    @Override
    public boolean doJob() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

        // Touching database to check connection
        AbstractPersistenceType.getInstance().checkConnectionToDatabase();
        // Start time for the elapsed-milliseconds debug line written at the end of the job.
        long oldTime = System.currentTimeMillis();
        boolean result = false;
        Object objRecords = ws.get(CytoWorkspaceKeys.RECORDS_TO_SIGN_OFF);
        
        // A missing record list ends the job before any database write.
        if(objRecords==null){
            objLogger.error("Didn't get any record for sign off");
            return false;
        }
        else{
           records = (List<Record>)objRecords; 
        }
        
        
        StackedTriageView stackedTriageView = StackedTriageView.getInstance();
        boolean iSstackView = CGHUtil.isStackedViewOpen();
        
        int recordsSize = records.size();
        Object recordsIdObject = ws.get(CytoWorkspaceKeys.SIGNED_OFF_RECORDS_IDS);
        @SuppressWarnings("unused")
		List<String> recordsIds = null; 
        // A value that is not a List is treated like a missing one, so the guard below skips the
        // whole sign-off and the job returns false.
        recordsIds = (recordsIdObject!=null&& (recordsIdObject instanceof List<?>) ? (List<String>) recordsIdObject:null);
        List<String> reportTemplates = new ArrayList<String>();
        
        // Sign-off needs both non-empty records and non-empty ids; the ids, not the Record
        // objects, drive report generation and the joined id string persisted below.
        if (records != null && recordsSize > 0 && recordsIds != null && recordsIds.size()>0) {
            try {	            	
                Object comments = ws.get(CytoWorkspaceKeys.SIGN_OFF_COMMENTS);
                // With no comments at all, no properties are updated, no report directory map is
                // stored and reportTemplates stays empty, but reports and logs are still produced.
                if (comments != null) {
                	Map<String,String> signedOffReportDir = new HashMap<String,String>();
                	// A List of comments is matched to records by position, so it must hold at
                	// least as many entries as there are records; comment i goes to record i.
                	if(comments instanceof List<?>){
                		@SuppressWarnings("unchecked")
                		final List<String> commentList = (List<String>) comments;
                		IntStream.range(0, recordsSize).forEach((i)->{
    	                	Record recordItem = records.get(i);
    	                    Map<String, String> recordProperties = recordItem.getProperties();
    	                    recordProperties.put("SIGNED_OFF_COMMENTS", commentList.get(i));
    	                    recordItem.setProperties(recordProperties);
    	                    String recId = recordItem.getRecordId();
    	                    try {
    	                        // The report directory is derived from the record's stored Job
    	                        // Name and its workflow job id; if the lookup throws, that record
    	                        // simply gets no entry in the map.
    	                        signedOffReportDir.put(recId,CGHUtil.getCommonStorageReportPath((String) PersistenceManager.getReference().getValue("Record",recId,"Job Name",null),recordItem.getWorkflowJobId()));
							} catch (CGHException | IncompleteImportException e) {
								e.printStackTrace();
							}
    	                    // Only records present in the per-record template map add a template
    	                    // id, so reportTemplates can be shorter than the record list.
    	                    LiteCytoReportTemplate record_template = ws.getSelectedCytoReportRecordandTemplate().get(recId);
    	                    if(record_template!=null) {
    	                    	reportTemplates.add(record_template.getId());
    	                    }
    	                    
    	                });
                	
 	                // All modified records are written in one batch after the loop, whereas the
 	                // single-comment branch updates one record.
 	                AbstractPersistenceType.getInstance().updateMultipleRecordProperties(records);
                	}
                	else if (comments instanceof String){
                		// A single String comment is applied only to the first record, so this
                		// branch fits a one-record sign-off.
                		Record oneRecord = records.get(0);
	                    Map<String, String> recordProperties = oneRecord.getProperties();
	                    recordProperties.put("SIGNED_OFF_COMMENTS", comments.toString());
	                    oneRecord.setProperties(recordProperties);
	                    AbstractPersistenceType.getInstance().updateRecordProperties(oneRecord);
	                    
	                    try {
	                    	String recId = oneRecord.getRecordId();
		                    signedOffReportDir.put(recId,CGHUtil.getCommonStorageReportPath((String) PersistenceManager.getReference().getValue("Record",recId,"Job Name",null),oneRecord.getWorkflowJobId()));
						} catch (CGHException | IncompleteImportException e) {
							e.printStackTrace();
						}
	                    
	                    LiteCytoReportTemplate selectedCytoReportTemplate = ws.getSelectedCytoReportTemplate();
	                    // Temporary template settings take precedence and are passed as the
	                    // literal CUSTOMTEMPLATE id instead of a stored template id.
	                    if(ws.get(CytoWorkspaceKeys.CYTO_TEMPLATE_TEMPORARY_SETTINGS) != null) reportTemplates.add("CUSTOMTEMPLATE");
	                    else if(selectedCytoReportTemplate!=null) {
	                    	// This looks up the per-record template map, not the selected template
	                    	// checked above; a record with no entry adds no template.
	                    	LiteCytoReportTemplate recordTemplate = ws.getSelectedCytoReportRecordandTemplate().get(oneRecord.getRecordId());
	                    	if(recordTemplate!=null) reportTemplates.add(recordTemplate.getId());
	                    }
                 	
                	}
                    
                	// Published so later steps can look up each record's report directory by
                	// record id.
                	ws.set(CytoWorkspaceKeys.SIGNED_OFF_REPORT_DIR,signedOffReportDir);
                }

               // Reports are generated before state changes are persisted; any CGHException in
               // this sequence skips the remaining steps and leaves result false.
               CytoUtil.generateReportsForMultipleRecords(recordsIds,"Sign Off/Unlock/Undo Checkout Records",reportTemplates,iSstackView);
                
                // Logs are built after the comments were put into record properties, so each
                // record's comment entry is part of the persisted logs.
                Map<String, List> recLogsMap = addsignOffRecordLogs();
                String recordsJoinedby = String.join(",", recordsIds);
                // One call persists state 4, the current user and the comma-joined ids, for
                // example ids r1 and r2 give "r1,r2"; the genome build comes from the first record
                // only.
                PersistenceManager.getReference().setValue("Record","SIGN_OFF_OR_UNLOCK", "SIGN_OFF_OR_UNLOCK", new Object[]{4, CGHUtil.getCurrentUser(),true,recordsJoinedby,records.get(0).getGenomeBuild()}, recLogsMap);
                // Mirrors the persisted state on the in-memory records so code reading them sees
                // them as signed off.
                records.stream().forEach(rec -> rec.setState(4));
                
                if(iSstackView) {
                	//update Triage Title for multisample UI
                    stackedTriageView.setMultiSampleTriageTitle(stackedTriageView.getStackedMediator().getSelectedRecord().getTriageRecordStatus());
                }
               
                AbstractPersistenceType.getInstance().updateSignOffUnlockTime();
                // With a selected record in the stacked view, only its genome build gets the
                // lift-over update; otherwise each record's build is updated in turn, which can
                // repeat the same build.
                if(stackedTriageView.getStackedMediator() != null && stackedTriageView.getStackedMediator().getSelectedRecord() != null) {
                	AbstractPersistenceType.getInstance().updateLiftOverAnnotationAndSignOffUnlockTime(stackedTriageView.getStackedMediator().getSelectedRecord().getGenomeBuild(), "record_signoff_time");
                }
                else records.stream().forEach((recItem)-> AbstractPersistenceType.getInstance().updateLiftOverAnnotationAndSignOffUnlockTime(recItem.getGenomeBuild(), "record_signoff_time"));
                
                // Reached only when no CGHException interrupted the sequence above.
                result = true;
            } catch (CGHException cghExp) {
            	cghExp.printStackTrace();
                objLogger.error(new CGHException(1000, cghExp));
            }
        }

        long newTime = System.currentTimeMillis() - oldTime;
        String debugStr = "******* Total time taken to sign off multiple records: " + newTime + "Millisec *******";
        objLogger.debug(debugStr);
        objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

        return result;
    }
    
 
    
    /**
     * Builds, for each record id, that record's stored triage logs plus new entries: a
     * SIGNED_OFF_COMMENTS entry when the comment is not blank, and always a SignOut entry, sorted
     * by the elements' natural order. A record whose log lookup throws is left out of the map, and
     * an empty map is returned when records is null or empty.
     */
    private Map<String, List> addsignOffRecordLogs(){
        Map<String, List> recLogsMap = new HashMap<>();
        if(records!=null && records.size()>0) {
        	for(Record recItem:records) {
        		 String recId = recItem.getRecordId();
        		 try {
					List recLogs = (List) PersistenceManager.getReference().getValue("Record",recId,"GET_LOGS_BY_RECORD_ID",null);
					// A record with no stored logs starts from an empty list so the new entries
					// are still added.
					recLogs = recLogs==null ? new ArrayList<>() : recLogs;
					Map<String, String> recProperties = recItem.getProperties();
	                String signedOffComments = recProperties.get("SIGNED_OFF_COMMENTS");
	                if (signedOffComments != null && !signedOffComments.trim().isEmpty()) {
	                	recLogs.add(getRecordLogObject("",signedOffComments,"SIGNED_OFF_COMMENTS", new Date()));
	                }
	                recLogs.add(getRecordLogObject("","","SignOut", new Date()));
	                Collections.sort(recLogs);
	                recLogsMap.put(recId, recLogs);
				} catch (CGHException | IncompleteImportException e) {
					e.printStackTrace();
				}
        	}
        }
        	return recLogsMap;
    }
    /**
     * Creates a log entry stamped with the owner id from the persistence layer; callers pass empty
     * strings for values they do not track, such as the old value.
     */
    public TriageLog getRecordLogObject(String oldValue,String newValue,String logEvent,Date logTime) {
    	TriageLog logObj = new TriageLog();
    	String currentUserID = AbstractPersistenceType.getInstance().getOwnerId();
    	logObj.setUserId(currentUserID);
    	logObj.setOldValue(oldValue);
    	logObj.setNewValue(newValue);
    	logObj.setLogEvent(logEvent);
    	logObj.setLogTime(logTime);
    	return logObj;
    }
}
