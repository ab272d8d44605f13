/*
 * Reads automation workflow records through a JDBC template, with each SQL text looked up by key
 * from DatabaseQueryReader, and deletes one record together with its disk cache entry and its log
 * file. getValue picks a branch by method name, ignoring case: two names return lists of
 * AutoProcessingEntityData built by the inner row mapper, two return a single Integer, and any
 * other name returns null. The list methods set the instance flag isRetriveDataOnlyFromWFSummary
 * before each query, and the mapper reads it to decide whether the count columns exist. Errors in
 * the list and delete methods are logged and not thrown.
 */
package com.telvizo.cgh.dal.persistence;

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
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

public class PGSQLAutoProcessingDAO implements CghDAO
{
	private static final Logger objLogger = Logger
			.getLogger(PGSQLAutoProcessingDAO.class.getName());

	/**
	 * Method names that getValue compares against; the next-id name is matched as a literal inside
	 * getValue.
	 */
	private final String GET_ALL_COMPLETED_WORKFLOW_DATA = "GET_ALL_COMPLETED_WORKFLOW_DATA";
	private final String GET_ALL_RUNNING_WORKFLOW_DATA = "GET_ALL_RUNNING_WORKFLOW_DATA";
	private final String GET_AUTOWORKFLOWID_BY_MACHINE_NAME = "GET_AUTOWORKFLOWID_BY_MACHINE_NAME";
	/**
	 * Shared by the list methods and the row mapper: when true, the mapper reads only columns 1 to
	 * 7.
	 */
	private boolean isRetriveDataOnlyFromWFSummary = false;

