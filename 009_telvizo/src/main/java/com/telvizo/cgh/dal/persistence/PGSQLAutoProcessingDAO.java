/*
 * Answers automation-workflow lookups by matching a type string to SQL loaded by key, and deletes
 * one processing record together with its cache entry and its log file on the local machine. The
 * running and completed lists are built by the inner row mapper. Before each query, a shared flag
 * is set to tell the mapper whether the rows carry only the first seven columns. A type that
 * matches no branch returns null. Failures inside the list methods are logged and give an empty
 * list.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.dal.entity.AutoProcessingEntityData;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;

import java.io.File;
import java.net.InetAddress;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLAutoProcessingDAO implements CghDAO {

	private static final Logger objLogger = Logger.getLogger(
			PGSQLSpikeInDAO.class.getName());
	private final String GET_ALL_COMPLETED_WORKFLOW_DATA = "GET_ALL_COMPLETED_WORKFLOW_DATA";
	private final String GET_ALL_RUNNING_WORKFLOW_DATA = "GET_ALL_RUNNING_WORKFLOW_DATA";
	private final String GET_AUTOWORKFLOWID_BY_MACHINE_NAME = "GET_AUTOWORKFLOWID_BY_MACHINE_NAME";

	/**
	 * The inner row mapper reads this flag. Each list method must set it before its query runs,
	 * because columns 8–11 are read only while it is false.
	 */
	private boolean isRetriveDataOnlyFromWFSummary = false;
	List data = null;

	@Override
	public Object getValue(String uniqueId, String type, Object options) throws CGHException {
		Object results = null;

		// Types are compared without case; a type that matches no branch leaves results null.
		if (GET_ALL_RUNNING_WORKFLOW_DATA.equalsIgnoreCase(type)) {
			results = getAllRunningWorkflowData();

		} else if (GET_ALL_COMPLETED_WORKFLOW_DATA.equalsIgnoreCase(type)) {
			results = getAllCompletedWorkflowData();

		} else if (GET_AUTOWORKFLOWID_BY_MACHINE_NAME.equalsIgnoreCase(type)) {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			// Spring's queryForObject requires exactly one row. Any other count throws, and
			// nothing here catches it, so the exception leaves getValue.
			Integer max = jt.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.maxAutoWFId.from.db"), Integer.class);
			results = max;
		}else if ("GET_MACHINE_NAMES_RUNNING_AUTOMATION_WORKFLOW".equalsIgnoreCase(type)) {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			 List<String> machineNames = jt.queryForList(
					 DatabaseQueryReader.getQueryForKey("cyto.get.machine.names.running.auto.wf.from.db"),
					 String.class);
			 results = machineNames;
		} else if ("GET_NEXT_AUTOWORKFLOWID".equalsIgnoreCase(type)) {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			Integer max = jt.queryForObject(DatabaseQueryReader.getQueryForKey("cyto.get.nextAutoWFId.from.db"), Integer.class);
			results = max;
		}  

		return results;
	}

	@Override
	public void  setValue(String uniqueID, String type, Object values, Object options) throws CGHException {
		// do nothing
	}

	public void delete(String autoProcessingId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		try {
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			// The id is parsed as an int. A non-numeric id throws NumberFormatException before
			// anything is deleted, and the catch below logs it.
			jt.update(DatabaseQueryReader.getQueryForKey("dna.delete.auto.Processing.data.by.id"),new Object[]{Integer.parseInt(autoProcessingId)});
			RDBMSDiskCache.getInstance().delete("AutoProcessing", autoProcessingId);
			String tomcatDir = CGHDBUtil.commonStorageDir ;
			String machineName = InetAddress.getLocalHost().getHostName().toLowerCase();
			// For example, with storage dir "/data", host "NODE1" and id "42", the file is
			// /data/Automation Workflow/Automation Logs/node1/<OUTPUT_FILE>_42.txt. Only the log
			// of the host running this code is targeted.
			String logDir = tomcatDir + File.separator +"Automation Workflow/Automation Logs" + File.separator + machineName;
			String logFilePath = logDir + File.separator + CGHConstants.OUTPUT_FILE + "_" + Integer.parseInt(autoProcessingId) + ".txt";

			File f = new File(logFilePath);
			
			// A missing file is not an error; only a failed delete of an existing file is logged.
			if(f.exists() && !f.delete()){  
				objLogger.error("File " + f.getAbsolutePath() + " is not deleted." );
			}
		} catch ( Exception ex )  {
			// Every failure is wrapped, logged and swallowed, so the caller gets a normal return
			// either way.
			CGHException sExe = new CGHException(1000,ex);
			objLogger.error(sExe);
			ex.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));

	}

	public Object getValue(String uniqueID, String type,
			Object options, int offset, int limit) throws CGHException {
		return null;
	}

	private List getAllRunningWorkflowData() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllRunningWorkflowData"));

		List results = null;

		try {
			isRetriveDataOnlyFromWFSummary = false;
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			results = jt.query(DatabaseQueryReader.getQueryForKey("dna.get.all.Running.auto.Processing.Data.from.db"), 
					new AutoProcessingDataRowMapper());

			if(results != null && results.size() > 0){
				return results;
			}else{
				// The fallback query yields only seven columns, so the flag must be true before it
				// runs. The mapper then leaves the image, sample and workflow-id fields unset.
				isRetriveDataOnlyFromWFSummary = true;
				results = jt.query(DatabaseQueryReader.getQueryForKey("dna.get.all.Running.WF.from.db"), 
						new AutoProcessingDataRowMapper());
				if(results != null && results.size() > 0){
					return results;
				}
			}
		} catch (Exception ex) {
			CGHException sExe = new CGHException(1000, ex);
			objLogger.error(sExe);
			ex.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllRunningWorkflowData"));
		// Reached when both queries return no rows or something threw. The closing debug message
		// at 125 is logged only on this path, never on the early returns.
		return Collections.emptyList(); 
	}

	private List getAllCompletedWorkflowData() {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllCompletedWorkflowData"));
		List results = null;

		try {
			// Completed data has no fallback query, so the flag is always false and all eleven
			// columns are read.
			isRetriveDataOnlyFromWFSummary = false;
			JdbcTemplate jt = NewDatabaseConnectionManager.getJDBCTemplate();
			results = jt.query(DatabaseQueryReader.getQueryForKey("dna.get.all.Completed.auto.Processing.Data.from.db"), 
					new AutoProcessingDataRowMapper());

			if(results.isEmpty() == false){
				return results;
			}
		} catch (Exception ex) {
			CGHException sExe = new CGHException(1000, ex);
			objLogger.error(sExe);
			ex.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllCompletedWorkflowData"));
		return Collections.emptyList();
	}

	//AutoProcessing Data rowmapper...
	class AutoProcessingDataRowMapper implements RowMapper{
		@Override
		public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			// Columns are read by position: 1 is the machine, 2 is a user id resolved to a domain
			// user name, 3–6 are timestamps, and 7 is the processing id.
			AutoProcessingEntityData  data = new AutoProcessingEntityData();

			data.setMachineName(resultSet.getString(1));
			try {
				// A failed user lookup is only printed. The person id stays unset and the row is
				// still mapped.
				data.setPersonId((String) PersistenceManager.getReference().
						getValue("Users", resultSet.getString(2), 
								"GET_DOMAIN_USERNAME_FROM_UID", null));
			} catch (Exception e) {
				e.printStackTrace();
			}

			data.setStartDate(resultSet.getTimestamp(3));
			data.setEndDate(resultSet.getTimestamp(4));
			data.setLastImageAttemptTime(resultSet.getTimestamp(5));
			data.setLastSafAttemptTime(resultSet.getTimestamp(6));
			data.setAutoProcessingId(resultSet.getInt(7));

			// This reads the outer DAO's field, so the value set by the method running the query
			// decides how many columns are read.
			if(!isRetriveDataOnlyFromWFSummary){
				data.setImagesProcessed(resultSet.getInt(8));
				data.setImagesFailed(resultSet.getInt(9));
				data.setSamplesProcessed(resultSet.getInt(10));
				data.setWorkflowIds(resultSet.getString(11));
			}
			return data;
		}
	}
}
