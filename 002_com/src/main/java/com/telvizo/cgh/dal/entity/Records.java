/*
 * Each lookup passes the persistence manager the entity "Record", an optional key, a query name
 * and an optional argument, then casts the returned object to the expected type. Most methods
 * catch Throwable, log it wrapped in a CGHException with code 1000, and return null; the five
 * string getters at the end return "" instead. A null key skips the query in most methods, so a
 * null result can mean no data, missing input or a failure. isSNPResultAvailableForRecord is the
 * only method with state: it caches answers per record id in softhashmap while holding the
 * object's lock.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.SoftHashMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Record lookups through the persistence layer, using hard-coded query
 * names and returned structures.
 */
public class Records {

	private static final Logger objLogger = Logger.getLogger(Records.class.getName());
	/**
	 * Holds the SNP-availability answer per record id. Both true and false answers are stored, so
	 * a later change to the stored property is not seen while the entry remains.
	 */
	private SoftHashMap softhashmap = new SoftHashMap();
	/**
	 * Returns null for a null id, when no record is found, or when the lookup or the cast fails.
	 */
	public Record getRecordById(String recordId) {
		Record returnData = null;
		if(recordId != null) {
			try {
				returnData =  (Record) PersistenceManager.getReference().getValue (
					"Record", recordId, "RECORD_BY_ID",
					null);
			} catch (Throwable e) {
				objLogger.error(new CGHException(1000, e));
			}
		}
		return returnData;
	}
	
	/**
	 * The query name alone selects the ids, with neither key nor argument. The cast is unchecked,
	 * so element types are not verified here.
	 */
	public List<String> getRecordIds() {
		List<String> data = null;
		try {
			Object tempData =  PersistenceManager.getReference ().getValue (
				"Record", null,
				"RECORD_IDS", null );
			if(tempData != null)
			    data = (List<String>)tempData;
		} catch ( Throwable e ) {
			objLogger.error(new CGHException(1000,  e));
		}
		return data;
	}
	
	public Record getRecordByAbrResId(String abrResultId) {
		Record returnData = null;
		if(abrResultId != null){
			try {
				returnData =  (Record) PersistenceManager.getReference().getValue (
					"Record", abrResultId, "RECORD_BY_ABR_RESULT",
					null);
			} catch (Throwable e) {
				objLogger.error(new CGHException(1000, e));
			}
		}
		return returnData;
	}
	
	public List<Record> getRecordList () {
	    return getRecordList(false);
	}
	
	/**
	 * Returns all records; the flag is passed through to the persistence query.
	 * 
	 * @param isReportQuery whether the list is requested for a report
	 */
	public List<Record> getRecordList(boolean isReportQuery) {
		objLogger.debug("isReportQuery = "+isReportQuery);
		List<Record> returnList = null;
		try {
			Object objList =  PersistenceManager.getReference ().getValue (
				"Record", null,
				"All", isReportQuery );
			// This is an unchecked generic cast: a list holding other element types passes here
			// and fails only when its elements are used.
			if(objList != null)
				returnList = (List<Record>)objList;
		} catch ( Throwable e ) {
			objLogger.error(new CGHException(1000,  e));
		}
		return returnList;
	}
	
	public List<RecordNotes> getAllRecordNotesList (){
		List<RecordNotes> returnList = null;
		try {
			// Passes false as the argument, the same value that getRecordList() sends.
			Object objList =  PersistenceManager.getReference ().getValue (
				"Record", null,
				"ALL_RECORD_NOTES", false );
			if(objList != null)
				returnList = (List<RecordNotes>)objList;
		} catch ( Throwable e ) {
			objLogger.error(new CGHException(1000,  e));
		}
		return returnList;

	}
	
	@SuppressWarnings("unchecked")
	public List<Record> getRecordsWithGivenStatus(String status) {
		List<Record> returnData = null;
		
		// The if governs the whole try block, so a null status skips both the translation and the
		// query and returns null.
		if ( status != null )
			try {
				//Map a readable status name back to the original triage status
				status = CGHUtil.getOriginalTriageStatus(status);
				Object dataObject = PersistenceManager
						.getReference().getValue("Record", null,
								"RECORD_BY_STATUS", status);

				if (dataObject != null) {
					returnData = (List<Record>) dataObject;
				}
			} catch ( Throwable e ) {
				objLogger.error(new CGHException(1000,  e));
			}
		
		return returnData;
	}
	
	public List<Record>  getAllRecordForMicroArray(String microArrayId) {
		List<Record> returnData = null;
		
		try {
			// A null, empty or whitespace-only id such as "  " skips the query and returns null.
			if(microArrayId != null && !microArrayId.trim().equals("")){
				Object dataObject = PersistenceManager
						.getReference().getValue("Record", null,
								"RECORD_FOR_MICROARRAY", microArrayId);
				if (dataObject != null) {
					returnData = (List<Record>) dataObject;
				}
			}
		} catch ( Throwable e ) {
			objLogger.error(new CGHException(1000,  e));
		}
		
		return returnData;
	}
	
	/**
	 * Returns true whenever a record was given and delete() returned. Exceptions from delete() are
	 * not caught here and reach the caller.
	 */
	public boolean deleteRecord(Record oRecord) {
        boolean deleted = false;
        
        if ( oRecord != null ) {
            oRecord.delete ();
            deleted = true;
        }
        else
            objLogger.warn("record to delete is null");

        return deleted;
    }
	