	/**
	 * The id and criteria arguments are not used by any branch; null comes back for an unknown
	 * name and also when a list query finds no rows.
	 */
	@Override
	public Object getValue(String id, String methodName, Object criteria)
			throws CGHException
	{
		if (GET_ALL_RUNNING_WORKFLOW_DATA.equalsIgnoreCase(methodName))
		{
			return getAllRunningWorkflowData();
		}
		else if (GET_ALL_COMPLETED_WORKFLOW_DATA.equalsIgnoreCase(methodName))
		{
			return getAllCompletedWorkflowData();
		}
		else if (GET_AUTOWORKFLOWID_BY_MACHINE_NAME
				.equalsIgnoreCase(methodName))
		{
			// queryForObject expects exactly one row, and its exceptions are not caught here, so
			// they reach the caller.
			return NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.maxAutoWFId.from.db"),
							Integer.class);
		}
		else if ("GET_NEXT_AUTOWORKFLOWID".equalsIgnoreCase(methodName))
		{
			return NewDatabaseConnectionManager
					.getJDBCTemplate()
					.queryForObject(
							DatabaseQueryReader
									.getQueryForKey("cyto.get.nextAutoWFId.from.db"),
							Integer.class);
		}
		return null;
	}

	/**
	 * The paged variant always returns null.
	 */
	public Object getValue(String arg0, String arg1, Object arg2, int offset,
			int limit) throws CGHException
	{
		return null;
	}

	/**
	 * Writes through this DAO have no effect.
	 */
	@Override
	public void setValue(String id, String methodName, Object criteria,
			Object values) throws CGHException
	{
	}

	/**
	 * The id must parse as an integer; if it does not, parseInt throws before the update runs, and
	 * the catch below logs it with nothing deleted.
	 */
	public void delete(String id)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "delete"));
		try
		{
			NewDatabaseConnectionManager
					.getJDBCTemplate()
					.update(DatabaseQueryReader
							.getQueryForKey("dna.delete.auto.Processing.data.by.id"),
							Integer.parseInt(id));
			// The cache entry is removed only after the row delete has succeeded.
			RDBMSDiskCache.getInstance().delete("AutoProcessing",
					id);

			String commonStorageDir = CGHDBUtil.commonStorageDir;
			// Example: id "42" on host "LAB-PC" gives commonStorageDir/Automation
			// Workflow/Automation Logs/lab-pc/automation_out_42.txt, because the host name is
			// lower-cased.
			String hostName = InetAddress.getLocalHost().getHostName()
					.toLowerCase();
			String filePath = commonStorageDir
					+ File.separator
					+ "Automation Workflow/Automation Logs"
					+ File.separator + hostName + File.separator
					+ "automation_out_" + Integer.parseInt(id) + ".txt";
			File f1 = new File(filePath);
			// A missing file is not an error, and a failed delete is only logged.
			if (f1.exists())
			{
				boolean success = f1.delete();
				if (!success)
				{
					objLogger.error("File " + f1.getAbsolutePath()
							+ " is not deleted." );
				}
			}
		}
		catch (Exception e)
		{
			objLogger.error(new CGHException(1000,
					e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "delete"));

	}

	/**
	 * Tries the auto processing rows first and uses the workflow summary only when there are none;
	 * returns null when both are empty or a query fails.
	 */
	private List getAllRunningWorkflowData()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAllRunningWorkflowData"));
		try
		{
			// Reset so the mapper reads all eleven columns, even if an earlier call left the flag
			// true.
			isRetriveDataOnlyFromWFSummary = false;
			List list = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.all.Running.auto.Processing.Data.from.db"),
							new AutoProcessingDataRowMapper());
			if (!list.isEmpty())
			{
				return list;
			}
			else
			{
				// no auto processing data, so fall back to the running
				// workflows of the workflow summary.
				isRetriveDataOnlyFromWFSummary = true;
				// The flag was set just above, so the mapper skips columns 8 to 11 for these rows.
				List listData = NewDatabaseConnectionManager
						.getJDBCTemplate()
						.query(DatabaseQueryReader
								.getQueryForKey("dna.get.all.Running.WF.from.db"),
								new AutoProcessingDataRowMapper());

				if (!listData.isEmpty())
				{
					return listData;
				}

			}
		}
		catch (Exception e)
		{
			objLogger.error(new CGHException(1000,
					e));
			e.printStackTrace();
		}
		// The exit message is logged only on this path; the successful returns above skip it.
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getAllRunningWorkflowData"));
		return null;
	}

	/**
	 * Has no fallback query, so null comes back when there are no completed rows or the query
	 * fails.
	 */
	private List getAllCompletedWorkflowData()
	{
		objLogger.debug(CGHUtil
				.getDebugMsg(1130, "getAllCompletedWorkflowData"));
		try
		{
			// Reset so that a fallback in an earlier running-workflow call does not make the
			// mapper drop the count columns.
			isRetriveDataOnlyFromWFSummary = false;
			List list = NewDatabaseConnectionManager
					.getJDBCTemplate()
					.query(DatabaseQueryReader
							.getQueryForKey("dna.get.all.Completed.auto.Processing.Data.from.db"),
							new AutoProcessingDataRowMapper());
			if (!list.isEmpty())
			{
				return list;
			}
		}
		catch (Exception e)
		{
			objLogger.error(new CGHException(1000,
					e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil
				.getDebugMsg(1131, "getAllCompletedWorkflowData"));
		return null;
	}

	/**
	 * Object that reads database record and returns AutoProcessingEntityData
	 * object from it
	 */
	class AutoProcessingDataRowMapper implements RowMapper
	{
		/**
		 * Columns are read by position: 1 machine, 2 user id, 3 and 4 start and end, 5 and 6 last
		 * image and last SAF attempt, 7 auto processing id, 8 to 11 counts and workflow ids.
		 */
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			AutoProcessingEntityData autoProcessingEntityData = new AutoProcessingEntityData();
			autoProcessingEntityData.setMachineName(rs.getString(1));
			try
			{
				// Column 2 holds a user id, which the "Users" DAO turns into a domain user name;
				// if that lookup throws, the person id stays unset and the row is still mapped.
				autoProcessingEntityData.setPersonId((String) PersistenceManager
						.getReference().getValue("Users",
								rs.getString(2), "GET_DOMAIN_USERNAME_FROM_UID",
								null));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			autoProcessingEntityData.setStartDate(rs.getTimestamp(3));
			autoProcessingEntityData.setEndDate(rs.getTimestamp(4));
			autoProcessingEntityData.setLastImageAttemptTime(rs.getTimestamp(5));
			autoProcessingEntityData.setLastSafAttemptTime(rs.getTimestamp(6));
			autoProcessingEntityData.setAutoProcessingId(rs.getInt(7));
			// The workflow summary query is read without these columns, so they stay at their
			// defaults there.
			if (!isRetriveDataOnlyFromWFSummary)
			{
				autoProcessingEntityData.setImagesProcessed(rs.getInt(8));
				autoProcessingEntityData.setImagesFailed(rs.getInt(9));
				autoProcessingEntityData.setSamplesProcessed(rs.getInt(10));
				autoProcessingEntityData.setWorkflowIds(rs.getString(11));
			}
			return autoProcessingEntityData;
		}
	}
}
