/*
 * Reads and writes workflow job records through two string-keyed entry points, getValue and
 * setValue, that branch on the key. Each key leads to a query fetched by name from
 * DatabaseQueryReader or to a small inline SQL string, which then runs on
 * NewDatabaseConnectionManager's JDBC template. Job settings are kept as a JSON text column
 * (other_settings), and the per-job log and condition data are kept in a second record
 * (WORKFLOW_LOG, other_data). Reads parse that JSON into maps, and writes merge into those maps
 * and serialize them back. Typed public overloads at the end wrap the Object[] forms so callers
 * can pass plain ids, states and dates.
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
import com.telvizo.earray.common.beans.EarrayApplicationContextBean;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Every public lookup here catches its own failures and returns null, 0 or an empty collection, so
 * callers see a missing row and a database error the same way unless they read the log.
 */
public class PGSQLWorkflowJobDAO extends WorkflowStatusDAO {

	private final Logger logger = Logger.getLogger(PGSQLWorkflowJobDAO.class.getName());

	/**
	 * Resolves one value for a job id (string) and key, checked in a fixed order. The
	 * analysis-method count comes first, then conversion of a map argument, then the whole-job
	 * lookup for an empty key, then the ignored keys, then the keys that return at once, and last
	 * the keys that fill returnValue. A key that matches nothing, or whose guard fails, gives
	 * null.
	 */
	@Override
	public Object getValue(String string, String key, Object object) throws CGHException {
		Object returnValue = null;
		Map objectMap = null;
		Object[] objectArray = null;

		// case: To get count for given analysis method name
		if (key != null && key.equalsIgnoreCase("Analysis Method count")) {
			// This branch runs before the map conversion, so object must be the analysis method
			// name as a String; any other type fails the cast.
			return NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.ids.by.analysis.method"), new String[]{(String) object}, Integer.class, 0);
		}

		// Map values become positional query parameters in the map's iteration order. A caller
		// binding two or more values must pass an ordered map such as LinkedHashMap, or the order
		// of the parameters is not fixed.
		if (object instanceof Map) {
			objectMap = (Map) object;
			objectArray = this.convertMapToParams((Map<String, Object>) objectMap);
		}

		// A null or empty key with a non-null id returns the full WorkflowJob for that id, or null
		// when no row matches.
		if (string != null && (key == null || key.isEmpty())) {
			return getWorkflowJobById(new Object[]{string});
		}
		if (key != null) {
            // skip list of workflow items
            if (key.equalsIgnoreCase("qcMetricFilterArrays.txt")
                    || key.equalsIgnoreCase("extractionStatus")
                    || key.equalsIgnoreCase("WorkflowMicroarrayDesigns.properties")
                    || key.equalsIgnoreCase("workflowResultMap")
                    || key.equalsIgnoreCase("wfArrayMap")) {
                return null;
            }

			// the job's output folder (RunWorkflowWithID writes the job's console log under it)
			if (key.equals("JOB_OUTPUT_DIR")) {
				// This reads the outputlocation column, not the JOB_OUTPUT_DIR entry inside
				// other_settings. At job creation setValue writes the same normalized path to
				// both.
				return getColumndata("outputlocation", string);
			}
			if(key.equals("IS_MICROARRAY_WITH_ID_PRESENT")) {
				// The result is a row count, not a boolean, so zero means no microarray has this
				// id.
				return (int)  NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.microarray.count.by.id"), new Object[]{string}, Integer.class);
			}
			if(key.equals("IS_MICROARRAY_WITH_GDN_PRESENT")) {
				return (int)  NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.microarray.count.by.gdn"), new Object[]{string}, Integer.class);
			}
			if (key.equals("GET_MICROARRAY_FOR_GDN")) {
				// Gives every microarray id that carries this GDN; the list is empty when there
				// are none.
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.microarray.ids.from.table"), new Object[]{string}, String.class);
			}
			if (key.equals("GET_DESIGN_ID_FOR_GDN")) {
				try {
					// Spring throws EmptyResultDataAccessException when no row matches, and that
					// case becomes null here. A result with more than one row still throws out of
					// getValue.
					return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.design.id.from.gdn"), new Object[]{string}, String.class);
				} catch (EmptyResultDataAccessException e) {
					return null;
				}
			}
			// This branch needs both the GDN and the analysis method in object. When either is
			// null the key matches no later branch, and the result is null rather than an empty
			// list.
			if (key.equals("GET_RECORD_ID_OF_PAIRED_IVF") && string != null && object != null) {
				final ArrayList recordIds = new ArrayList();
				// only single cell GDNs have a paired record
				String gdn = string;
				// Only single-cell GDNs have a paired record. For any other GDN an empty list
				// comes back without touching the database.
				if(CytoUtil.isNotSingleCellGlobalDisplayName(gdn)) {
					return recordIds;
				}
				gdn = CytoUtil.updateSingleCellGlobalDisplayName(gdn);
				// The method (object.toString()) is bound first and the rewritten GDN second,
				// which matches the placeholder order of this query.
				NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.record.id.from.gdn.analysis.method"), new Object[]{object.toString(), gdn}, new ResultSetExtractor() {
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

						// The extractor collects the first column of every row into the captured
						// final list. It returns null because its own return value is discarded
						// and the list is returned instead.
						while (resultSet.next()) {
							recordIds.add(resultSet.getString(1));
						}
						return null;
					}
				});
				return recordIds;
			}

			if (key.equals("GET_WF_TYPE_FOR_IVF_WFS")) {
				// Only the first row counts. No row gives null, and a SQL NULL type gives 0,
				// because JDBC getInt maps NULL to 0.
				return (Integer) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.type.from.gdn"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							return resultSet.getInt(1);
						}
						return null;
					}
				});
			}

			if (key.equals("GET_GDN")) {
				// Only the first row's first column is used; further rows are ignored, and no row
				// gives null. setValue runs the same query to look up a microarray's GDN.
				return (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.attribute.from.dna.microarray.metadata"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							return resultSet.getString(1);
						}
						return null;
					}
				});
			}

			if (key.equals("GET_WF_ID_FOR_GDN")) {
				// Gives the workflow id from the first matching row for the GDN, or null when
				// there is none.
				return (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.id.from.gdn"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							return resultSet.getString(1);
						}
						return null;
					}
				});
			}

			if (key.equals("GET_WF_TYPE_FOR_SELECTED_RECORD")) {
				// This is the same first-row integer read as GET_WF_TYPE_FOR_IVF_WFS, but keyed by
				// record id. Its value can be turned into a label with getWftype.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.type.from.record.id"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							return resultSet.getInt(1);
						}
						return null;
					}
				});
			}

			if (key.equals("GET_REF_FILE_PATH")) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.ref.file.path.from.record.id"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							// Joins the two columns with a double backslash and appends the zip
							// name, then removes every double-quote character. For example,
							// columns D:\runs and "R7" give D:\runs\\R7\\FE_Common_Extracts.zip.
							return (resultSet.getString(1) + "\\\\" + resultSet.getString(2) + "\\\\FE_Common_Extracts.zip").replaceAll("\"", "");
						}
						return null;
					}
				});
			}

			if (key.equals("GET_ARRAY_POSITION")) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.array.pos.from.record.id"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							// Keeps the second and third underscore-separated parts of the first
							// column. For example, a_b_c_d gives b_c. The value must have at least
							// three parts, or the index throws.
							return resultSet.getString(1).split("_")[1] + "_" + resultSet.getString(1).split("_")[2];
						}
						return null;
					}
				});
			}

			if (key.equals("GET_CHANNEL_NAME")) {
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.channel.name.from.record.id"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
						if (resultSet.next()) {
							// Gives the channel name with all double-quote characters removed, or
							// null when there is no row.
							return resultSet.getString(1).replaceAll("\"", "");
						}
						return null;
					}
				});
			}

			// Because this branch is tested before the column branch, a non-null id makes
			// workflowID and workflowName resolve from getGeneralInfo rather than as column names.
			// Each single key rebuilds the whole info map, which costs two queries.
			if (string != null && key.equalsIgnoreCase("generalInfo")) {
				returnValue = getGeneralInfo(string);
			} else if (string != null && (key.equalsIgnoreCase("expName") || key.equalsIgnoreCase("priority") || key.equalsIgnoreCase("workflowID") || key.equalsIgnoreCase("tabName") || key.equalsIgnoreCase("context") || key.equalsIgnoreCase("step") || key.equalsIgnoreCase("workflowName") || key.equals("WK_NAME"))) {
				returnValue = getGeneralInfo(string).get(key);
			} else if (key.equalsIgnoreCase("analysisid") ||
					key.equalsIgnoreCase("microarrayid") ||
					key.equalsIgnoreCase("ParentId") ||
					key.equalsIgnoreCase("workflow_type") ||
					key.equalsIgnoreCase("name") ||
					key.equalsIgnoreCase("Description") ||
					key.equalsIgnoreCase("status") ||
					key.equalsIgnoreCase("outputlocation") ||
					key.equalsIgnoreCase("loglocation") ||
					key.equalsIgnoreCase("workflowName") ||
					key.equalsIgnoreCase("workflowID") ||
					key.equals("state")
					) {
				// The alias is matched case-sensitively, so only the exact word state is renamed
				// to the status column.
				if (key.equals("state")) {
					key = "status";
				}
				// The key is joined into the SELECT text as a column name. Only the names listed
				// in this condition can reach that point.
				returnValue = getColumndata(key, string);
			} else if (key.equalsIgnoreCase("other_settings") ||
					key.equalsIgnoreCase("job_property") ||
					key.equalsIgnoreCase("WORKFLOW_JOB_PROPERTIES")
					) {
				// All three keys read the other_settings JSON. other_settings returns the whole
				// parsed map. The other two return only the entry named by the map argument's
				// Property_Name value, or the whole map when no map was passed.
				String columnName = "other_settings";
				returnValue = getColumndata(columnName, string);
				if (returnValue != null) {
					returnValue = JSONUtil.convertJSONToObject(returnValue.toString(), Map.class);
					if (!key.equalsIgnoreCase("other_settings") && objectMap != null) {
						Map jsonMap = (Map) returnValue;
						if (jsonMap != null) {
							returnValue = jsonMap.get(objectMap.get("Property_Name"));
						}
					}
				}
			} else if (key.equalsIgnoreCase("WORKFLOW_LOG") ||
					key.equalsIgnoreCase("workflowConditionMap") ||
					key.equalsIgnoreCase("step")) {

				// workflowConditionMap is read from the other_data column, and getWorkFlowJobData
				// removes its step entry. The key step returns only that entry.
				if (key.equalsIgnoreCase("workflowConditionMap"))
					key = "other_data";

				returnValue = getWorkFlowJobData(string, key);
			} else if (key.equals("Workflow") || key.equals("DNAx_WORKFLOW")) {
				// Both keys give a WorkflowEntity carrying parameter sets 0 and 1 of the job's
				// analysis method.
				returnValue = getWorkFlowEntity(string);
			} else if (key.equalsIgnoreCase("getAllCompletedWorkflows")) {
				returnValue = getAllCompletedWorkflows();
			}else if (key.equalsIgnoreCase("getAllCompletedWorkflows_WithoutDataClearance")) {
				// This uses the same query key as getAllNonCompletedWorkflows, so both keys return
				// the same ids.
				returnValue = getAllCompletedWorkflows_WithoutDataClearance();
			} else if (key.equalsIgnoreCase("getAllNonCompletedWorkflows")) {
				returnValue = getAllNonCompletedWorkflows();
			} else if (key.equalsIgnoreCase("getAllWorkflowsObj_Incomplete")) {
				returnValue = getAllWorkflowJobs_Incomplete();
			} else if (key.equalsIgnoreCase("getAllFailedWorkflows")) {
				returnValue = getAllFailedWorkflows();
			} else if (key.equalsIgnoreCase("getAllWorkflowJobs")) {
				returnValue = getAllWorkflowJobs();
			} else if (key.equalsIgnoreCase("getWorkflowJobById")) {
				returnValue = getWorkflowJobById(objectArray);
			} else if (key.equalsIgnoreCase("getAllJobsSubmittedbyMyMachine")) {
				// These guards make a non-map argument (a null objectArray) give null instead of
				// running a query with no parameters.
				if (objectArray != null) {
					returnValue = getAllJobsSubmittedbyMyMachine(objectArray);
				}
			} else if (key.equalsIgnoreCase("getAllWorkflowsOfState")) {
				returnValue = getAllWorkflowsOfState(objectArray);
			} else if (key.equalsIgnoreCase("getNewJobs")) {
				returnValue = getNewJobs(objectArray);
			} else if (key.equalsIgnoreCase("getAllWorkflowsIds")) {
				returnValue = getAllWorkflowsIds();
			} else if (key.equalsIgnoreCase("getAllJobsProperties")) {
				returnValue = getAllJobsProperties(object);
			} else if (key.equalsIgnoreCase("getAllWorkflowsConsoleJob")) {
				returnValue = getAllWorkflowsConsoleJob(objectArray);
			} else if (key.equalsIgnoreCase("getJobIdFromType")) {
				if (objectArray != null) {
					returnValue = getJobIdFromType(objectArray);
				}
			} else if (key.equalsIgnoreCase("getJobsForArray")) {
				returnValue = getJobsForArray(objectArray);
			} else if (key.equalsIgnoreCase("getWorkFlowIdStatus")) {
				returnValue = getWorkFlowIdStatus();
			} else if (key.equalsIgnoreCase("getWaitingWorkflowsCount")) {
				if (objectArray != null) {
					returnValue = getWaitingWorkflowsCount(objectArray);
				}
			} else if (!CGHUtil.isEnabled_CytoGenomics() && key.equalsIgnoreCase("getWaitingWorkflowsCountSubmittedByMachine")) {
				if (objectArray != null) {
					returnValue = getWaitingWorkflowsCountSubmittedByMachine(objectArray);
				}
			} else if (!CGHUtil.isEnabled_CytoGenomics() && key.equalsIgnoreCase("getAllWaitingWorkflowsCount")) {
				returnValue = getAllWaitingWorkflowsCount();
			} else if (key.equalsIgnoreCase("getUserIdForWorkflow")) {
				// There is no empty-result handling here, so an unknown job id throws
				// EmptyResultDataAccessException out of getValue.
				returnValue = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.user.id.for.workflow.id"), new Object[]{string}, String.class);
			} else if (key.equalsIgnoreCase("getWorkflowJobsCountForGDN")) {
				if (objectArray != null) {
					returnValue = getWorkflowJobsCountForGDN(objectArray);
				}
			} else if (key.equalsIgnoreCase("getWorkflowJobsCountForGDNList")) {
				// The map's keys name the result entries and its values are the GDNs to count.
				// Both come from the same map in the same order, so position i of one lines up
				// with position i of the other.
				if (objectMap != null) {
					returnValue = getWorkflowJobsCountForGDNList(objectMap.keySet(), objectArray);
				}
			} else if (key.equalsIgnoreCase("COUNT_PER_ARRAY")) {
				// object must be a String microarray id. A map argument fails the cast before any
				// query runs.
				returnValue = NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.count.workflow.job.by.microarray"), new String[]{(String) object}, Integer.class, 0);
			} else if (key.equals("IS_TRIAGE_AUDIT_PRESENT_FOR_JOB_ID")) {
				// The result is true at the first row whose audit text is not null, empty or "[]".
				// Rows with no audit are skipped, no qualifying row gives false, and an error
				// while reading a row also gives false.
				return NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.audit.for.rec"), new Object[]{string}, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {

						while (resultSet.next()) {
							try {
								String auditValue = resultSet.getString(1);
								if (auditValue == null || auditValue.equals("") || auditValue.equals("[]")) {
									continue;
								}
								return true;
							} catch (Exception e) {
								return false;
							}
						}
						return false;
					}
				});
			} else if (key.equals("GET_FAILED_ABORTED_WORKFLOW_IDS_FOR_MICROARRAY")) {
				// The map values supply all the parameters of this query, so this key needs a map
				// argument in placeholder order.
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("cyto.get.failed.aborted.workflow.job.id.from.micid"), objectArray, String.class);
			} else if (key.equals("CHECK_IF_RUNNING_WAITING_WORKFLOWS_FOR_MICROARRAY")) {
				return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("cyto.check.running.waiting.workflow.exists.from.micid"), objectArray, Boolean.class);
			}
		}
		return returnValue;
	}

	/**
	 * Gets the workflow jobs count for GDN list.
	 *
	 * @param gdns the gdns
	 * @param obj  the object
	 * @return the workflow jobs count for GDN list
	 */
	private Map<String, Integer> getWorkflowJobsCountForGDNList(Set<String> gdns, Object[] obj) {
		// Gives an ordered map from each entry key to its job count. The map is empty at once when
		// no values were given or the first value is null.
		Map<String, Integer> gdnCountList = new LinkedHashMap<String, Integer>();
		String keyGDN = null;
		List<String> keys = new ArrayList<String>(gdns);
		int value = 0;
		if (obj == null || obj.length == 0 || obj[0] == null) {
			return Collections.emptyMap();
		}
		try {

			for (int i = 0; i < keys.size(); i++) {
				// Builds a quoted JSON literal and doubles any single quote inside it. For
				// example, the GDN A'1 becomes '{"GLOBAL_DISPLAY_NAME":"A''1"}', which is appended
				// after the containment operator @>.
				keyGDN = "'" + "{\"GLOBAL_DISPLAY_NAME\":\"" + obj[i].toString().replace("'", "''") + "\"}'";
				String queryForKey = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.gdn");
				String sqlQury = queryForKey + " @> " + keyGDN;
				// One count query runs per GDN, so a list of n names costs n round trips.
				value = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlQury, Integer.class);
				gdnCountList.put(keys.get(i), value);
			}
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getWorkflowJobsCountForGDNList() " + e.getMessage());
			e.printStackTrace();
			// On a failure, the counts already gathered are returned, so the map may hold fewer
			// entries than keys were given.
			return gdnCountList;
		}
		return gdnCountList;
	}

	/**
	 * Gets the waiting workflows count.
	 *
	 * @param obj the object
	 * @return the waiting workflows count
	 */
	private Object getWaitingWorkflowsCount(Object[] obj) {
		// The host name is lowercased, which matches the lowercased USER_HOST_MACHINE that
		// setValue stores. Single quotes are doubled before the literal is appended after a space
		// to the stored query text.
		String keyUSER_MACHINE = "";
		keyUSER_MACHINE = keyUSER_MACHINE + "'" + "{\"USER_HOST_MACHINE\":\"" + obj[0].toString().toLowerCase().replace("'", "''") + "\"}'";
		String queryForKey = DatabaseQueryReader.getQueryForKey("dna.get.cyto.waiting.running.workflows.count");
		String sqlQury = queryForKey + " " + keyUSER_MACHINE;
		int waitingWorkflowCount = 0;
		try {
			// Any failure leaves the count at 0, so a database error looks like no waiting jobs.
			waitingWorkflowCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlQury, Integer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return waitingWorkflowCount;
	}

	/**
	 * Gets the waiting workflows count submitted by machine.
	 *
	 * @param arr the object
	 * @return the waiting workflows count submitted by machine
	 */
	private int getWaitingWorkflowsCountSubmittedByMachine(Object[] arr) {
		// This counts jobs with status 1 whose other_settings contain the given USER_HOST_MACHINE.
		// The SQL is written inline here rather than read by query key.
		String hostMachineName = "";
		String sqlQury = "";
		int workflowCount = 0;
		hostMachineName = hostMachineName + "'" + "{\"USER_HOST_MACHINE\":\"" + arr[0].toString().replace("'", "''") + "\"}'";
		sqlQury = "SELECT count(workflowid) FROM cyto_workflow_job WHERE status in(1) and other_settings @> " + hostMachineName;
		try {
			// An error leaves the count at 0.
			workflowCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlQury, Integer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workflowCount;
	}

	/**
	 * This counts every job in status 1 across all machines, and returns 0 on error.
	 */
	private int getAllWaitingWorkflowsCount() {
		String sqlQury = "";
		int waitingWorkflowCount = 0;

		sqlQury = "SELECT count(workflowid) FROM cyto_workflow_job WHERE status in(1)";

		try {
			waitingWorkflowCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlQury, Integer.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return waitingWorkflowCount;
	}


	/**
	 * Gets the value. Not supported; always returns null.
	 *
	 * @param str    the str
	 * @param str1   the str1
	 * @param obj    the obj
	 * @param index  the index
	 * @param index1 the index1
	 * @return null
	 * @throws CGHException the CGH exception
	 */
	public Object getValue(String str, String str1, Object obj, int index, int index1) throws CGHException {
		// This overload ignores all of its arguments.
		return null;
	}

	/**
	 * Sets the value.
	 *
	 * @param string  the workflow job id
	 * @param key     the key
	 * @param object  the value
	 * @param object1 the additional value
	 * @throws CGHException the CGH exception
	 */
	@Override
	public void setValue(String string, String key, Object object, Object object1) throws CGHException {

        // skip list of workflow items
        if ("DNAx_WORKFLOW".equalsIgnoreCase(key)
                || "generalInfo".equalsIgnoreCase(key)
                || "Workflow".equalsIgnoreCase(key)
                || "qcMetricFilterArrays.txt".equalsIgnoreCase(key)
                || "extractionStatus".equalsIgnoreCase(key)
                || "WorkflowMicroarrayDesigns.properties".equalsIgnoreCase(key)
                || "workflowResultMap".equalsIgnoreCase(key)
                || "workflowID".equalsIgnoreCase(key)
                || "workflowName".equalsIgnoreCase(key)
                || "expName".equalsIgnoreCase(key)
                || "priority".equalsIgnoreCase(key)
                || "tabName".equalsIgnoreCase(key)
                || "context".equalsIgnoreCase(key)
                || "step".equalsIgnoreCase(key)
                || "wfArrayMap".equalsIgnoreCase(key)) {
            // These keys are only ever derived on reads, through getGeneralInfo or the workflow
            // entity, so a write to any of them does nothing.
            return;
        }

        // creation of a new workflow job
        if ("".equals(string) && (key == null || key.isEmpty()) && object != null) {
            //WorkflowType may change in case of IVF
            WorkflowJob workflowJob = (WorkflowJob) object;
            // Inserts a new job when the id is "" and the key is empty; object must be a
            // WorkflowJob. The type starts as the job's own and is then overridden in order: 4 for
            // an IVF reference GDN, 6 for a microarray whose GDN is an IVF workflow GDN, and 5 for
            // a selected array. A later match wins, so a selected single-cell array is stored as
            // 5.
            AuthUserProfileBean authUserProfileBean = (AuthUserProfileBean) EarrayApplicationContextBean.getInstance().getAttribute("earrayUserProfile");
            Map propertyMap = workflowJob.getProperties();
            // Without existing properties, a fresh map is used so that the user, host and output
            // directory can still be added.
            if (propertyMap == null) {
                propertyMap = new HashMap();
            }
            int wftype = workflowJob.getWftype();
            Object refCombination = WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_SAMPLE_CHANNEL_COMBINATION);
            // The IVF overrides apply only while an IVF reference sample and channel combination
            // is present in the workspace.
            if (refCombination != null) {
                // reference sample workflow type
                if (WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_GDN) != null &&
                        ((ArrayList) WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_REFERENCE_GDN))
                                .contains(propertyMap.get("GLOBAL_DISPLAY_NAME"))) {
                    // Type 4 is what getWftype shows as Single Cell Reference.
                    wftype = 4;
                }
                // single cell workflow type if the gdn of the microarray is one of the IVF workflow gdns
                if (WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN) != null &&
                        !((List<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN)).isEmpty()) {
                    // Looks up the microarray's GDN with the same query that getValue uses for
                    // GET_GDN; no row gives null, which matches no list entry.
                    String gdnForMicroarray = (String) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("dna.get.attribute.from.dna.microarray.metadata"), new Object[]{workflowJob.getMicroArrayId()}, new ResultSetExtractor() {
                        @Override
                        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
                            if (resultSet.next()) {
                                return resultSet.getString(1);
                            }
                            return null;
                        }
                    });
                    if (((ArrayList<String>) WorkSpace.getInstance().get(CytoWorkspaceKeys.IVF_WORKFLOWS_GDN))
                            .contains(gdnForMicroarray)) {
                        // Type 6 is what getWftype shows as Single Cell.
                        wftype = 6;
                    }
                }
            }
            Object selectedArrayIds = WorkSpace.getInstance().get(CytoWorkspaceKeys.SELECTED_ARRAY_IDS);
            if (selectedArrayIds != null) {
                // reanalyzed workflow type for selected arrays
                for (String microarrayId : selectedArrayIds.toString().split("\\|")) {
                    if (workflowJob.getMicroArrayId().equals(microarrayId)) {
                        wftype = 5;
                    }
                }
            }
            // The earrayUserProfile attribute must be present in the application context;
            // otherwise these calls throw.
            propertyMap.put("USER_NAME", authUserProfileBean.getUserName());
            propertyMap.put("USER_DOMAIN", authUserProfileBean.getUserDomain());

            // add USER_HOST_MACHINE in all jobs
            String userHostMachine = "";
            try {
                // If the local host name cannot be resolved, an empty string is stored as
                // USER_HOST_MACHINE.
                userHostMachine = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String outputlocation = "";
            // Job ids that start with SubmitWFJob are automated runs, which getWorkflowJobById
            // also maps to type 1. They take their output folder from the common default settings
            // and are added to this machine's automation summary row.
            if (workflowJob.getJobId().startsWith("SubmitWFJob")) {
                Map defaultSettings = (HashMap) WorkSpace.getInstance().get(CytoWorkspaceKeys.COMMON_DEFAULT_SETTINGS);
                outputlocation = (String) defaultSettings.get(CytoWorkspaceKeys.AUTOMATED_WORKFLOW_OUTPUT_DIR);
                String wfIdList = "";
                try {
                    // first get the auto workflow id of this machine
                    Integer autoWorkflowId = null;
                    Set<String> wfIdSet = null;
                    try {
                        autoWorkflowId = (Integer) PersistenceManager.getReference().getValue("AutoProcessing", userHostMachine.toLowerCase(), "GET_AUTOWORKFLOWID_BY_MACHINE_NAME", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When no summary row exists, queryForObject throws. The outer catch then
                    // skips the summary update, but the job insert below still runs.
                    String wfIdListFromDB = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject
                            ("select workflowids from cyto_ontime_wf_summary where autoworkflowid = '" + autoWorkflowId + "'", String.class);

                    // With no stored list, the new id stands alone. Otherwise it is appended and
                    // the whole list is split into a set so that an id submitted twice is kept
                    // once.
                    if (wfIdListFromDB == null) {
                        wfIdList = wfIdList + workflowJob.getJobId();
                    } else {
                        // append workflow id if already there are some submitted Jobs for Automation
                        wfIdList = wfIdListFromDB + "," + workflowJob.getJobId();
                        wfIdSet = new HashSet<String>();
                        String[] wfIds = wfIdList.split(",");
                        for (String wfId : wfIds) {
                            wfIdSet.add(wfId);
                        }
                    }

                    // remove duplicate entries
                    if (null != wfIdSet) {
                        // Rebuilds the comma list from the set. For example, J1,J2 plus J2 gives
                        // J1 and J2 once each, in HashSet order, so the stored order may change.
                        wfIdList = "";
                        for (String wfId : wfIdSet) {
                            if (wfIdList.equals("")) {
                                wfIdList = wfIdList + wfId;
                            } else {
                                wfIdList = wfIdList + ("," + wfId);
                            }
                        }
                    }

                    // update all Wf Ids with new one
                    String query_update_cyto_automated_job =
                            DatabaseQueryReader.getQueryForKey("cyto.set.workflow.ids.for.auto.wf.id");
                    logger.debug("Final Query :" + query_update_cyto_automated_job + " " + wfIdList + " " + autoWorkflowId);
                    // The bound values are the new id list followed by the automation workflow id,
                    // matching the update query's placeholders.
                    NewDatabaseConnectionManager.getJDBCTemplate().update(query_update_cyto_automated_job, new Object[]{wfIdList, autoWorkflowId});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                outputlocation = CGHUtil.getWorkflowOutputDirectory();
            }
            if (outputlocation != null) {
                // Backslashes become forward slashes, so C:\out\jobs is stored as C:/out/jobs. The
                // same string goes into JOB_OUTPUT_DIR and the outputlocation column.
                outputlocation = outputlocation.toString().replace('\\', '/');
                propertyMap.put("JOB_OUTPUT_DIR", outputlocation);
                logger.debug("Job Output Dir:" + outputlocation + " for job: " + workflowJob.getJobId());
            }
            // The log location is WorkflowStatus/<jobId>/ and is passed as the StringBuilder
            // itself.
            StringBuilder log_file = new StringBuilder();
            log_file.append("WorkflowStatus/");
            log_file.append(workflowJob.getJobId() + "/");
            // The host is stored lowercased so that the lowercased machine searches in
            // getAllJobsSubmittedbyMyMachine and getWaitingWorkflowsCount match it.
            propertyMap.put("USER_HOST_MACHINE", userHostMachine.toLowerCase());

            String propertiesjson = JSONUtil.convertObjectToJSON(propertyMap);
            // These thirteen values must follow the placeholder order of
            // dna.saveorupdate.workflow.job. The design-importer job id is taken from the
            // properties, and the computed wftype replaces the job's own.
            Object[] updateParam = new Object[]{workflowJob.getJobId(),
                    workflowJob.getMicroArrayId(),
                    workflowJob.getAnanlysisId(),
                    propertyMap.get("JOB_ID_OF_DESIGN_IMPORTER"),
                    workflowJob.getPersonId(),
                    workflowJob.getName(),
                    workflowJob.getDescription(),
                    workflowJob.getStartTime(),
                    wftype,
                    outputlocation,
                    log_file,
                    propertiesjson,
                    workflowJob.getStatus()};
            NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job"), updateParam);

        } else if ("analysisid".equalsIgnoreCase(key)
                || "microarrayid".equalsIgnoreCase(key)
                || "ParentId".equalsIgnoreCase(key)
                || "workflow_type".equalsIgnoreCase(key)
                || "name".equalsIgnoreCase(key)
                || "Description".equalsIgnoreCase(key)
                || "status".equalsIgnoreCase(key)
                || "state".equals(key)
                || "outputlocation".equalsIgnoreCase(key)
                || "loglocation".equalsIgnoreCase(key)) {

            // Updates a single column. The key becomes the column name inside the SQL, so only the
            // names listed above can reach it, and state is renamed to status first. An unknown id
            // updates zero rows without any error.
            if ("state".equals(key)) {
                key = "status";
            }
            String update_query = "Update cyto_workflow_job set " +
                    key + " = ? where workflowid = ?";
            NewDatabaseConnectionManager.getJDBCTemplate().update(update_query, new Object[]{object, string});
        } else if ("WORKFLOW_LOG".equalsIgnoreCase(key) && object != null) {
            // remove single quotes
            String workflowStatus = ((String) object).replace("'", "");
            try {
                // update the existing workflow log, insert a new row if none was updated
                String query = DatabaseQueryReader.getQueryForKey("cyto.set.workflow.log.by.job.id");
                // When the update touches no row, the code throws on purpose so that the catch
                // inserts a new data row instead. Any other update failure also leads to that
                // insert.
                int update = NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{workflowStatus, string});
                if(update == 0){
                    throw new Exception("could not update worflow log");
                }
            } catch (Exception e) {
                String query = DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job.data");
                // The new row gets this log and an empty JSON object as its other_data.
                NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{string, workflowStatus, "{}"});
            }
        } else if ("SAVE_WORKFLOW_LOG".equals(key)) {
            // The object argument is ignored. The job's stored log is written to its console file.
            appendToLoggersFile(string);
        } else if ("workflowConditionMap".equalsIgnoreCase(key) && object != null) {
            // Merges condition data into other_data. An existing record is first read back through
            // PersistenceManager's WorkflowStatus DAO, and a missing record starts from an empty
            // map.
            int rowsWHereixstWlIdCount = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflowjob.rec"), new Object[]{string}, Integer.class);
            Map<String, Map<String, Object>> conditionMapInput = (Map) object;
            Map<String, Object> otherData = null;
            String query = "";
            if (rowsWHereixstWlIdCount > 0) {
                try {
                    otherData = (LinkedHashMap<String, Object>) PersistenceManager.getReference().getValue("WorkflowStatus", string, key, object1);
                } catch (IncompleteImportException e) {
                    e.printStackTrace();
                }
            } else {
                otherData = new LinkedHashMap<String, Object>();
            }
            String otherDataJson;
            if (otherData != null) {
                // The input map must hold an entry under this job id. Its keys overwrite existing
                // keys of the same name, and other keys are kept.
                otherData.putAll(conditionMapInput.get(string));
                otherDataJson = JSONUtil.convertObjectToJSON(otherData);
            } else {
                // If the existing data could not be read, the stored other_data is replaced by an
                // empty object.
                otherDataJson = "{}";
            }

            if (rowsWHereixstWlIdCount > 0) {
                query = DatabaseQueryReader.getQueryForKey("cyto.set.other.data.by.job.id");
                NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{otherDataJson, string});
            } else {

                query = DatabaseQueryReader.getQueryForKey("dna.saveorupdate.workflow.job.data");
                // The new data row starts with an empty log.
                NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{string, "", otherDataJson});
            }
        } else if ("JOB_ID_OF_DESIGN_IMPORTER".equalsIgnoreCase(key) && object != null) {
            // reassign parent id with the given job id
            String query = DatabaseQueryReader.getQueryForKey("cyto.set.parent.id.by.workflow.id");
            // Sets the job's parent id to the given importer job id, then rewrites the same value
            // inside other_settings.
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{object.toString(), string});
            //Get other_settings from db
            Map<String, String> otherSettings = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.other.settings"), new Object[]{string}, new ResultSetExtractor() {

                // The extractor keeps the JSON of the last row it reads, and stays an empty map
                // when there are no rows.
                Map<String, String> otherSettings = new HashMap<String, String>();

                @Override
                public Object extractData(ResultSet res) throws SQLException, DataAccessException {
                    while (res.next()) {
                        otherSettings = (Map<String, String>) JSONUtil.convertJSONToObject(res.getString(1), Map.class);
                    }
                    return otherSettings;
                }
            });
            //update other_settings with new value for JOB_ID_OF_DESIGN_IMPORTER
            for (Map.Entry<String, String> entry : otherSettings.entrySet()) {
                // Only an existing JOB_ID_OF_DESIGN_IMPORTER entry is replaced. If the settings
                // lack that entry, none is added.
                if (entry.getKey().equals("JOB_ID_OF_DESIGN_IMPORTER")) {
                    entry.setValue(object.toString());
                }
            }
            //update other_settings in cyto_workflow_job
            query = DatabaseQueryReader.getQueryForKey("cyto.set.other.settings.by.workflow.id");
            String other_settings = JSONUtil.convertObjectToJSON(otherSettings);
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{other_settings, string});
        }
        else if ("SINGLE_CELL_REF_PROPERTIES".equalsIgnoreCase(key)){
            Map<String, String> otherSettings = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.other.settings"), new Object[]{string}, new ResultSetExtractor() {

                Map<String, String> otherSettings = new HashMap<String, String>();

                @Override
                public Object extractData(ResultSet res) throws SQLException, DataAccessException {
                    while (res.next()) {
                        otherSettings = (Map<String, String>) JSONUtil.convertJSONToObject(res.getString(1), Map.class);
                    }
                    return otherSettings;
                }
            });
            // Applied to INPUT_FE_FILE_NAME (from object) and CHANNEL_NAME (from object1): an
            // empty existing value is removed, a non-empty one is kept, and a missing one is set
            // when the argument is not null. For example, an empty INPUT_FE_FILE_NAME together
            // with object x.txt leaves the key absent.
            if(otherSettings.containsKey("INPUT_FE_FILE_NAME")){
                if(otherSettings.get("INPUT_FE_FILE_NAME").equals("")||otherSettings.get("INPUT_FE_FILE_NAME").isEmpty()){
                    otherSettings.remove("INPUT_FE_FILE_NAME");
                }
            }else{
                if(object!=null){
                    otherSettings.put("INPUT_FE_FILE_NAME",object.toString());
                }
            }
            if(otherSettings.containsKey("CHANNEL_NAME")){
                if(otherSettings.get("CHANNEL_NAME").equals("")||otherSettings.get("CHANNEL_NAME").isEmpty()){
                    otherSettings.remove("CHANNEL_NAME");
                }
            }else{
                if(object1!=null){
                    otherSettings.put("CHANNEL_NAME",object1.toString());
                }
            }

            String query = DatabaseQueryReader.getQueryForKey("cyto.set.other.settings.by.workflow.id");

            String other_settings = JSONUtil.convertObjectToJSON(otherSettings);
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{other_settings, string});
        }
        else if ("SINGLE_CELL_EXTERNAL_REFRENCE_NAME".equalsIgnoreCase(key) && object != null) {
            Map<String, String> otherSettings = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.other.settings"), new Object[]{string}, new ResultSetExtractor() {

                Map<String, String> otherSettings = new HashMap<String, String>();

                @Override
                public Object extractData(ResultSet res) throws SQLException, DataAccessException {
                    while (res.next()) {
                        otherSettings = (Map<String, String>) JSONUtil.convertJSONToObject(res.getString(1), Map.class);
                    }
                    return otherSettings;
                }
            });
            // Replaces the external reference name when it exists and adds it otherwise, then
            // writes the whole settings map back.
            boolean isPresent=false;
            for (Map.Entry<String, String> entry : otherSettings.entrySet()) {
                if (entry.getKey().equals("SINGLE_CELL_EXTERNAL_REFRENCE_NAME")) {
                    entry.setValue(object.toString());
                    isPresent=true;
                }
            }
            if(!isPresent){
                otherSettings.put("SINGLE_CELL_EXTERNAL_REFRENCE_NAME",object.toString());
            }
            //update other_settings in cyto_workflow_job
            String query = DatabaseQueryReader.getQueryForKey("cyto.set.other.settings.by.workflow.id");
            String other_settings = JSONUtil.convertObjectToJSON(otherSettings);
            NewDatabaseConnectionManager.getJDBCTemplate().update(query, new Object[]{other_settings, string});
        }
	}

	/**
	 * Append to loggers file. Writes the workflow console log summary to a log file.
	 *
	 * @param workflowjobid the workflow job id
	 */
	private void appendToLoggersFile(String workflowjobid) {
		// Writes the job's stored log text to a console file, replacing what the file held, since
		// FileWriter opens without append. The path is CONSOLE_FILE_PATH when set, or a path built
		// under the job output folder.
		BufferedWriter bw = null;
		FileWriter fw = null;
		try {
			Map<String, String> otherSettings = (Map<String, String>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.wf.other.settings"), new Object[]{workflowjobid}, new ResultSetExtractor() {

				Map<String, String> otherSettings = new HashMap<String, String>();

				@Override
				public Object extractData(ResultSet res) throws SQLException, DataAccessException {
					while (res.next()) {
						otherSettings = (Map<String, String>) JSONUtil.convertJSONToObject(res.getString(1), Map.class);
					}
					return otherSettings;
				}
			});
			// When the job has no log row, this throws, the catch prints the error, and nothing is
			// written.
			String logContent = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.log.by.id"), new Object[]{workflowjobid}, String.class);
			String desktopPath;
			String desktopPathVal = otherSettings.get("CONSOLE_FILE_PATH");
			logger.debug(" Inside appendToLoggersFile :");
			if (null != desktopPathVal && !desktopPathVal.isEmpty()) {
				desktopPath = desktopPathVal;
			} else {
				// The built path is JOB_OUTPUT_DIR/JOB_OUTPUT_FOLDER_NAME/Samples/<job folder>/Job
				// Summary Log/consoleLogger.txt, using FILE_SEPERATOR between the parts.
				String jobFolderName=CytoUtil.getFolderNameOfJobFromSampleAttributeMap(otherSettings.get("GLOBAL_DISPLAY_NAME"));
				desktopPath = otherSettings.get("JOB_OUTPUT_DIR") + CGHConstants.FILE_SEPERATOR +
						otherSettings.get("JOB_OUTPUT_FOLDER_NAME") + CGHConstants.FILE_SEPERATOR +
						"Samples" + CGHConstants.FILE_SEPERATOR +jobFolderName+  CGHConstants.FILE_SEPERATOR +
						"Job Summary Log" + CGHConstants.FILE_SEPERATOR +
						"consoleLogger.txt";
			}
			File desktopPathFile = CytoUtil.getCanonicalizedFile(null, desktopPath, false);
			// Only the file is created, never its parent folders. A failure is printed, and the
			// writer below then tries to open the file anyway.
			if (!desktopPathFile.exists()) {
				try {
					desktopPathFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			fw = new FileWriter(desktopPathFile.getAbsoluteFile(), StandardCharsets.UTF_8);
			bw = new BufferedWriter(fw);
			//clear logContent from < anything in between > and write to file
			if (logContent != null) {
				// The non-greedy pattern removes each <...> tag within one line. For example,
				// <b>Done</b> becomes Done, while text between tags is kept.
				bw.write(logContent.replaceAll("\\<.*?>", ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both writers are closed in the finally block, so a failed write still releases the
			// file.
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Delete.
	 *
	 * @param str the workflow job id
	 */
	public void delete(String str) {
		try {
			// A delete failure is only printed, so callers cannot tell whether the row was
			// removed.
			NewDatabaseConnectionManager.getJDBCTemplate().update(DatabaseQueryReader.getQueryForKey("dna.get.cyto.delete.workflow.job"), new Object[]{str});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the status of all workflow ids.
	 *
	 * @return the workflow id status rows
	 */
	private Object getWorkFlowIdStatus() {
		try {
			// Gives one map per row, keyed by column name; on error the result is null.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflowid.status"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the all completed workflows.
	 *
	 * @return the all completed workflows
	 */
	public ArrayList<String> getAllCompletedWorkflows() {
		try {
			// On error the method logs, prints and returns null rather than an empty list.
			return (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.completed.workflow.job.ids"), String.class);

		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllCompletedWorkflows()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public ArrayList<String> getAllCompletedWorkflows_WithoutDataClearance(){
		try {
			// The query key here is the same one that getAllNonCompletedWorkflows uses.
			return (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.incomplete.jobs"), String.class);

		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllCompletedWorkflows_WithoutDataClearance()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all non completed workflows.
	 *
	 * @return the all non completed workflows
	 */
	public List getAllNonCompletedWorkflows() {
		try {
			// Gives the id strings from the incomplete-jobs query; null on error.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.incomplete.jobs"), String.class);

		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllNonCompletedWorkflows()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all failed workflows.
	 *
	 * @return the all failed workflows
	 */
	public ArrayList<String> getAllFailedWorkflows() {
		try {
			// Gives the ids of jobs in the failed state as defined by that query; null on error.
			return (ArrayList<String>) NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.failed.state.workflow.id.list"), String.class);

		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllFailedWorkflows()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all workflow jobs_ incomplete.
	 *
	 * @return the all workflow jobs_ incomplete
	 */
	public List<WorkflowJob> getAllWorkflowJobs_Incomplete() {
		try {
			List<WorkflowJob> workflowJobs = new ArrayList<WorkflowJob>();
			// Each row becomes a WorkflowJob with its other_settings parsed into properties. A row
			// with a null other_settings makes toString throw, so the whole call returns null.
			List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.incomplete.workflow.jobs"));
			if (rows != null && !rows.isEmpty()) {
				for (Map row : rows) {
					WorkflowJob workflowjob = new WorkflowJob();
					workflowjob.setJobId((String) row.get("workflowid"));
					workflowjob.setName((String) row.get("name"));
					workflowjob.setDescription((String) row.get("description"));
					workflowjob.setPersonId((String) row.get("userid"));
					workflowjob.setStartTime((Timestamp) row.get("submission_time"));
					workflowjob.setStatus((Integer) row.get("status"));
					workflowjob.setProperties((Map<String, Object>) JSONUtil.convertJSONToObject(row.get("other_settings").toString(), Map.class));
					workflowJobs.add(workflowjob);
				}
			}
			return workflowJobs;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowJobs_Incomplete()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all workflow jobs.
	 *
	 * @return the all workflow jobs
	 */
	public List<WorkflowJob> getAllWorkflowJobs() {

		try {
			List<WorkflowJob> workflowJobs = new ArrayList<WorkflowJob>();
			// Builds jobs from the submission-time query, mapping the same columns as
			// getAllWorkflowJobs_Incomplete.
			List<Map> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflow.jobs.submisssion.time"), Map.class);
			if (rows != null && !rows.isEmpty()) {

				for (Map row : rows) {
					WorkflowJob workflowjob = new WorkflowJob();
					workflowjob.setJobId((String) row.get("workflowid"));
					workflowjob.setName((String) row.get("name"));
					workflowjob.setDescription((String) row.get("description"));
					workflowjob.setPersonId((String) row.get("userid"));
					workflowjob.setStartTime((Timestamp) row.get("submission_time"));
					workflowjob.setStatus((Integer) row.get("status"));
					workflowjob.setProperties((Map<String, Object>) JSONUtil.convertJSONToObject((String) row.get("other_settings"), Map.class));
					workflowJobs.add(workflowjob);
				}
			}
			return workflowJobs;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowJobs()" + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Gets the workflow job by id.
	 *
	 * @param obj the object
	 * @return the workflow job by id
	 */
	public WorkflowJob getWorkflowJobById(Object[] obj) {
		try {
			Map<String, Object> row;
			String sql = "Select * ";
			// Joins Select * with the shared tail of the id query; getColumndata uses the same
			// tail with a single column.
			sql = sql + DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.data.columnwise.byid");
			row = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(sql, obj);

			WorkflowJob workflowjob = new WorkflowJob();
			String jobid = (String) row.get("workflowid");
			workflowjob.setJobId(jobid);
			// The type is decided by the id prefix, not by the stored workflow_type: SubmitWFJob
			// gives 1 (Automated), and any other id gives 2.
			if (jobid.startsWith("SubmitWFJob")) {
				workflowjob.setWftype(1);
			} else {
				workflowjob.setWftype(2);
			}
			workflowjob.setMicroArrayId((String) row.get("microarrayid"));
			workflowjob.setAnanlysisId((String) row.get("analysisid"));
			workflowjob.setName((String) row.get("name"));
			workflowjob.setDescription((String) row.get("description"));
			workflowjob.setPersonId((String) row.get("userid"));
			workflowjob.setStartTime((Timestamp) row.get("submission_time"));
			workflowjob.setStatus((Integer) row.get("status"));
			workflowjob.setProperties((Map<String, Object>) JSONUtil.convertJSONToObject(row.get("other_settings").toString(), Map.class));

			return workflowjob;
		} catch (EmptyResultDataAccessException emptyErr) {

			// No row with this id gives null without writing to the log.
			return null;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getWorkflowJobById()" + e.getMessage());
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Gets the all jobs submittedby my machine.
	 *
	 * @param obj the object
	 * @return the all jobs submittedby my machine
	 */
	public List<String> getAllJobsSubmittedbyMyMachine(Object[] obj) {
		List<String> workflowIds;
		String keyUSER_MACHINE = "";
		try {
			// The lowercased host goes into a JSON literal, and the ORDER BY text is appended
			// directly after its closing quote. For example, PC-01 gives
			// '{"USER_HOST_MACHINE":"pc-01"}'ORDER BY submission_time DESC, which puts the newest
			// jobs first.
			keyUSER_MACHINE = keyUSER_MACHINE + "'" + "{\"USER_HOST_MACHINE\":\"" + obj[0].toString().toLowerCase().replace("'", "''") + "\"}'";
			String queryForKey = DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflows.by.machine.name");
			String sqlQury = queryForKey + " @> " + keyUSER_MACHINE + "ORDER BY submission_time DESC";

			workflowIds = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sqlQury, String.class);

			return workflowIds;

		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllJobsSubmittedbyMyMachine() " + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * get the workflow jobs Count For given gdn name
	 *
	 * @param obj the object
	 * @return the workflow jobs Count For gdn name
	 */
	private Object getWorkflowJobsCountForGDN(Object[] obj) {
		String keyGDN = "";

		try {
			// Counts the jobs whose other_settings contain this GDN, doubling single quotes as the
			// list form does. On error the result is null, not 0.
			keyGDN = keyGDN + "'" + "{\"GLOBAL_DISPLAY_NAME\":\"" + obj[0].toString().replace("'", "''") + "\"}'";
			String queryForKey = DatabaseQueryReader.getQueryForKey("dna.get.cyto.count.workflow.job.gdn");
			String sqlQury = queryForKey + " @> " + keyGDN;
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sqlQury, Integer.class);
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getWorkflowJobsCountForGDN() " + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Gets the all workflows of state.
	 *
	 * @param obj the object
	 * @return the all workflows of state
	 */
	public List<String> getAllWorkflowsOfState(Object[] obj) {
		try {
			// The array is bound as the status parameters of the query.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.ids.from.status"), obj, String.class);
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowsOfState() " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	public void deleteTempData(String jobId) {
		// nothing to delete
	}

	/**
	 * Gets the new jobs.
	 *
	 * @param obj the object
	 * @return the new jobs
	 */
	public List<WorkflowJob> getNewJobs(Object[] obj) {
		try {
			// This uses the same query as getAllWorkflowJobs, with obj bound as parameters. The
			// Date overload passes an empty array and filters by time afterwards.
			List<Map<String, Object>> rows = NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflow.jobs.submisssion.time"), obj);
			List<WorkflowJob> workflowJobs = new ArrayList<WorkflowJob>();
			WorkflowJob workflowjob = null;
			for (Map row : rows) {
				workflowjob = new WorkflowJob();
				workflowjob.setJobId((String) row.get("workflowid"));
				workflowjob.setName((String) row.get("name"));
				workflowjob.setDescription((String) row.get("description"));
				workflowjob.setPersonId((String) row.get("userid"));
				workflowjob.setStartTime((Timestamp) row.get("submission_time"));
				workflowjob.setStatus((Integer) row.get("status"));
				workflowjob.setProperties((Map<String, Object>) JSONUtil.convertJSONToObject((String) row.get("other_settings"), Map.class));
				workflowJobs.add(workflowjob);
			}

			return workflowJobs;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getNewJobs()" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all workflows ids.
	 *
	 * @return the all workflows ids
	 */
	public List<String> getAllWorkflowsIds() {
		try {
			// Status 7 is bound as the query's only parameter. A data access error shuts the
			// application down when the UI manager exists, and the method then returns null.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.all.workflow.job.ids"), new Object[]{Integer.valueOf(7)}, String.class);
		} catch (DataAccessException e) {
			logger.error(new CGHException(e));
			if (CGHUIManager.IS_CGHUIMANAGER_CREATED)
				CGHUtil.closeAppllicationOnDBConnectionLost();
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowsIds() " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * This method is used get all the job properties from the jobids
	 *
	 * @param jobIds the list of job ids
	 * @return the properties per job id
	 */
	private Map<String, Map<String, String>> getAllJobsProperties(final Object jobIds) {
		// The ids are joined into one comma-separated parameter, so [J1, J2] is bound as J1,J2.
		// The result maps each workflowid to its parsed settings; a non-list or empty list gives
		// null.
		if (jobIds != null && jobIds instanceof List) {
			List<String> list = (List<String>) jobIds;
			if (list != null && list.size() > 0) {
				return (Map<String, Map<String, String>>) NewDatabaseConnectionManager.getJDBCTemplate().query(DatabaseQueryReader.getQueryForKey("cyto.get.record.properties.per.job"),
						new String[]{String.join(",", list)}, new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
								Map<String, Map<String, String>> properties = new HashMap<>();
								while (rs.next()) {
									// If two rows share a workflowid, the later row's settings
									// replace the earlier ones.
									properties.put(rs.getString("workflowid"), (Map<String, String>) JSONUtil.convertJSONToObject(rs.getString("other_settings"), Map.class));
								}
								return properties;
							}
						});
			}
		}
		return null;
	}

	/**
	 * Gets the all workflows console job.
	 *
	 * @param obj the object
	 * @return the all workflows console job
	 */
	public WorkflowJobConsoleObject getAllWorkflowsConsoleJob(Object[] obj) {
		Map<String, Object> row;

		try {
			// queryForMap throws when no row matches, which gives null here rather than an empty
			// console object.
			row = NewDatabaseConnectionManager.getJDBCTemplate().queryForMap(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.console.job"), obj);
			WorkflowJobConsoleObject consoleObject = new WorkflowJobConsoleObject();
			if (row != null && row.size() > 0) {
				consoleObject.setJobId(((String) row.get("workflowid")));
				consoleObject.setAnalysisMethod((String) row.get("analysisid"));
				consoleObject.setJobName((String) row.get("name"));
				consoleObject.setDateTime((Timestamp) row.get("submission_time"));
				consoleObject.setDescription((String) row.get("description"));
				// The numeric workflow_type becomes its label through getWftype; a null type fails
				// unboxing and the method returns null.
				consoleObject.setType(getWftype((Integer) row.get("workflow_type")));
				consoleObject.setGlobalDisplayName((String) row.get("gdn") != null ? (String) row.get("gdn") : null);
				// This second call replaces the analysisid set above with the amn column, even
				// when amn is null.
				consoleObject.setAnalysisMethod((String) row.get("amn") != null ? (String) row.get("amn") : null);
				consoleObject.setUserName((String) row.get("userid"));
				consoleObject.setStatus((Integer) row.get("status"));
			}

			return consoleObject;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowsConsoleJob() " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gets the all workflows ids.
	 *
	 * @param obj the paging arguments
	 * @return the all workflows ids
	 */
	public List<String> getAllWorkflowsIds(Object[] obj) {

		String sql = DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.ids.pagination2");
		// Status 7 is bound first, then obj[1], then obj[0], so the caller's two paging values
		// reach the query in swapped order.
		Object[] argument = new Object[]{7, obj[1], obj[0]};
		try {
            return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(sql, argument, String.class);
		} catch (DataAccessException e) {
			logger.error(new CGHException(e));
			if (CGHUIManager.IS_CGHUIMANAGER_CREATED)
				CGHUtil.closeAppllicationOnDBConnectionLost();
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs " + "getAllWorkflowsIds() " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets the columndata of cyto_workflow_job table
	 *
	 * @param columnName the column name in table
	 * @param workflowId the workflowid in table
	 * @return the columndata
	 */
	public Object getColumndata(String columnName, String workflowId) {
		// The column name is joined into the SQL, and the job id is bound as the parameter. No row
		// or any error gives null.
		String sql = "Select " + columnName + " ";
		sql = sql + DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.data.columnwise.byid");
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new String[]{workflowId}, Object.class);
		} catch (EmptyResultDataAccessException in) {
			logger.error("Data Not Found Error while getting data workflow jobs getColumndata() " + in.getMessage());
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getColumndata() " + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}

	/*
	 * Gets the information of workflow from the workflow job data table
	 */
	public Object getWorkFlowJobData(String jobId, String colName) {
		Object data;
		String sql = "";
		String workLogCol = "";
		// The key step is read from the other_data column; any other key names its column
		// directly.
		if (colName.equalsIgnoreCase("step")) {
			workLogCol = "other_data";
		} else {
			workLogCol = colName;
		}
		sql = "Select " + workLogCol + " ";
		sql = sql + DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.workflow.job.workflow.log.data");
		try {
			data = NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, new Object[]{jobId}, Object.class);
			// For step, the JSON is parsed and only its step value is returned, or null when it is
			// absent.
			if (colName.equals("step")) {
				if (data == null) {
					return null;
				}
				Map<String, String> statusObj = (Map<String, String>) JSONUtil.convertJSONBytesToObject(data.toString().getBytes(Charsets.UTF_8), Map.class);
				if (statusObj != null && statusObj.containsKey("step")) {
					return statusObj.get("step");
				}
				return null;
			} else if (colName.equalsIgnoreCase("other_data")) {
				if (data == null) {
					return null;
				}
				// other_data is returned as a map with step removed. Other columns fall through
				// and are returned raw.
				Map<String, Object> statusObj = (Map<String, Object>) JSONUtil.convertJSONBytesToObject(data.toString().getBytes(Charsets.UTF_8), Map.class);
				if (statusObj != null && statusObj.containsKey("step")) {
					statusObj.remove("step");
				}
				return statusObj;
			}
		} catch (EmptyResultDataAccessException in) {
			logger.warn("Data Not Found Error while getting data workflow jobs getWorkFlowJobData() " + in.getMessage());
			return null;
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getWorkFlowJobData() " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return data;

	}

    /**
     * Gets the workFlow from ID.
     *
     * @param str the workflow job id
     * @return the workflow
     */
    public Object getWorkFlow(String str) {
        // Finds the job's analysis method among the workspace workflows. If none matches, the
        // job's microarray id is fetched and a fixed workflow id is used instead.
        Object returnVal = null;
        Object analysisObj = getColumndata("analysisid", str);
        WorkSpace cghWorkSpaceWrapper = WorkSpace.getInstance();
        Workflow workflow = cghWorkSpaceWrapper.getWorkflows().getWorkflowById((String) analysisObj);
        /**
         * if GetWorkflow operation Failed($Workflow == null), We will try to use the
         * default analysis method
         */
        if (workflow == null) {
            logger.debug("Default analysis method will get return if analysis method associated with workflow job is not present.");
            String microarrayId = NewDatabaseConnectionManager.queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.array.id.from.job"), new String[]{str}, String.class, "");
            String singleCellClassName=MicroArrayWrapper.class.getName();
            String analysisMethodName=singleCellClassName.substring(singleCellClassName.lastIndexOf(".")+1);
            str = microarrayId.startsWith(analysisMethodName)? "Workflow118210544689003143230736": "Workflow118210544689003143230736";
            workflow = cghWorkSpaceWrapper.getWorkflows().getWorkflowById(str);
        }
        returnVal = workflow;
        return returnVal;
    }

	/**
	 * Gets the workflow entity.
	 *
	 * @param str the str
	 * @return the workflow entity
	 */
	public Object getWorkFlowEntity(String str) {
		// The workflow must resolve to a non-null value, since its id is needed to load parameter
		// sets 0 and 1.
		Workflow workflow = (Workflow) getWorkFlow(str);
		WorkflowEntity workflowEntity = new WorkflowEntity(workflow);
		workflowEntity.addParameterSet(WorkSpace.getInstance().getWorkflows().getParameterSet(workflow.getId(), 0));
		workflowEntity.addParameterSet(WorkSpace.getInstance().getWorkflows().getParameterSet(workflow.getId(), 1));

		return workflowEntity;
	}

	/*
	 * Gets the first workflow job id whose given column has the given value
	 */
	public Object getJobIdFromType(Object[] obj) {
		String sql = "";
		// The column name and the value are joined into the SQL as they are. For example, [status,
		// 3] gives ... status = 3 limit 1, and a string value must already carry its own quotes.
		sql = DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.id.by.type") + " " + obj[0] + " = " + obj[1] + " limit 1";
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(sql, Object.class);
		} catch (EmptyResultDataAccessException i) {
			logger.error("Data Not Found Error while getting data workflow jobs getJobIdFromType() " + i.getMessage());
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getJobIdFromType() " + e.getMessage());
			e.printStackTrace();
		}
		return null;

	}

	public List<String> getRecordIdFromProperties(Object[] obj) {
		// The two values are bound as JSON fragments. For example, G1 and M gives
		// {"GLOBAL_DISPLAY_NAME":"G1"} and {"ANALYSIS_METHOD_NAME":"M"}.
		String jobIdOfDesignImporter = "{\"GLOBAL_DISPLAY_NAME\":\"" + obj[0] + "\"}";
		String jobIdOfData = "{\"ANALYSIS_METHOD_NAME\":\"" + obj[1] + "\"}";
		try {
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForList(DatabaseQueryReader.getQueryForKey("dna.get.cyto.recordids.from.properties"), new String[]{jobIdOfDesignImporter, jobIdOfData}, String.class);
		} catch (Exception e) {
			logger.error("Error while getting data workflow jobs getRecordIdFromProperties() " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps stored job types to labels. Types 1, 2, 4, 5 and 6 have their own names, and any other
	 * value, such as 3, shows as Manual_Reassigned.
	 */
	private String getWftype(int option) {

		if (option == 1) {
			return "Automated";
		} else if (option == 2) {
			return "Manual";
		} else if (option == 4) {
			return "Single Cell Reference";
		} else if (option == 5) {
			return "Reanalyzed";
		} else if (option == 6) {
			return "Single Cell";
		} else {
			return "Manual_Reassigned";
		}
	}


	private String getJobsForArray(Object[] obj) {
		try {
			// Gives one job id for the microarray: an empty string when there is none, and null
			// after any other error.
			return NewDatabaseConnectionManager.getJDBCTemplate().queryForObject(DatabaseQueryReader.getQueryForKey("dna.get.cyto.workflow.job.id.from.micid"), obj, String.class);
		} catch (EmptyResultDataAccessException s) {
			s.printStackTrace();
			return "";
		} catch (Exception e) {
			logger.error("");
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * Gets general information of a workflow job: id, name (WK_NAME), the name of its analysis method (workflowName,
	 * as WRunUDWF gives it), priority, tab name, context, experiment name and step
	 */
	private Map<String, Object> getGeneralInfo(String workflowID) {
		// The map is empty when the job is missing. Otherwise priority is always 5, context is
		// always CGH, expName is empty, tabName repeats the id, and a missing step becomes an
		// empty string.
		Map<String, Object> returnObj = new LinkedHashMap<String, Object>();

		WorkflowJob workflowJob = getWorkflowJobById(new Object[]{workflowID});
		String step = (String) getWorkFlowJobData(workflowID, "step");
		if (step == null) {
			step = "";
		}
		if (workflowJob != null) {
			// Output Summary page Keywords
			returnObj.put("workflowID", workflowJob.getJobId());
			returnObj.put("workflowName", workflowJob.getProperties() == null ? null : workflowJob.getProperties().get("ANALYSIS_METHOD_NAME"));
			returnObj.put("WK_NAME", workflowJob.getName());

			// Other keywords used at various places
			returnObj.put("priority", new Integer(5));
			returnObj.put("tabName", workflowJob.getJobId());
			returnObj.put("context", "CGH");
			returnObj.put("expName", "");

			returnObj.put("step", step);
		}
		return returnObj;
	}

	private Object[] convertMapToParams(Map<String, Object> objectMap) {
		if (objectMap == null) {
			return null;
		}
		final List<Object> mapToObject = new ArrayList<Object>();
		// Keeps the map's iteration order, which getValue relies on when binding positional
		// parameters.
		objectMap.forEach((k, v) -> {
			mapToObject.add(v);
		});
		return mapToObject.toArray();
	}
	

	// The forms WorkflowStatusDAO gives (ProcessRunUDWF, WorkFlowManager, WRunUDWF cast the "WorkflowStatus" DAO to it)

	public WorkflowJob getWorkflowJobById(String workflowId) {
		// Wraps the id in a one-element array for the positional query.
		return getWorkflowJobById(new Object[]{workflowId});
	}

	public List<String> getAllJobsSubmittedbyMyMachine(String myMachine) {
		return getAllJobsSubmittedbyMyMachine(new Object[]{myMachine});
	}

	public ArrayList<String> getAllWorkflowsOfState(int state) {
		List<String> ids = getAllWorkflowsOfState(new Object[]{state});
		// Copies the result into an ArrayList; null stays null.
		return ids == null ? null : new ArrayList<String>(ids);
	}

	public List<WorkflowJob> getNewJobs(java.util.Date date) {
		List<WorkflowJob> jobs = getNewJobs(new Object[0]);
		if (jobs != null && date != null) {
			// Keeps only jobs that started strictly after the date, and drops jobs with no start
			// time. A null date returns every job.
			jobs.removeIf(job -> job.getStartTime() == null || !job.getStartTime().after(date));
		}
		return jobs;
	}

	public WorkflowJobConsoleObject getAllWorkflowsConsoleJob(String workFlowId) {
		return getAllWorkflowsConsoleJob(new Object[]{workFlowId});
	}

	public String getWorkflowsJobProperty(String workFlowId, String property) {
		Object settings = getColumndata("other_settings", workFlowId);
		// Gives one other_settings entry as text. A missing job, missing settings or missing key
		// gives null.
		Map<?, ?> properties = settings == null ? null : (Map<?, ?>) JSONUtil.convertJSONToObject(settings.toString(), Map.class);
		Object value = properties == null ? null : properties.get(property);
		return value == null ? null : value.toString();
	}

	public int getWorkflowJobStatus(String workFlowId) {
		Object status = getColumndata("status", workFlowId);
		// A missing job or a read error gives -1 instead of a status.
		return status == null ? -1 : ((Number) status).intValue();
	}

	public String getAllWorkflowJobIdsCount() {
		// Counts the ids from the status-7 query and returns the count as text; a failed query
		// gives 0.
		List<String> ids = getAllWorkflowsIds();
		return String.valueOf(ids == null ? 0 : ids.size());
	}
}