	public List<Record> getSignedOffRecordList(String strGblName) {
	    // Starts as an empty list, so a null query result or a caught exception still returns an
	    // empty list rather than null.
	    List<Record> returnList = new ArrayList<Record>();
	    try {
            Object objList =  PersistenceManager.getReference ().getValue (
            	"Record", null,
                "SIGMED_OFF_RECORD_FOR_GB", strGblName );
            if(objList != null)
                returnList = (ArrayList<Record>)objList;
        } catch ( CGHException e ) {
        	objLogger.error(new CGHException(1000,  e));
        } catch ( IncompleteImportException e ) {
        	objLogger.error(new CGHException(1000,  e));
        }
        
        return returnList;
	}
	
	/**
	 * Returns the aberration result id, or null for a null record id, when there is no result, or
	 * on failure.
	 */
	public String getAberrationResIdForRecord(String recordId) {
		String aberResultId = null;
		if(recordId != null ){
			try {
				Object abrResultData =  PersistenceManager.getReference ().getValue (
					"Record", recordId,
					"ABR_RES_ID_FOR_REC", null );
				if(abrResultData != null)
					aberResultId = (String)abrResultData;
			} catch ( Throwable e ) {
				objLogger.error(new CGHException(1000,  e));	
			}
		}
		return aberResultId;
	}
	
	/**
	 * Follows the same pattern as the method above, using the query name "GENOME_BUILD_FOR_REC".
	 */
	public String getGenomeBuildNameForRecord(String recordId) {
		String buildName = null;
		if (recordId != null) {
			try {
				Object abrResultData =  PersistenceManager.getReference ().getValue (
					"Record", recordId,
					"GENOME_BUILD_FOR_REC", null );
				if(abrResultData != null)
					buildName = (String)abrResultData;
			} catch ( Throwable e ) {
				objLogger.error(new CGHException(1000,  e));
			}
		}
		return buildName;
	}
	

	/**
	 * The method is synchronized so that the check-then-put on softhashmap is not interleaved
	 * between threads. As a result, callers asking about different ids also wait for each other.
	 */
	public synchronized boolean isSNPResultAvailableForRecord(String recordId) {
		// A cached Boolean, whether true or false, ends the call without touching persistence.
		Boolean cached = (Boolean) softhashmap.get(recordId);
		if (cached != null) {
			return cached;
		} else {
			boolean isSNPResultAvailable = false;
			if (recordId != null) {
				try {
					Boolean isSNPResultAvail = null;						
					Object snpResults = null;
					
					//if the property lookup fails, fall back to the record itself
					try {
						snpResults = PersistenceManager.getReference().getValue(
							"Record", recordId, "GET_PROPERTY_FOR_RECORD", 
							"IS_SNP_RESULT_AVAILABLE" );
				
					}catch(Throwable e) {
						// Any failure of the property query is handled the same way as an absent
						// property.
						snpResults = null;
					}	
			
					if(snpResults == null) {
						// Loads the full record only when the property is missing. If that record
						// is also missing, the answer stays false.
						Record record = this.getRecordById(recordId);
						if(record != null) {
							isSNPResultAvail = record.isSNPResultAvailable();
							isSNPResultAvailable = isSNPResultAvail;
						}
						else			
							isSNPResultAvailable = false;
					}  else {
						try {
							// parseBoolean gives true only for "true" in any letter case: "TRUE"
							// gives true, while "yes" or "1" give false.
							isSNPResultAvailable = Boolean.parseBoolean(snpResults.toString());	
						}catch(Exception e) {
							objLogger.error("Error occured while converting string to boolean");
						}
					}					
					
				}catch ( Throwable e ) {
					objLogger.error(new CGHException(1000,  e));
				}
			}	
		    // The result is stored even when it came from a failure or a null id, so later calls
		    // get that same outcome from the cache.
		    softhashmap.put(recordId, isSNPResultAvailable);
			return isSNPResultAvailable;
		}
	}
	
	/**
	 * Unlike the lookups above, this passes a null recordId straight to the query. A failure,
	 * including a non-String result failing the cast, yields "", while a query that returns null
	 * still yields null.
	 */
	public String getDesignId(String recordId){
		try {
			return (String) PersistenceManager.getReference().getValue (
				"Record", recordId, "Design", null);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			return "";
		}
	}
	
	/**
	 * Follows the same pattern as getDesignId, with the query name "WORKFLOW_JOB_ID".
	 */
	public String getWorkflowJobId(String recordId){
		try {
			return (String) PersistenceManager.getReference().getValue (
				"Record", recordId, "WORKFLOW_JOB_ID", null);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			return "";
		}
	}
	
	/**
	 * Follows the same pattern, with the query name "array": "" on failure, and null when the
	 * query finds nothing.
	 */
	public String getMicroArrayId(String recordId){
		try {
			return (String) PersistenceManager.getReference().getValue (
				"Record", recordId, "array", null);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			return "";
		}
	}
	
	/**
	 * Follows the same pattern, with the query name "person".
	 */
	public String getUserId(String recordId){
		try {
			return (String) PersistenceManager.getReference().getValue (
				"Record", recordId, "person", null);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			return "";
		}
	}
	
	/**
	 * Follows the same pattern, with the query name "Analysis Method", which contains a space and
	 * must match exactly.
	 */
	public String getAnalysisMethodId(String recordId){
		try {
			return (String) PersistenceManager.getReference().getValue (
				"Record", recordId, "Analysis Method", null);
		} catch (Throwable e) {
			objLogger.error(new CGHException(1000, e));
			return "";
		}
	}
}
