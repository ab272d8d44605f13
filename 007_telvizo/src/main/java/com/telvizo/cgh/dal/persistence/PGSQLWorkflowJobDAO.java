/*
 * Reads and writes workflow job records in the cyto_workflow_job and cyto_workflowjob_data tables
 * through Spring's JdbcTemplate, with most SQL text looked up by key from DatabaseQueryReader.
 * Callers go through two dispatchers keyed by an attribute string: getValue picks a query or
 * helper and returns its result as Object, and setValue picks an insert or an update. A job's
 * properties are kept as one JSON object in the other_settings column, and its conditions and log
 * in the other_data and workflow_log columns, so most branches parse JSON into a Map, change it
 * and write the whole object back. Map-shaped keys are bound as positional parameters in the map's
 * iteration order, and values compared with JSON columns are sent untyped so the database casts
 * them.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Workflow;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.earray.platform.util.SpringFramework;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.SqlParameterValue;

/**
 * Data access object to handle data related to workflow jobs
 */
public class PGSQLWorkflowJobDAO implements CghDAO{

	private final Logger logger = Logger.getLogger(PGSQLWorkflowJobDAO.class.getName());
	
	/**
	 * Dispatches on attribute. The first branch that matches either returns at once or stores its
	 * result in value, which is returned at the end. An unknown attribute yields null, as does a
	 * null attribute with a null id. Most lookups bind id as their single query parameter.
	 * Branches that need more take it from keys, which must then be a Map whose values are bound
	 * in order, or a String where it is cast.
	 */
	@Override
	public Object getValue(String id, String attribute, Object keys) throws CGHException{
		Object value = null;
		
        Map<String, Object> keyMap = null;
        Object[] keyValues = null;
        
        // This check runs before anything else, so keys must be the String parameter here and id
        // is ignored. The count comes back as an Integer.
        if (attribute != null && attribute.equalsIgnoreCase("Analysis Method count")) {
		  value =  NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.ids.by.analysis.method"), new String[] {(String)keys}, Integer.class, 0);
          return value;
        }
        
        // keyValues stays null unless keys is a Map. Branches that bind keyValues depend on the
        // caller's map iterating in the order of the query's placeholders.
        if (keys instanceof Map<?, ?>) {
          keyMap = (Map<String, Object>) keys;
          keyValues = convertMapToParams(keyMap);
        }
        // An id with no attribute loads the whole job, with id as the only bound value of the
        // by-id query.
        if ( (id != null) && (attribute == null || attribute.isEmpty()))
        {
          value = getWorkflowJobById(new Object[] {id});
        }
        else if(attribute != null){
        	// These names are accepted but not kept in this table, so the call returns null
        	// without touching the database. setValue drops writes to the same names.
        	if(attribute.equalsIgnoreCase("qcMetricFilterArrays.txt")
        			|| attribute.equalsIgnoreCase("extractionStatus")
        			|| attribute.equalsIgnoreCase("WorkflowMicroarrayDesigns.properties")
        			|| attribute.equalsIgnoreCase("wfArrayMap")){
        		
        		return value;
        	}else if(attribute.equals("IS_MICROARRAY_WITH_ID_PRESENT")){
        		// Returns the matching row count as an Integer, so a caller tests for a value
        		// above zero to learn whether the microarray exists.
        		value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
         					.getQueryForKey("dna.get.microarray.count.by.id"), new Object[]{id}, Integer.class);
        	}else if(attribute.equals("IS_MICROARRAY_WITH_GDN_PRESENT")){
        		value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
         					.getQueryForKey("dna.get.microarray.count.by.gdn"), new Object[]{id}, Integer.class);
        	}else if(attribute.equals("GET_MICROARRAY_FOR_GDN")){
        		// Returns every matching id, or an empty list when nothing matches, because
        		// queryForList returns an empty list rather than null.
        		List<String> microarrayIds =  (List)NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader
         					.getQueryForKey("dna.get.microarray.ids.from.table"), new Object[]{id}, String.class);
        		return microarrayIds;
        	}else if(attribute.equals("GET_DESIGN_ID_FOR_GDN")){
        		// queryForObject throws EmptyResultDataAccessException when no row matches, and
        		// that case maps to null. Any other data access error propagates to the caller.
        		try{
        			String value1 =  (String)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader
         					.getQueryForKey("dna.get.design.id.from.gdn"), new Object[]{id}, String.class);
        			return value1;
        		}catch ( EmptyResultDataAccessException e ){
        			return null;
        		}
        	}else if(attribute.equals("GET_RECORD_ID_OF_PAIRED_IVF")){
        		// Declared final so the anonymous extractor below can add to it. The extractor's
        		// own return value is discarded, and this list is the result.
        		final List<String>  ivfPairedRecordId = new ArrayList<String>();
        		String globalDisplayName = id;
        		
        		// Only single-cell display names have a paired reference. Any other name returns
        		// the empty list without running a query.
        		if(CytoUtil.isNotSingleCellGlobalDisplayName(globalDisplayName)){
        			return ivfPairedRecordId;
        		}
        		
        		// The query matches the reference form of the name together with keys. keys must
        		// be non-null here, because its toString is the first bound value.
        		String referenceGlobalDisplayName = CytoUtil.updateSingleCellGlobalDisplayName(globalDisplayName);
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		template.query(DatabaseQueryReader.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method"),new Object[]{keys.toString(), referenceGlobalDisplayName}, 
        				new ResultSetExtractor<Object>() {
        					
        					@Override
        					public Object extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						// Collects column 1 of every row in result order, keeping
        						// duplicates.
        						while(rs.next()){
        							ivfPairedRecordId.add(rs.getString(1));
        						}
        						
        						return null;
        					}
        				});
        		
        		return ivfPairedRecordId;
        	}else if(attribute.equals("GET_WF_TYPE_FOR_IVF_WFS")){
        		// Only the first row counts. No row gives null, and a SQL NULL in that row gives
        		// 0, because ResultSet.getInt maps NULL to 0.
        		final String globalDisplayName = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.type.from.gdn"),new Object[]{globalDisplayName}, 
        				new ResultSetExtractor<Integer>() {
        					
        					@Override
        					public Integer extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							return rs.getInt(1);
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_GDN")){
        		final String microarrayId = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		// Here id is taken as a microarray id. The result is the first column of the first
        		// metadata row, or null when no metadata row exists.
        		return template.query(DatabaseQueryReader.getQueryForKey("dna.get.attribute.from.dna.microarray.metadata"),new Object[]{microarrayId}, 
        				new ResultSetExtractor<String>() {
        					
        					@Override
        					public String extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							return rs.getString(1);
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_WF_ID_FOR_GDN")){
        		final String globalDisplayName = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		// Works like GET_WF_TYPE_FOR_IVF_WFS but returns column 1 as a String, or null
        		// when the display name has no workflow row.
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.id.from.gdn"),new Object[]{globalDisplayName}, 
        				new ResultSetExtractor<String>() {
        					
        					@Override
        					public String extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							return rs.getString(1);
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_WF_TYPE_FOR_SELECTED_RECORD")){
        		final String recordId = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		// Here id is a record id. The result is the first row's column 1 as an Integer, 0
        		// for a SQL NULL, and null when no row matches.
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.type.from.record.id"),new Object[]{recordId}, 
        				new ResultSetExtractor<Integer>() {
        					
        					@Override
        					public Integer extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							return rs.getInt(1);
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_REF_FILE_PATH")){
        		final String recordId = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		// Here id is a record id. The extractor reads only the first row and returns null
        		// when none matches.
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.ref.file.path.from.record.id"),new Object[]{recordId}, 
        				new ResultSetExtractor<String>() {
        					
        					@Override
        					public String extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						
        						if(rs.next()){
        							// Joins the two columns with two backslash characters and
        							// appends the zip name, then removes every double quote. For
        							// columns D:\out and job1, the result is
        							// D:\out\\job1\\FE_Common_Extracts.zip.
        							return (rs.getString(1) + "\\\\" + rs.getString(2)+ "\\\\FE_Common_Extracts.zip").replaceAll("\"", "");
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_ARRAY_POSITION")){
        		final String recordId = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.array.pos.from.record.id"),new Object[]{recordId}, 
        				new ResultSetExtractor<String>() {
        					
        					@Override
        					public String extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							// Keeps the second and third underscore-separated parts of
        							// column 1, so a value of A_12_34_B yields 12_34. A value with
        							// fewer than three parts throws ArrayIndexOutOfBoundsException
        							// out of the extractor.
        							return rs.getString(1).split("_")[1] + "_" + rs.getString(1).split("_")[2];
        						}
        						
        						return null;
        					}
        				});
        		
        	}else if(attribute.equals("GET_CHANNEL_NAME")){
        		final String recordId = id;
        		JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
        		return template.query(DatabaseQueryReader.getQueryForKey("cyto.get.channel.name.from.record.id"),new Object[]{recordId}, 
        				new ResultSetExtractor<String>() {
        					
        					@Override
        					public String extractData(ResultSet rs) throws SQLException,
        							DataAccessException {
        						
        						if(rs.next()){
        							// Strips every double quote, so a stored "red" comes back as
        							// red.
        							return (rs.getString(1)).replaceAll("\"", "");
        						}
        						
        						return null;
        					}
        				});
        	}else if(id != null && attribute.equalsIgnoreCase("generalInfo")){
        		// Builds the whole general-info map from the job row and its step. An unknown id
        		// gives an empty map, not null.
        		value = getGeneralInfo(id);
        	}
        	else if(id != null && (attribute.equalsIgnoreCase("expName") ||
        							attribute.equalsIgnoreCase("priority")||
        							attribute.equalsIgnoreCase("workflowID")||
        							attribute.equalsIgnoreCase("tabName")||
        							attribute.equalsIgnoreCase("context")||
        							attribute.equalsIgnoreCase("step")||
        							attribute.equalsIgnoreCase("workflowName"))){
        		
        		// Because this branch is tested first, workflowID, workflowName and step with a
        		// non-null id are answered from the general-info map. The later branches that list
        		// those names are reached only when id is null. The map lookup uses attribute
        		// exactly as passed, so only the exact-case key finds a value, even though the
        		// test ignores case.
        		value = getGeneralInfo(id).get(attribute);
        		
        	}else if(attribute.equalsIgnoreCase("analysisid") ||
	        		attribute.equalsIgnoreCase("microarrayid")||
					attribute.equalsIgnoreCase("ParentId")||
					attribute.equalsIgnoreCase("workflow_type")||
					attribute.equalsIgnoreCase("name")||
					attribute.equalsIgnoreCase("Description")||
					attribute.equalsIgnoreCase("status")||
					attribute.equalsIgnoreCase("outputlocation") ||
					attribute.equalsIgnoreCase("loglocation")||
					attribute.equalsIgnoreCase("workflowName")||
					attribute.equalsIgnoreCase("workflowID")||
					attribute.equals("state")){
        		
        		// The status column also answers to state. Only the listed names reach
        		// getColumndata, which splices the name into the select list.
        		if(attribute.equals("state"))
        			attribute = "status";
        		
        		value = getColumndata(attribute , id);
        	}else if(attribute.equalsIgnoreCase("other_settings") 
        			|| attribute.equalsIgnoreCase("job_property") 
        			|| attribute.equalsIgnoreCase("WORKFLOW_JOB_PROPERTIES")){
        		// All three names read the same other_settings JSON column and parse it into a
        		// Map.
        		String attributeName = "other_settings";
        		
        		value =  JSONUtil.convertJSONToObject(getColumndata(attributeName, id).toString(), Map.class);
        		
        		// job_property narrows the map to one entry, whose key is the Property_Name value
        		// taken from keys, so keys must be a Map here.
        		if(attribute.equalsIgnoreCase("job_property")){
        			Map<String, Object> otherSettings = (Map)value;
        			if(otherSettings != null){
        				value = otherSettings.get(keyMap.get("Property_Name"));
        			}else{
        				value = null;
        			}
        		}
        	}else if(attribute.equalsIgnoreCase("WORKFLOW_LOG") 
        			|| attribute.equalsIgnoreCase("workflowConditionMap") 
        			|| attribute.equalsIgnoreCase("step")){
        		
        		
        		// workflowConditionMap reads the other_data column through getWorkFlowJobData,
        		// which returns it as a Map with its step entry removed. step returns only that
        		// entry, and WORKFLOW_LOG returns the raw column.
        		if(attribute.equalsIgnoreCase("workflowConditionMap")){
        			attribute = "other_data";
        		}
        		value = getWorkFlowJobData(id, attribute);
        	}else if(attribute.equals("Workflow") || attribute.equals("DNAx_WORKFLOW")){
        		// Both names resolve the job's analysis method to a Workflow and wrap it together
        		// with its two parameter sets.
        		value = getWorkFlowEntity(id);
        	}else if(attribute.equalsIgnoreCase("getAllCompletedWorkflows"))
        	{
        		value = getAllCompletedWorkflows();
        	}else if(attribute.equalsIgnoreCase("getAllCompletedWorkflows_WithoutDataClearance"))
        	{
        		value = getAllCompletedWorkflows_WithoutDataClearance();
        	}else if(attribute.equalsIgnoreCase("getAllNonCompletedWorkflows"))
        	{
        		value = (java.util.List<String>) getAllNonCompletedWorkflows();
        	}else if(attribute.equalsIgnoreCase("getAllWorkflowsObj_Incomplete"))
        	{
        		value = (java.util.List<WorkflowJob>) getAllWorkflowJobs_Incomplete();
        	}else if(attribute.equalsIgnoreCase("getAllFailedWorkflows"))
        	{
        		value = (java.util.List<String>) getAllFailedWorkflows();
        	}else if(attribute.equalsIgnoreCase("getAllWorkflowJobs"))
        	{
        		value = (java.util.List<WorkflowJob>) getAllWorkflowJobs();
        	}else if(attribute.equalsIgnoreCase("getWorkflowJobById"))
        	{
        		// Unlike the no-attribute case above, this by-id lookup binds every value of the
        		// keys map.
        		value =  getWorkflowJobById(keyValues);
        	}else if(attribute.equalsIgnoreCase("getAllJobsSubmittedbyMyMachine"))
        	{
        		value = (java.util.List<String>) getAllJobsSubmittedbyMyMachine(keyValues);
        	}else if(attribute.equalsIgnoreCase("getAllWorkflowsOfState"))
        	{
        		value =  (java.util.List<String>) (getAllWorkflowsOfState(keyValues));
        		
        	}else if(attribute.equalsIgnoreCase("getNewJobs"))
        	{
        		value = getNewJobs(keyValues);
        	}else if(attribute.equalsIgnoreCase("getAllWorkflowsIds"))
        	{
        		value = (java.util.List<String>) getAllWorkflowsIds();
        	}else if(attribute.equalsIgnoreCase("getAllJobsProperties"))
        	{
        		// Passes keys unchanged, because getAllJobsProperties expects a List of job ids
        		// rather than a Map.
        		value = getAllJobsProperties(keys);
        	}else if(attribute.equalsIgnoreCase("getAllWorkflowsConsoleJob"))
        	{
        		value = getAllWorkflowsConsoleJob(keyValues);
        	}else if(attribute.equalsIgnoreCase("getJobIdFromType"))
        	{
        		value = getJobIdFromType(keyValues);
        	}else if(attribute.equalsIgnoreCase("getJobsForArray")) 
            {
        		value = getJobsForArray(keyValues);
            }else if(attribute.equalsIgnoreCase("getWorkFlowIdStatus"))
            {
        		value = getWorkFlowIdStatus();
            }else if(attribute.equalsIgnoreCase("getWaitingWorkflowsCount"))
            {
        		value = getWaitingWorkflowsCount(keyValues);
            }else if(attribute.equalsIgnoreCase("getUserIdForWorkflow"))
            {
        		// queryForObject throws when the workflow has no row, so that case propagates
        		// instead of returning null.
        		value = (String)NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.id.for.workflow.id"), new Object[] { 
                        id }, String.class);
            }else if(attribute.equalsIgnoreCase("getWorkflowJobsCountForGDN"))
            {
        		value = getWorkflowJobsCountForGDN(keyValues);
            }else if(attribute.equalsIgnoreCase("getWorkflowJobsCountForGDNList"))
            {
        		// Passes the map's keys and values separately. getWorkflowJobsCountForGDNList
        		// pairs them by position, which works because both come from iterating the same
        		// map.
        		value = getWorkflowJobsCountForGDNList(keyMap.keySet(),keyValues);
            }else if(attribute.equalsIgnoreCase("COUNT_PER_ARRAY"))
            {
        		// Follows the same pattern as the analysis-method count but is reached only after
        		// the id checks above. keys must be a String here.
        		value = (Object)NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.count.workflow.job.by.microarray"), new String[] {(String)keys}, Integer.class, 0);
            }
        	else if(attribute.equals("IS_TRIAGE_AUDIT_PRESENT_FOR_JOB_ID")){
    			JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
    			String jobId = id;
    			// Returns true at the first row whose column 1 is not null, not empty and not the
    			// empty JSON array text []. No rows, or only such empty values, give false. An
    			// exception while reading a row stops the scan and gives false.
    			return jdbcTemplate.query(DatabaseQueryReader.getQueryForKey("cyto.get.audit.for.rec"),new Object[]{jobId},
    					new ResultSetExtractor<Boolean>() {

    						@Override
    						public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {

    							while(rs.next())
    							{
    								try{
    									String arg = rs.getString(1);
    									if(arg!=null && !arg.equals("") && !arg.equals("[]")){
    										return true;
    									}
    								}catch(Exception ex){
    									return false;
    								}
    							}

    							return false;
    						}
    					});
    		}else if(attribute.equals("GET_FAILED_ABORTED_WORKFLOW_IDS_FOR_MICROARRAY")){
    			// Both of these bind the keys map's values in order and return the query's result
    			// directly.
    			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.failed.aborted.workflow.job.id.from.micid"),
    					keyValues,String.class);
    		}else if(attribute.equals("CHECK_IF_RUNNING_WAITING_WORKFLOWS_FOR_MICROARRAY")){
    			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.running.waiting.workflow.exists.from.micid"),
    					keyValues,Boolean.class);
    		}
        	
        }

        
        return value;
	}
	
	/**
	 * Counts the waiting and running workflows submitted from the given machine.
	 */
	private Object getWaitingWorkflowsCount(Object keyValues[]){
		  Object count = null;
		  
		  // Builds a one-key JSON object from the lowercased machine name, so HOST-7 becomes
		  // {"USER_HOST_MACHINE":"host-7"}. setValue also stores USER_HOST_MACHINE lowercased, so
		  // the case matches.
		  String condition = "{\"USER_HOST_MACHINE\":" + "\"" + keyValues[0].toString().toLowerCase() + "\"" + "}";
		  // The stored query text stops just before its last operand, so a placeholder for the
		  // JSON value is appended.
		  String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.waiting.running.workflows.count") + " ?";
		  
		
		   try{
		  	// The JSON is bound untyped so the database casts it to the type the comparison needs.
		  	// Any failure is printed and reported as a count of 0.
		  	count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[]{untypedParameter(condition)}, Integer.class);
		  }catch(Exception ex){
		  	ex.printStackTrace();
		  	count = 0;
		  }
		  
		  return count;
	}
	
	/**
	 * Paged variant. It ignores all of its arguments and always returns null.
	 */
	public Object getValue(String id, String attribute, Object keys, int pageNo, int limit) throws CGHException
	{
		
		return null;
	}
	
	/**
	 * Dispatches on attribute. Ignored names return at once. An empty id with an empty attribute
	 * saves a whole WorkflowJob passed as data. The remaining names update a single column, the
	 * job data row, or one key inside the other_settings JSON. attribute is dereferenced first, so
	 * it must be non-null. data2 is used only by the condition-map and single-cell-reference
	 * branches.
	 */
	@Override
	public void setValue(String id, String attribute, Object data, Object data2) throws CGHException {
		
		
		// These names are not stored in this table, so writes to them are dropped. getValue
		// returns nothing from its store for several of the same names.
		if(attribute.equalsIgnoreCase("DNAx_WORKFLOW") 
				|| attribute.equalsIgnoreCase("generalInfo")
				|| attribute.equalsIgnoreCase("Workflow")
				|| attribute.equalsIgnoreCase("qcMetricFilterArrays.txt")
				|| attribute.equalsIgnoreCase("extractionStatus")
				|| attribute.equalsIgnoreCase("WorkflowMicroarrayDesigns.properties")
				|| attribute.equalsIgnoreCase("workflowID")
				|| attribute.equalsIgnoreCase("workflowName")
				|| attribute.equalsIgnoreCase("expName")
        	    || attribute.equalsIgnoreCase("priority")
        	    || attribute.equalsIgnoreCase("tabName")
        	    || attribute.equalsIgnoreCase("context")
        	    || attribute.equalsIgnoreCase("step")
        	    || attribute.equalsIgnoreCase("wfArrayMap")
		
		){
			return ;
		}else if( id.equals("") && (attribute == null || attribute.isEmpty()))
        {
			// Save path: data must be a WorkflowJob. The current user profile is read from
			// SpringFramework's attributes and must be present, because its name and domain are
			// copied below.
			WorkflowJob job = (WorkflowJob)data;
			AuthUserProfileBean objuserbean = (AuthUserProfileBean)SpringFramework.getInstance().getAttribute("earrayUserProfile");
			Map<String, Object> props = job.getProperties();

			// wfType starts from the job's own type, and the workspace checks below may override
			// it. Each later match replaces an earlier one, so a job that is both a single-cell
			// reference and in the reanalysis selection is saved as 5. getWftype labels 4, 5 and 6
			// as Single Cell Reference, Reanalyzed and Single Cell.
			int wfType = job.getWftype();
			
			// A job without properties gets a new map, so the user, host and output entries below
			// can still be added and saved.
			if(props == null)
				props = new HashMap<String, Object>();
			
			Object referenceSampleChannelCombination = WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION);
			
			// Type 4 applies only while an IVF reference channel combination is in the workspace
			// and the job's GLOBAL_DISPLAY_NAME property appears in the IVF reference display-name
			// list.
			if(referenceSampleChannelCombination != null &&
			   (WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_GDN) != null &&
			   ((ArrayList<String>)WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_GDN)).contains(props.get("GLOBAL_DISPLAY_NAME")))
			  )
			   wfType = 4;
			
			// Type 6 needs the same channel combination plus a non-empty IVF workflow list. The
			// microarray's display name is then read from the metadata table, not from the job's
			// properties.
			if(referenceSampleChannelCombination != null &&
					WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN) != null &&
							!((List<String>)WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN)).isEmpty()){
				
			   final String mcrArrayId = job.getMicroArrayId();
			   JdbcTemplate template = NewDatabaseConnectionManager.getJDBCTemplate();
			   String gdn =  (String)template.query(DatabaseQueryReader.getQueryForKey("dna.get.attribute.from.dna.microarray.metadata"),new Object[]{mcrArrayId}, 
		        				new ResultSetExtractor<String>() {
		        					
		        					@Override
		        					public String extractData(ResultSet rs) throws SQLException,
		        							DataAccessException {
		        						
		        						if(rs.next()){
		        							return rs.getString(1);
		        						}
		        						
		        						return null;
		        					}
		        				});
			  
			  
			   // A microarray with no metadata row gives a null gdn, which matches only if the
			   // list holds a null entry.
			   if(((ArrayList<String>)WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN)).contains(gdn)){
				   wfType = 6;
			   }
			}
			
			
			//check if this workflow is for reanalyze or not.
			Object reAnalysisFilesPath = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ARRAY_IDS);
			
			
			// SELECTED_ARRAY_IDS holds pipe-separated ids such as A1|A2|A3. A job whose microarray
			// id equals any of them is saved as type 5.
			if(reAnalysisFilesPath!=null){
				String recordIdLobCGHFiles[] = reAnalysisFilesPath.toString().split("\\|");
				for(String recordId : recordIdLobCGHFiles){
					if(job.getMicroArrayId().equals(recordId)){
						wfType = 5;
					}
				}
			}
			
			
			
			
			
			// Records who submitted the job. These two entries end up in the saved other_settings
			// JSON.
			props.put("USER_NAME", objuserbean.getUserName());
			props.put("USER_DOMAIN", objuserbean.getUserDomain());
			String hostName = "";
			// If the local host name cannot be resolved, it stays empty and USER_HOST_MACHINE is
			// saved as an empty string.
			try {
				hostName = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String outputDir = "";
			// Ids starting with SubmitWFJob send their output to the automated output directory.
			// That directory is read from COMMON_DEFAULT_SETTINGS, which must be present in the
			// workspace. Their id is also added to this machine's on-time summary row. All other
			// jobs use the general workflow output directory.
			if(job.getJobId().startsWith("SubmitWFJob")){
				@SuppressWarnings("unchecked")
				HashMap<String, String> commonDefaultSettings = (HashMap<String, String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
				outputDir = (String) commonDefaultSettings.get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
				//workflow ids against autoworkflow id.
				try{
					Integer autoWorkFlowId = null;
					Set<String> workflowIds = null;
	    			try{
	                   // The summary row is keyed by the auto-processing id registered for this
	                   // machine's lowercased host name. If that lookup fails, the id stays null
	                   // and the steps below still run.
	                   autoWorkFlowId = (Integer)PersistenceManager.getReference().getValue("AutoProcessing", hostName.toLowerCase(), "GET_AUTOWORKFLOWID_BY_MACHINE_NAME", null);
	    			}catch(Exception ex){
	    				ex.printStackTrace();
	    			}
					// Any failure in this bookkeeping is printed and skipped, and the job itself
					// is still saved. This includes a missing summary row, which makes
					// queryForObject throw.
					JdbcTemplate jdbcTemplate = NewDatabaseConnectionManager.getJDBCTemplate();
	    			
	    			//get all previous workflow ids.
	    			String allWFIds = jdbcTemplate.queryForObject("select workflowids from cyto_ontime_wf_summary where autoworkflowid = ?", new Object[]{untypedParameter(String.valueOf(autoWorkFlowId))}, String.class);
	    			
	    			String wfIds = "";
	    			
	    			// With no stored list, the job id becomes the whole value. Otherwise the list
	    			// is extended and split into a set, so a repeated job id is kept once.
	    			if(allWFIds == null){
	    				wfIds = wfIds + job.getJobId();
	    			}else{
	    				wfIds = allWFIds + "," + job.getJobId();
	    				workflowIds = new HashSet<String>();
	    				
	    				String wfIdsArray[] = wfIds.split(",");
	    				
	    				for (String workflowId : wfIdsArray){
	    					workflowIds.add(workflowId);
	    				}
	    				
	    			}
	    			
	    			// Rejoins the set with commas. A HashSet has no fixed order, so a stored a,b
	    			// plus c may be written back as b,c,a.
	    			if(null != workflowIds){
	    				wfIds = "";

		    			for(String wfId:workflowIds){
		    				if(wfIds.equals("")){
		    					wfIds = wfIds + wfId;
		    				}else{
		    					wfIds = wfIds + "," + wfId;
		    				}
		    			}
	    			}
	    			String sqlQuery = "Update cyto_ontime_wf_summary set workflowids = ? where autoworkflowid = ?";
		    		logger.debug( "Final Query :" + sqlQuery );
		    		// The id list is bound as an ordinary string, while the key is sent untyped
		    		// for the database to cast.
		    		jdbcTemplate.update(sqlQuery, wfIds, untypedParameter(String.valueOf(autoWorkFlowId)));
	    		}
	    		catch(Exception ex){
	    			ex.printStackTrace();
	    		}
			}else{
				outputDir = CGHUtil.getWorkflowOutputDirectory();
			}
			
			
			// Backslashes become forward slashes, so C:\out\jobs is saved as C:/out/jobs. A null
			// directory leaves JOB_OUTPUT_DIR unset.
			if(outputDir != null){
				outputDir = outputDir.replace('\\', '/');
				props.put("JOB_OUTPUT_DIR", outputDir);
				logger.debug("Job Output Dir:" + outputDir + " for job: " +  job.getJobId());
			}
			
			// The status key has the form WorkflowStatus/<job id>/, for example
			// WorkflowStatus/SubmitWFJob12/.
			StringBuilder registryKey = new StringBuilder();
			registryKey.append("WorkflowStatus/");
			registryKey.append(job.getJobId()+"/");
			// Lowercased so that the machine lookups, which also lowercase their argument, match
			// however the host name is cased.
			props.put("USER_HOST_MACHINE", hostName.toLowerCase());
			// Serialised only after every entry above has been added, so the user, output and host
			// values are part of the saved other_settings.
			String propsStr = JSONUtil.convertObjectToJSON(props);
			// Thirteen values, in the positional order the save-or-update query expects. The
			// design importer job id comes from the properties, and the computed wfType replaces
			// the job's own type.
			final Object[] args = {job.getJobId(),job.getMicroArrayId(),job.getAnanlysisId(), props.get("JOB_ID_OF_DESIGN_IMPORTER"), job.getPersonId(),
									job.getName(), job.getDescription(), 
									job.getStartTime(),wfType,outputDir,registryKey,propsStr,job.getStatus()};
			
    		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job"),args);
    				
        }else if(attribute.equalsIgnoreCase("analysisid") ||
        		attribute.equalsIgnoreCase("microarrayid")||
				attribute.equalsIgnoreCase("ParentId")||
				attribute.equalsIgnoreCase("workflow_type")||
				attribute.equalsIgnoreCase("name")||
				attribute.equalsIgnoreCase("Description")||
				attribute.equalsIgnoreCase("status")||
				attribute.equals("state")||attribute.equalsIgnoreCase("outputlocation") ||
				attribute.equalsIgnoreCase("loglocation")){
        	
    		// Only the listed column names, matched ignoring case, reach this point, and the name
    		// is spliced into the update. state is stored in the status column.
    		if(attribute.equals("state"))
    			attribute = "status";
    		
        	final String query = "Update cyto_workflow_job set " + attribute + " = ? where workflowid = ?";
        	// The value is sent as text with type OTHER, so the database converts it to the
        	// column's type. For example, an Integer 3 is sent as "3" and cast for the status
        	// column.
        	NewDatabaseConnectionManager.getJDBCTemplate().update(query, untypedParameter(data), id);
        	
        }else if( attribute.equalsIgnoreCase("WORKFLOW_LOG"))
        {
        	//Removing apostrophe (') from the log before it is put into the query.
        	String workflowLog = ((String)data).replaceAll("'","");
        	// The log has its apostrophes removed before binding. An update that changes zero rows
        	// is turned into an exception so the catch below inserts a new data row. The catch
        	// handles any other failed update the same way.
        	try{
        		final String query = "Update cyto_workflowjob_data set workflow_log = ? where job_id = ?";
        		int records = NewDatabaseConnectionManager.getJDBCTemplate().update(query, workflowLog, id);
        		if(records==0)
        		{
        			throw new Exception("could not update worflow log");
        		}
        		
        	}
        	catch(Exception e)//if creating new record
        	{
        		// A new data row starts with this log and an empty JSON object for other_data.
        		NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job.data"),new Object[] {id, workflowLog, "{}"});
        	}
        }else if( attribute.equals("SAVE_WORKFLOW_LOG"))
          {
        	// Copies the stored log to the job's console file. data is ignored.
        	appendToLoggersFile(id);
          }
        else if(attribute.equalsIgnoreCase("workflowConditionMap")){
        	int count = 0;
        	
        	// The number of data rows for the job decides between merging into the existing
        	// other_data and inserting a new row.
        	count = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflowjob.rec"), new Object[] {id}, Integer.class);
        	
        	Map<String , Object> workFlowData = (Map)data;
        	LinkedHashMap<String, Object> otherData = null;
        	String otherDataJSONstearr = "";
        	if (count > 0) {
          	 try {
				// The current conditions are read back through PersistenceManager under
				// WorkflowStatus. If that read throws IncompleteImportException, otherData stays
				// null and the saved value becomes an empty object.
				otherData = (LinkedHashMap)PersistenceManager.getReference().getValue("WorkflowStatus", id, attribute, data2);
			} catch (IncompleteImportException e1) {
				e1.printStackTrace();
			}
          }
          else {
          	otherData = new LinkedHashMap<String, Object>();
          }
        	if(otherData != null){
        		// data maps a job id to its condition map, and only the entry for this id is
        		// merged. Its keys overwrite existing ones, so {a:1} merged with {a:2,b:3} gives
        		// {a:2,b:3}.
        		otherData.putAll((Map)workFlowData.get(id));
        		otherDataJSONstearr = JSONUtil.convertObjectToJSON(otherData);	
            }else{
            	otherDataJSONstearr = "{}";
            }
        	
        	if (count > 0) {
        		// The cast parses the text as JSON before it is stored in other_data.
        		final String query = "Update cyto_workflowjob_data set other_data = to_json(?::json) where job_id = ?";
        		NewDatabaseConnectionManager.getJDBCTemplate().update(query, otherDataJSONstearr, id);
        	}
        	else {
        	// The inserted row gets an empty log alongside the merged conditions.
        	NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job.data"),new Object[] {id,"", otherDataJSONstearr});
        	}
        }else if(attribute.equalsIgnoreCase("JOB_ID_OF_DESIGN_IMPORTER")){
        	// Sets the parentid column, and below, the copy of the same value inside
        	// other_settings, so the two stay equal.
        	String q = "update cyto_workflow_job set parentid = ? where workflowid = ?";
        	NewDatabaseConnectionManager.getJDBCTemplate().update(q, untypedParameter(data.toString()), id);
        	
        	// The extractor keeps the parsed settings of the last row. With no row, it returns the
        	// empty map it starts with.
        	@SuppressWarnings("rawtypes")
			Map properties = (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.
    				getQueryForKey("cyto.get.wf.other.settings"), new Object[] { id }, new ResultSetExtractor<Object>() {
    					@SuppressWarnings("unchecked")
						Map<String, String> otherSettings = new HashMap<String, String>();
    					@Override
    					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

    						while (rs.next()) {
    								otherSettings =  (Map) JSONUtil.convertJSONToObject(rs.getString(1), Map.class);
    						}					
    						return otherSettings;
    				
    					}
    				});
        	
        	// now update the other settings
			final Iterator<Entry> propertiesIter = properties.entrySet().iterator();
    		
			// Only an existing JOB_ID_OF_DESIGN_IMPORTER entry is replaced. If the settings lack
			// that key, nothing is added and only parentid changes.
			while (propertiesIter.hasNext()) {

				final Entry entry = propertiesIter.next();
				String key = (String) (entry.getKey());
				if(key.equals("JOB_ID_OF_DESIGN_IMPORTER")){
					entry.setValue(data.toString());
				}
			}
			
			String otherSettings = JSONUtil.convertObjectToJSON(properties);
			// The whole settings map is written back, replacing the column's previous value.
			NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_workflow_job set other_settings = ? where workflowid = ?", untypedParameter(otherSettings), id);
			
        }else if(attribute.equalsIgnoreCase("SINGLE_CELL_REF_PROPERTIES")){
			
			// Reads the job's other_settings as a Map, the last row winning and an empty map when
			// none exists. INPUT_FE_FILE_NAME from data is then added only when absent. An
			// existing empty value is removed rather than replaced, and an existing non-empty
			// value is kept. For example, settings holding an empty INPUT_FE_FILE_NAME lose that
			// key, and a second call is needed to store data.
			@SuppressWarnings("rawtypes")
			Map importWfSettings = (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.
    				getQueryForKey("cyto.get.wf.other.settings"), new Object[] { id }, new ResultSetExtractor<Object>() {
    					@SuppressWarnings("unchecked")
						Map<String, String> otherSettings = new HashMap<String, String>();
    					@Override
    					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

    						while (rs.next()) {
    								otherSettings =  (Map) JSONUtil.convertJSONToObject(rs.getString(1), Map.class);
    						}					
    						return otherSettings;
    				
    					}
    				});
			
        	// now update the other settings
			if(!importWfSettings.containsKey("INPUT_FE_FILE_NAME"))
				importWfSettings.put("INPUT_FE_FILE_NAME", data.toString());
			else{
				if(((String)importWfSettings.get("INPUT_FE_FILE_NAME")).equals("") || ((String)importWfSettings.get("INPUT_FE_FILE_NAME")).isEmpty())
				{
					importWfSettings.remove("INPUT_FE_FILE_NAME");
				}
			}
			// The channel name follows the same rule, taking its value from data2, which must be
			// non-null when the key is absent.
			if(!importWfSettings.containsKey("CHANNEL_NAME"))
				importWfSettings.put("CHANNEL_NAME", data2.toString());
			else{
				if(((String)importWfSettings.get("CHANNEL_NAME")).equals("") || ((String)importWfSettings.get("CHANNEL_NAME")).isEmpty())
					importWfSettings.remove("CHANNEL_NAME");
			}
			
			String otherSettings = JSONUtil.convertObjectToJSON(importWfSettings);
			NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_workflow_job set other_settings = ? where workflowid = ?", untypedParameter(otherSettings), id);
			
        }else if(attribute.equalsIgnoreCase("SINGLE_CELL_EXTERNAL_REFRENCE_NAME")){
			
			// Upserts one key: an existing SINGLE_CELL_EXTERNAL_REFRENCE_NAME entry is
			// overwritten, otherwise it is added. The whole map is then written back.
			@SuppressWarnings("rawtypes")
			Map importWfSettings = (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.
    				getQueryForKey("cyto.get.wf.other.settings"), new Object[] { id }, new ResultSetExtractor<Object>() {
    					@SuppressWarnings("unchecked")
						Map<String, String> otherSettings = new HashMap<String, String>();
    					@Override
    					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

    						while (rs.next()) {
    								otherSettings =  (Map) JSONUtil.convertJSONToObject(rs.getString(1), Map.class);
    						}					
    						return otherSettings;
    				
    					}
    				});
			
        	// now update the other settings
			final Iterator<Entry> propertiesIter = importWfSettings.entrySet().iterator();
    		
			boolean update = false;
			while (propertiesIter.hasNext()) {

				final Entry entry = propertiesIter.next();
				String key = (String) (entry.getKey());
				if(key.equals("SINGLE_CELL_EXTERNAL_REFRENCE_NAME")){
					entry.setValue(data.toString());
					update = true;
				}
			}
			
			if(!update)
			importWfSettings.put("SINGLE_CELL_EXTERNAL_REFRENCE_NAME", data.toString());
			
			String otherSettings = JSONUtil.convertObjectToJSON(importWfSettings);
			NewDatabaseConnectionManager.getJDBCTemplate().update("update cyto_workflow_job set other_settings = ? where workflowid = ?", untypedParameter(otherSettings), id);
			
        }
        
	}

	/**
	 * Writes the stored workflow log of the job, without markup, to its console logger file.
	 */
	private void appendToLoggersFile(String jobId)
	{
		FileWriter fwriter = null;
		BufferedWriter bwriter = null;
		File consoleLogger = null;
		try {
			// The settings are read first because they hold either the console file path or the
			// parts needed to build it.
			@SuppressWarnings("rawtypes")
			final Map properties = (Map) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.other.settings"), new Object[] { jobId },
					new ResultSetExtractor<Object>() {
						@SuppressWarnings("unchecked")
						Map<String, String> otherSettings = new HashMap<>();

						@Override
						public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
							while (rs.next()) {
								otherSettings = (Map<String, String>) JSONUtil.convertJSONToObject(rs.getString(1), Map.class);
							}

							return otherSettings;
						}
					});

			final String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.log.by.id");
			// queryForObject throws when the job has no log. The outer catch then prints the
			// error, and no file is written.
			final String consoleLog = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[] { jobId }, String.class);
			
			String consoleFilePath = (String)properties.get("CONSOLE_FILE_PATH");
			logger.debug(" Inside appendToLoggersFile :" + "");
			// Without a stored CONSOLE_FILE_PATH, the path is built as
			// JOB_OUTPUT_DIR/JOB_OUTPUT_FOLDER_NAME/Samples/<sample folder>/Job Summary
			// Log/consoleLogger.txt. The sample folder is derived from the job's display name.
			if(null==consoleFilePath || consoleFilePath.isEmpty()){
				String sampleFolderName = CytoUtil.getFolderNameOfJobFromSampleAttributeMap((String)properties.get("GLOBAL_DISPLAY_NAME"));
				consoleFilePath = (String)properties.get("JOB_OUTPUT_DIR") + CGHConstants.FILE_SEPERATOR + (String)properties.get("JOB_OUTPUT_FOLDER_NAME") + CGHConstants.FILE_SEPERATOR + "Samples" + CGHConstants.FILE_SEPERATOR + sampleFolderName + CGHConstants.FILE_SEPERATOR + "Job Summary Log" + CGHConstants.FILE_SEPERATOR + "consoleLogger.txt" ;
			}
			consoleLogger = new File(consoleFilePath);
	
			// if file doesnt exists, then create it
			if (!consoleLogger.exists()) {
				// createNewFile does not create missing parent directories. Its failure is
				// printed, and the writer below then fails into the outer catch.
				try {
					consoleLogger.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// FileWriter is opened without the append flag, so each call replaces the file with
			// the full current log.
			fwriter = new FileWriter(consoleLogger.getAbsoluteFile());
			bwriter = new BufferedWriter(fwriter);
			// The non-greedy pattern removes each tag from < to the nearest >, so <b>Done</b> is
			// written as Done.
			bwriter.write(consoleLog.replaceAll("\\<.*?>", "")); 
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closing the BufferedWriter also closes the FileWriter it wraps, so the second close
			// does nothing.
			try {
				if (bwriter != null) {
					bwriter.close();
				}
				if (fwriter != null) {
					fwriter.close();
				}
	
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
	}

	/**
	 * Deletes the job row by id. Any failure is swallowed without logging, and an unknown id
	 * simply affects no rows.
	 */
	public void delete(String jobId) {
		try {
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.get.cyto.delete.workflow.job"), new Object[]{jobId});
		} catch (Exception e) {
		}
	}
	
    /**
     * gets only the WorkflowID and STATE of all the workflow instances
     * @return list of rows with workflowId and state
     */
    private Object getWorkFlowIdStatus()
    {
        try
        {
            // Each list element is a map from column name to value for one row. Any failure is
            // printed and gives null.
            return 
            		(NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflowid.status")));
            
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            return null;
        }
     
    }

	/**
	 * get all completed workflows.
	 */
	public ArrayList<String> getAllCompletedWorkflows() {
		ArrayList<String> jobIds = null;
		
		try
    	{
            // The result is cast to ArrayList to fit the return type. On any failure the method
            // logs and returns null rather than an empty list.
            jobIds = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.completed.workflow.job.ids"), String.class);
    	}
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getAllCompletedWorkflows()" + e.getMessage());
        	e.printStackTrace();
        }
		return jobIds ;
	}
	
	/**
	 * Runs the same query key as getAllNonCompletedWorkflows and returns null when it fails.
	 */
	public ArrayList<String> getAllCompletedWorkflows_WithoutDataClearance() {
		ArrayList<String> jobIds = null;
		
		try
    	{
            jobIds = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.incomplete.jobs"), String.class);
    	}
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getAllCompletedWorkflows_WithoutDataClearance()" + e.getMessage());
        	e.printStackTrace();
        }
		return jobIds ;
	}
		
	public List<String> getAllNonCompletedWorkflows() {
		List<String> jobIds = null;

    	try
    	{
            // An empty result is an empty list, and a failure is logged and gives null.
            jobIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.incomplete.jobs"), String.class);
    	}
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getAllNonCompletedWorkflows()" + e.getMessage());
        	e.printStackTrace();
        }
		return jobIds ;
	}
	
	/**
	 * get all failed workflows.
	 */
	public ArrayList<String> getAllFailedWorkflows() {
		ArrayList<String> jobIds = null;
    	
		try
    	{
            jobIds = (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.failed.state.workflow.id.list"), String.class);
    	}
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getAllFailedWorkflows()" + e.getMessage());
        	e.printStackTrace();
        }
		
		return jobIds ;
	}

	/**
	 * Retrieve all the incomplete workflow jobs
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<WorkflowJob> getAllWorkflowJobs_Incomplete() {
		List<WorkflowJob> jobs = null;
		try{
			jobs = new ArrayList<WorkflowJob>();
			List<Map<String,Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.incomplete.workflow.jobs"));
			if (!rows.isEmpty()) 
			{
				WorkflowJob job;
				Map jobData;
				for (Map<String, Object>row : rows) 
				{
					// Only id, name, description, user, submission time, status and properties are
					// filled. Microarray id, analysis id and type are left unset, unlike
					// getWorkflowJobById.
					job = new WorkflowJob();
					job.setJobId((String) row.get("workflowid"));
					job.setName((String) row.get("name"));
					job.setDescription((String) row.get("description"));
					job.setPersonId((String) row.get("userid"));
					job.setStartTime((Timestamp)(row.get("submission_time")));
					job.setStatus((Integer) row.get("status"));
					
					// other_settings is parsed as a JSON object. Any exception, such as one from a
					// row with a null other_settings, discards every row and returns null.
					jobData = (Map)JSONUtil.convertJSONToObject(row.get("other_settings").toString(), Map.class);
					job.setProperties(jobData);			
					jobs.add(job);
				}
			}
		}catch(Exception e)
        {
        	jobs = null;
        	logger.error("Error while getting data workflow jobs getAllWorkflowJobs_Incomplete()" + e.getMessage());
        	e.printStackTrace();
        }
		return jobs;
	}
	
	/**
	 * Retrieve all the  workflow jobs
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<WorkflowJob> getAllWorkflowJobs() {
		List<WorkflowJob> jobs = null;
     	try
    	{
            jobs = new ArrayList<WorkflowJob>();
            WorkflowJob job;
            Map jobData;
    		// Uses the same row mapping as getAllWorkflowJobs_Incomplete, but casts the
    		// other_settings cell to String before parsing it.
    		List<Map> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflow.jobs.submisssion.time"),Map.class);
    		if (!rows.isEmpty()) 
    		{
    	        for (Map row : rows) 
    	        {
    	        	job = new WorkflowJob();
    	        	job.setJobId((String) row.get("workflowid"));
    	        	job.setName((String) row.get("name"));
    	        	job.setDescription((String) row.get("description"));
    	        	job.setPersonId((String) row.get("userid"));
    	        	job.setStartTime((Timestamp)(row.get("submission_time")));
    	        	job.setStatus((Integer) row.get("status"));
					
    	        	jobData = (Map)JSONUtil.convertJSONToObject((String) row.get("other_settings"), Map.class);
    				job.setProperties(jobData);			
    	        	
    	        	jobs.add(job);
    	        }
    		}
             
    	}
    	catch(Exception e)
        {
        	jobs = null;
        	logger.error("Error while getting data workflow jobs getAllWorkflowJobs()" + e.getMessage());
        	e.printStackTrace();
        }
		return jobs;
	}
	
	/**
	 * Retrieve all the workflow job by Id
	 */
	public  WorkflowJob getWorkflowJobById(Object arg[]) {

        WorkflowJob job = null;
		try
        {
            Map jobData;
			// The query key supplies everything after the select list, so the same fragment also
			// serves getColumndata with a single column.
			String query = "Select * "+DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.data.columnwise.byid");
            job = new WorkflowJob();
            Map<String, Object> row = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(query,arg);
            String id = (String) row.get("workflowid");
            job.setJobId(id);
            // The type is derived from the id prefix, not read from workflow_type. SubmitWFJob3
            // gives 1 (Automated), and any other id gives 2 (Manual).
            if(id.startsWith("SubmitWFJob"))
            	job.setWftype(1);
            else 
            	job.setWftype(2);
            
            job.setMicroArrayId((String) row.get("microarrayid"));
            job.setAnanlysisId((String)row.get("analysisid"));
            job.setName((String) row.get("name"));
            job.setDescription((String) row.get("description"));
            job.setPersonId((String) row.get("userid"));
            job.setStartTime((Timestamp) row.get("submission_time"));
            job.setStatus((Integer) row.get("status"));

            jobData = (Map) JSONUtil.convertJSONToObject(row.get("other_settings").toString(), Map.class);
			job.setProperties(jobData);			
             
        }
		catch(EmptyResultDataAccessException e)
        {
        	// No row for the id is an expected outcome, so it returns null without logging.
        	job = null;
        }
    	catch(Exception e)
        {
        	job = null;
        	logger.error("Error while getting data workflow jobs getWorkflowJobById()" + e.getMessage());
        	e.printStackTrace();
        }
		return job;
	}
	
	/**
	 * Retrieves all workflows submitted by given machine name
	 */
	public List<String> getAllJobsSubmittedbyMyMachine(Object keyValues[]) {
		List<String> jobIds = null;

		try {
			// other_settings must contain USER_HOST_MACHINE equal to the lowercased name. The @>
			// containment test ignores any other keys, and results come newest first.
			String condition = "{\"USER_HOST_MACHINE\":" + "\"" + keyValues[0].toString().toLowerCase() + "\"" + "}";
			final String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflows.by.machine.name") + " @> ? ORDER BY " + "submission_time DESC";
			jobIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, new Object[]{untypedParameter(condition)}, String.class);
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getAllJobsSubmittedbyMyMachine() " + e.getMessage());
			e.printStackTrace();
		}
		return jobIds;
	}
	
	/**
	 * Retrieves the count of workflow jobs for the given GDN
	 */
	private Object getWorkflowJobsCountForGDN(Object keyValues[]) {
		int count = 0;
		try {
			// The display name is used as given, not lowercased, so S1 gives
			// {"GLOBAL_DISPLAY_NAME":"S1"}.
			String condition = "{\"GLOBAL_DISPLAY_NAME\":" + "\"" + keyValues[0].toString() + "\"" + "}";
			final String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.gdn") + " @> ?";
			count = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[]{untypedParameter(condition)}, Integer.class)).intValue();
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getWorkflowJobsCountForGDN() " + e.getMessage());
			e.printStackTrace();
			// A failure returns null, which the caller can tell apart from a real count of 0.
			return null;
		}
		return count;
	}
	
	/**
	 * Retrieves the count of workflow jobs for the given GDN List
	 */
	private Map<String, Integer> getWorkflowJobsCountForGDNList(Set<String> gdnList, Object keyValues[]) {
		int count = 0;
		Map<String, Integer> countPerGdn = new LinkedHashMap<String, Integer>();
		List<String> gdns = new ArrayList<String>(gdnList);
		// With no usable values, an immutable empty map is returned.
		if (keyValues == null || keyValues.length == 0 || keyValues[0] == null) {
			return Collections.emptyMap();
		}
		try {
			// Loops over the keys and uses keyValues[i] as the display name, so each key gets the
			// count for its own value. The first failing query ends the loop, and the counts
			// gathered so far are returned.
			for (int i = 0; i < gdns.size(); i++) {
				final String condition = "{\"GLOBAL_DISPLAY_NAME\":" + "\"" + keyValues[i].toString() + "\"" + "}";
				final String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.gdn") + " @> ?";
				count = ((Integer) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[]{untypedParameter(condition)}, Integer.class)).intValue();
				countPerGdn.put(gdns.get(i), Integer.valueOf(count));
			}
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getWorkflowJobsCountForGDNList() " + e.getMessage());
			e.printStackTrace();
		}
		return countPerGdn;
	}
	
	/**
	 * Retrieve all the workflow job for the given status 
	 */
	public List<String> getAllWorkflowsOfState(Object keyValues[]) {
		List<String> jobIds = null;
		try
    	{
			// keyValues supply the status parameters in map order. A failure returns null.
			jobIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.ids.from.status"),keyValues, String.class);
             
    	}
		catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getAllWorkflowsOfState() " + e.getMessage());
        	e.printStackTrace();
        }
		return jobIds;
	}			
	
	/**
	 * This is a stub method as it doesnt do anything.
	 */
	public void deleteTempData(String arg0) {
	}


	/**
	 * Retrieve the workflow jobs created from provided date
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<WorkflowJob> getNewJobs(Object keyValues[]) {
		
		List<WorkflowJob> jobs = null;
    	try
        {
    		// Uses the same query key as getAllWorkflowJobs, but binds keyValues as its
    		// parameters.
    		List<Map<String,Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflow.jobs.submisssion.time"),keyValues);
			jobs = new ArrayList<WorkflowJob>();
    		for (Map<String, Object>row : rows) 
			{
    			WorkflowJob job = new WorkflowJob();
				job.setJobId((String) row.get("workflowid"));
				job.setName((String) row.get("name"));
				job.setDescription((String) row.get("description"));
				job.setPersonId((String) row.get("userid"));
				job.setStartTime((Timestamp)(row.get("submission_time")));
				job.setStatus((Integer) row.get("status"));
				
				Map jobData = (Map) JSONUtil.convertJSONToObject((String) row.get("other_settings"), Map.class);
				job.setProperties(jobData);			
				
				jobs.add(job);
			}
        	
        }
    	catch(Exception e)
        {
        	jobs = null;
        	logger.error("Error while getting data workflow jobs getNewJobs()" + e.getMessage());
        	e.printStackTrace();
        }
		
		return jobs;
	}

	/**
	 * get all workflow ids.
	 */
	public List<String> getAllWorkflowsIds(){
    			List<String> jobIds = null;
    			// The constant 7 is the only bound parameter of this query.
    			Integer state = 7;

    	    	try
    	    	{
    	    		jobIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.workflow.job.ids"), new Object[]{state}, String.class);
    	    	}
    	    	catch (DataAccessException e) {
    				// A DataAccessException is logged wrapped in CGHException. Once the UI manager
    				// exists, it also closes the application as a lost connection. The method then
    				// returns null.
    				logger.error(new CGHException(e));
    				if(CGHUIManager.IS_CGHUIMANAGER_CREATED)
    					CGHUtil.closeAppllicationOnDBConnectionLost();
    				
    			}
    	    	catch(Exception e)
    	        {
    	        	logger.error("Error while getting data workflow jobs getAllWorkflowsIds() " + e.getMessage());
    	        	e.printStackTrace();
    	        }
    		
		return jobIds;
	}

	@SuppressWarnings({ "rawtypes" })
	private Map<String, Map<String, String>> getAllJobsProperties(Object keys){
		
		Map<String, Map<String, String>> allJobsProperties = null;
		
		// Only a non-empty List of job ids runs the query. Anything else returns null.
		if(keys instanceof List)
		{
			List<String> jobsWithValidData = (List<String>)keys;
			if(!jobsWithValidData.isEmpty())
			{
				// All ids are joined into one comma-separated string and bound as a single
				// parameter, so J1 and J2 become J1,J2. The result maps each workflowid to its
				// parsed other_settings, and a later row replaces an earlier one with the same id.
				allJobsProperties = (Map<String, Map<String, String>>)NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.
    				getQueryForKey("cyto.get.record.properties.per.job"), new String[] { String.join(",", jobsWithValidData) }, new ResultSetExtractor<Object>() {
    					
					Map<String, Map<String, String>> allJobsProperties = new HashMap<String, Map<String, String>>();

    					@Override
    					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
    						while (rs.next()) {
    							allJobsProperties.put(rs.getString("workflowid"), (Map) JSONUtil.convertJSONToObject(rs.getString("other_settings"), Map.class)) ;
    						}
    						
    						return allJobsProperties;
    					}
    					
    				});
			}
		}
		
		return allJobsProperties;
		
	}
	
	/**
	 * getAllWorkflowsConsoleJob for workflow console screen that has the values used for displaying workflow console page.
	 */
	@SuppressWarnings({ "rawtypes" })
	public WorkflowJobConsoleObject getAllWorkflowsConsoleJob(Object keyValues[]) {
		
		WorkflowJobConsoleObject consoleObject;
		try {

			// queryForMap needs exactly one row. None or several throw, and the method returns
			// null, so the size check below only ever sees a populated row.
			Map jobData = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.console.job"),keyValues);
				consoleObject = new WorkflowJobConsoleObject();
				if(jobData.size() > 0 ){
					consoleObject.setJobId((String) jobData.get("workflowid"));
					consoleObject.setAnalysisMethod((String)jobData.get("analysisid"));
					consoleObject.setJobName((String) jobData.get("name"));
					consoleObject.setDateTime((Timestamp) jobData.get("submission_time"));
					consoleObject.setDescription((String) jobData.get("description"));
					// workflow_type is turned into a label by getWftype, so 5 becomes Reanalyzed.
					// A null type fails unboxing, and the method returns null.
					consoleObject.setType(getWftype((Integer) jobData.get("workflow_type")));
					consoleObject.setGlobalDisplayName((String) jobData.get("gdn") != null ? (String) jobData.get("gdn") : null);
					// The amn value replaces the analysisid set above, even when amn is null.
					consoleObject.setAnalysisMethod((String) jobData.get("amn") != null ? (String) jobData.get("amn") : null);
					consoleObject.setUserName((String) jobData.get("userid"));
					consoleObject.setStatus((Integer) jobData.get("status"));
					
				}
			
			return consoleObject;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getAllWorkflowsConsoleJob() " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
/**
 * Paged id list. The placeholders receive 7, then keyValues[1], then keyValues[0], so callers must
 * order their two values for that swap. Failures are handled as in the unpaged version.
 */
public List<String> getAllWorkflowsIds(Object keyValues[]) {

    	
    			List<String> jobIds = null;
    			
    			String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.ids.pagination2");
    			
    			Object[] args = {7 , keyValues[1] , keyValues[0]};
    	    	try
    	    	{
    	    		jobIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(query, args, String.class);
    	    	}
    	    	catch (DataAccessException e) {
    				logger.error(new CGHException(e));
    				if(CGHUIManager.IS_CGHUIMANAGER_CREATED)
    					CGHUtil.closeAppllicationOnDBConnectionLost();
    				
    			}
    	    	catch(Exception e)
    	        {
    	        	logger.error("Error while getting data workflow jobs getAllWorkflowsIds() " + e.getMessage());
    	        	e.printStackTrace();
    	        }
    		
		return jobIds;
	}	

	public Object getColumndata(String selectCol, String jobId)
	{
		Object columnData = null;
		// selectCol is spliced into the select list, so it must be a column name. The shared by-id
		// fragment supplies the rest of the statement.
		String query = "Select " + selectCol + " " + DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.data.columnwise.byid");
		try
    	{
			// No row logs an error and returns null, as does any other failure. A row whose column
			// is SQL NULL also returns null.
			columnData = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new String[]{jobId}, Object.class);
    	}
		catch (EmptyResultDataAccessException e)
        {
        	logger.error("Data Not Found Error while getting data workflow jobs getColumndata() " + e.getMessage());
        	columnData = null;
        }
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getColumndata() " + e.getMessage());
        	e.printStackTrace();
        	columnData = null;
        }
		return columnData;
		
	}

	public Object getWorkFlowJobData(String jobId, String selectCol)
	{
		Object columnData = null;
		String actualRequestedCol = selectCol;
		String tableCol = "";
		// step is kept inside the other_data JSON, so that column is read for it.
		if (selectCol.equalsIgnoreCase("step"))
		{
			tableCol = "other_data";
		} else
		{
			tableCol = selectCol;
		}

		// Reads from the job data table through its own fragment, binding jobId.
		String query = "Select " + tableCol + " " + DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.workflow.job.workflow.log.data");
		
		try
    	{
			columnData = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, new Object[]{jobId}, Object.class);
			// This check is case-sensitive while the one above ignores case, so STEP reads
			// other_data but returns the raw column. For other_data {"step":"Import","n":1}, step
			// yields Import and other_data yields {n=1}.
			if (actualRequestedCol.equals("step"))
			{
				if (columnData == null)
					return null;
				if (((Map)JSONUtil.convertJSONBytesToObject(columnData.toString().getBytes(Charsets.UTF_8), Map.class)) != null &&
						((Map)JSONUtil.convertJSONBytesToObject(columnData.toString().getBytes(Charsets.UTF_8), Map.class)).containsKey("step"))
				{
					return ((Map)JSONUtil.convertJSONBytesToObject(columnData.toString().getBytes(Charsets.UTF_8), Map.class)).get("step");
				} else
					return null;

			} else if (actualRequestedCol.equals("other_data"))
			{
				if (columnData == null)
					return null;
				// The step entry is removed, so the returned conditions exclude the step value.
				Map hashmap = (Map)JSONUtil.convertJSONBytesToObject(columnData.toString().getBytes(Charsets.UTF_8), Map.class);
				if (hashmap != null && hashmap.containsKey("step"))
					hashmap.remove("step");
				return hashmap;
			}	

		}
		catch (EmptyResultDataAccessException e)
        {
        	logger.warn("Data Not Found Error while getting data workflow jobs getWorkFlowJobData() " + e.getMessage());
        	columnData = null;
        }
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getWorkFlowJobData() " + e.getMessage());
        	e.printStackTrace();
        	columnData = null;
        }
		// Columns other than step and other_data, such as workflow_log, are returned as read.
		return columnData;
	}
	
	public Object getWorkFlow(String jobId)
	{
		String arrayId;
		Workflow workflow = null;
		// The job's analysisid names the workflow to load from the workspace's workflow list.
		String analysisID = (String)getColumndata("analysisid", jobId);
		workflow = (Workflow) WorkSpace.getInstance().getWorkflows().getWorkflowById(analysisID);
		if(workflow == null)
		{
			// if analysis method is not defined then assign default analysis methods i.e. for array and cnv.
			logger.debug("Default analysis method will get return if analysis method associated with workflow job is not present.");
			// The array id read here is compared below against a class-name prefix to choose
			// between two fixed workflow ids.
			final String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.array.id.from.job");
			arrayId = (String)NewDatabaseConnectionManager.queryForObject(query,new String[] {jobId},
														String.class, "");
			
			//get the record class and select default analysis method for that class
			String className = MicroArrayWrapper.class.getName();
		
			String defaultArrayAnalysisMethod = "Workflow13155557251312507542";
			
			// Compares the simple class name against the start of the array id. Ids starting with
			// MicroArrayWrapper select the second default, and all others keep the first.
			String recordClass = className.substring(className.lastIndexOf(".") + 1);
			if(arrayId.startsWith(recordClass)){
				defaultArrayAnalysisMethod = "Workflow131555580613713245261";
			}
														
			workflow = (Workflow) WorkSpace.getInstance().getWorkflows().getWorkflowById(defaultArrayAnalysisMethod);
		}

		return workflow;
	}
	
	public Object getWorkFlowEntity(String jobId) 
	{
		Workflow workflow = (Workflow)getWorkFlow(jobId);

		WorkflowEntity workflowEntity = new WorkflowEntity( workflow );

		// Parameter sets 0 and 1 are added in that order. A null workflow from getWorkFlow makes
		// getId throw.
		workflowEntity.addParameterSet(WorkSpace.getInstance().getWorkflows().getParameterSet(workflow.getId(), 0));
		workflowEntity.addParameterSet(WorkSpace.getInstance().getWorkflows().getParameterSet(workflow.getId(), 1));
		
		return workflowEntity;
	}
	
	@SuppressWarnings("unchecked")
	public Object getJobIdFromType(Object[] args)
	{

		// Both arguments are concatenated as text into the condition, so args[0] must be a column
		// name and args[1] a SQL literal. For workflow_type and 1, the query ends in workflow_type
		// = 1 limit 1 and returns the first match.
		String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.id.by.type") + " "+ args[0] + " = " + args[1] + " "+"limit 1";
		
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(query, Object.class);
		}
		catch (EmptyResultDataAccessException e)
        {
        	logger.error("Data Not Found Error while getting data workflow jobs getJobIdFromType() " + e.getMessage());
        	return null;
        }
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getJobIdFromType() " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getRecordIdFromProperties(Object[] args)
	{
		// Builds one JSON condition per property, so S1 and M1 become {"GLOBAL_DISPLAY_NAME":"S1"}
		// and {"ANALYSIS_METHOD_NAME":"M1"}. Both are bound as plain strings, and any failure
		// returns null.
		String gdnCond = "{\"GLOBAL_DISPLAY_NAME\":" + "\"" + args[0] + "\"" + "}";
		String amnCond = "{\"ANALYSIS_METHOD_NAME\":" + "\"" + args[1] + "\"" + "}";
		
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.recordids.from.properties"), new String[] { gdnCond ,amnCond }, String.class);
		}
    	catch(Exception e)
        {
        	logger.error("Error while getting data workflow jobs getRecordIdFromProperties() " + e.getMessage());
        	e.printStackTrace();
        	return null;
        }
	}
	/**
	 * Maps stored workflow types to console labels. 3, and any type not listed such as 0, fall to
	 * Manual_Reassigned.
	 */
	private String getWftype(int type) {
		if(type==1 )
			return "Automated";
		else if(type==2 )
			return "Manual";
		else if(type==4 )
			return "Single Cell Reference";
		else if(type==5 )
			return "Reanalyzed";
		else if(type==6 )
			return "Single Cell";
		else
			return "Manual_Reassigned";
	}

	private String getJobsForArray(Object[] objs) {
		try{
			// objs are bound to the microarray query, and exactly one matching id is returned as a
			// String.
			return (String) NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.id.from.micid") , objs, 
					String.class);
		}catch(EmptyResultDataAccessException e)
        {
			e.printStackTrace();
        	// No match returns an empty string, while other failures fall through to null, so
        	// callers can tell the two apart.
        	return "";
        }
    	catch(Exception e)
        {
        	logger.error("" );
        	e.printStackTrace();
        }
		return null;
	}

	private Map<String,Object> getGeneralInfo(String jobId) {

		// A LinkedHashMap keeps the keys in insertion order for callers that list them.
		Map<String, Object> generalInfo = new LinkedHashMap<String, Object>();
		WorkflowJob workflowJob = getWorkflowJobById(new Object[] {jobId});
		String workflowStep = (String) getWorkFlowJobData(jobId, "step");
		// A missing step is stored as an empty string, so the map never holds a null step.
		if (workflowStep == null) {
			workflowStep = "";
		}
		if(workflowJob != null){
			
			generalInfo.put("workflowID", workflowJob.getJobId());
			generalInfo.put("workflowName",workflowJob.getName());
			// Priority is a fixed 5, tabName repeats the job id, context is always CGH, and
			// expName is empty. Only the id, name and step come from stored data.
			int priority = 5;
			generalInfo.put("priority", priority);
			generalInfo.put("tabName", workflowJob.getJobId());
			generalInfo.put("context", "CGH");
			generalInfo.put("expName", "");
			generalInfo.put("step",workflowStep);
			
			
		}
		
		 return generalInfo;
	}
	
	/**
	 * Keeps only the values, in the map's iteration order, for binding as positional parameters,
	 * so a LinkedHashMap's key order fixes the placeholder order. A null map gives null, so
	 * keyValues stays null.
	 */
	private Object[] convertMapToParams(Map<String, Object> keyMap){
        if (keyMap == null) {
        	return null;
        }
        List<Object> params = new ArrayList<Object>();
        keyMap.forEach((key, val) -> {
          params.add(val);
        });
        return params.toArray();
      }

	/**
	 * Wraps a value as a parameter whose type is inferred by the database, as for a quoted literal.
	 */
	private SqlParameterValue untypedParameter(Object value) {
		// Types.OTHER leaves the type to the database, which lets a string stand in for JSON or a
		// number. A null value stays null.
		return new SqlParameterValue(Types.OTHER, value == null ? null : value.toString());
	}
	
}
