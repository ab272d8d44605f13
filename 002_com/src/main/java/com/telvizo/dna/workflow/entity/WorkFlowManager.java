/*
 * Schedules the workflow jobs this host submitted, using one in-memory manager backed by the
 * persisted workflow status store. anyNewWorkflow pulls job ids from the database by host name
 * into mapofAllWorkflows. fireNextWorkflowInWaiting then repeatedly picks the best waiting job,
 * skips any held for a design importer job, rechecks its persisted state, starts it and records
 * the process in mapRunningWorkflow. State changes and kills feed back into that loop:
 * changeStateOfWorkflow resyncs from the database, frees the running slot and fires the next job
 * unless a kill-all is underway. State codes run 0 Running, 1 Waiting, 2 Cancelled, 3 Completed, 4
 * Aborted, 5 Failed and 6 Completed with error.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.DatabaseQueryReader;
import com.telvizo.database.connection.NewDatabaseConnectionManager;
import com.telvizo.dna.workflow.run.AbstractRunWorkflow;
import com.telvizo.dna.workflow.run.RunWorkflowWithID;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * One instance per JVM, reached through getInstance; only getInstance, fireNextWorkflowInWaiting
 * and the two changeStateOfWorkflow methods are synchronized.
 */
public class WorkFlowManager {

	/**
	 * Starts at 1 and is replaced in the constructor; it caps concurrent runs only on a 32-bit
	 * JVM, while beyond that the cap comes from MAX_MULTIPLE_WORKFLOWS_64_BIT_AFTER_CONFIG and
	 * free resources.
	 */
	private int maxRunningWorkflowsAllowed = 1;
	/**
	 * Job id to the process started for it; its size is the number of occupied run slots.
	 */
	private HashMap<String/* Id */, AbstractRunWorkflow> mapRunningWorkflow = null;
	/**
	 * Every known job of this host whatever its state, keyed by the job id read from the database.
	 */
	private HashMap<String/* Id */, WorkflowInfo> mapofAllWorkflows = null;
	private static WorkFlowManager wkflwMgr = null;
	public static final String WORKFLOW_STATUS = "WORKFLOWSTATUS";
	private static Logger objLogger = Logger.getLogger(WorkFlowManager.class.getName());
	/**
	 * True only while killAllWorkflows runs, so the state changes it causes do not run a
	 * scheduling pass.
	 */
	private boolean killAllLicense = false;
	/**
	 * Status folder under the cached data directory, ending in a file separator.
	 */
	public static String dataDirectory = null;
	/**
	 * Local host name; stays null if it cannot be resolved, and anyNewWorkflow then loads nothing
	 * because building its query fails and is logged.
	 */
	public static String computerName = null;
	/**
	 * Set only by calcMaxAllowableWorkflows when the JVM reports a 64-bit data model.
	 */
	private static boolean is64Bit = false;

	// job id -> ids of the design importer jobs it is waiting for
	private HashMap<String, ArrayList<String>> listOfWFIDAndListOFWaitingWF = new HashMap<>();

	/**
	 * Cast to the com.sun variant because it offers the free physical memory size used by
	 * fireNextWorkflowInWaiting.
	 */
	private OperatingSystemMXBean mbean = (OperatingSystemMXBean) ManagementFactory
			.getOperatingSystemMXBean();

	static {

		try {
			dataDirectory = CGHUtil.getCachedDataDirectory() + "WorkflowStatus" + File.separator;

			computerName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	private WorkFlowManager() {

		objLogger.debug("WorkFlowManager()Started");
		maxRunningWorkflowsAllowed = calcMaxAllowableWorkflows();
		mapofAllWorkflows = new HashMap<String, WorkflowInfo>();
		objLogger.debug("WorkFlowManager() new mapofAllWorkflows created");
		mapRunningWorkflow = new HashMap<String, AbstractRunWorkflow>();
		// Loads this host's jobs without firing each one, then makes a single scheduling pass so
		// jobs left waiting earlier are started.
		anyNewWorkflow(false);
		fireNextWorkflowInWaiting();
		objLogger.debug("WorkFlowManager()end");
	}

	/**
	 * Lazily builds the manager; the constructor already reads the database and may start jobs, so
	 * the first caller pays for that work.
	 */
	public static synchronized WorkFlowManager getInstance() {

		if (wkflwMgr == null) {
			wkflwMgr = new WorkFlowManager();
		}
		return wkflwMgr;
	}

	/**
	 * Chooses the limit by JVM bitness: a data model of "64" selects
	 * MAX_MULTIPLE_WORKFLOWS_64_BIT, anything else the 32-bit property. A missing property leaves
	 * 1, and an unparsable one is logged and also leaves 1; a value of "3" gives 3.
	 */
	private int calcMaxAllowableWorkflows() {

		int result = 1;
		String value = null;
		try {
			// Get the bits of the JVM
			value = System.getProperty("sun.arch.data.model");
			if (value == null) {
				// Used only when the data model property is absent; a missing vm.name yields "32".
				value = System.getProperty("vm.name", "32");
			}
			if (value == null || !value.equals("64")) {
				value = CGHUtil.getProperty("MAX_MULTIPLE_WORKFLOWS_32_BIT");
			} else {
				value = CGHUtil.getProperty("MAX_MULTIPLE_WORKFLOWS_64_BIT");
				is64Bit = true;
			}
			if (value != null) {
				result = Integer.parseInt(value);
			}
		} catch (NumberFormatException ex) {
			objLogger.error("Could not calculate MAX_MULTIPLE_WORKFLOWS");
			objLogger.error(new CGHException(1000, ex));
		} finally {
			objLogger.debug("Max number of workflow will run at same time: " + result);
		}
		return result;
	}

	/**
	 * Kills every job, then drops the singleton so the next getInstance builds a fresh manager
	 * that reloads from the database.
	 */
	public void suicideManager() {

		killAllWorkflows();
		wkflwMgr = null;
	}

	/**
	 * Syncs mapofAllWorkflows with the database by fetching the ids of all jobs whose JSON status
	 * contains this host name in lower case, newest submission first, and adding each id not yet
	 * known. With fireWkFlw true each added job triggers a scheduling pass. Query errors are
	 * logged and leave the list empty; a failure on one job is logged and the loop goes on.
	 */
	public void anyNewWorkflow(boolean fireWkFlw) {

		objLogger.debug("WorkFlowManager:anyNewWorkflow() started....fireWkFlw:=" + fireWkFlw);
		List jobsByMachineNameList = null;

		// Need to get all the workflow jobs submitted by this machine
		Map argMap = new LinkedHashMap();
		argMap.put("param1", computerName);
		List argArray = new ArrayList();
		// Generate argArray for argMap
		argMap.forEach((paramKey, paramValue) -> argArray.add(paramValue));
		Object[] argArrayNew = argArray.toArray();
		try {

			try {
				String jsonQuery = "";
				// For host "Lab-PC" this builds the literal '{"USER_HOST_MACHINE":"lab-pc"}' for
				// the PostgreSQL jsonb containment operator @>.
				jsonQuery += "'{\"USER_HOST_MACHINE\":\""
						+ argArrayNew[0].toString().toLowerCase() + "\"}'";
				// @> '{"USER_HOST_MACHINE":"<machine name>"}' ORDER BY
				// submission_time DESC;
				String query = DatabaseQueryReader.getQueryForKey("dna.get.cyto.get.all.workflows.by.machine.name")
						+ " @> " + jsonQuery + "ORDER BY submission_time DESC";

				// Each returned row is a single job id string.
				jobsByMachineNameList = (List) NewDatabaseConnectionManager.getJDBCTemplate()
						.queryForList(query, String.class);
			} catch (Exception exce) {
				objLogger.error("Error while getting data workflow jobs getAllJobsSubmittedbyMyMachine() "
						+ exce.getMessage());
				exce.printStackTrace();
			} catch (Throwable ex) {
				objLogger.error(new CGHException(ex));
				ex.printStackTrace();
			}

		} catch (Exception ee) {
			objLogger.error("2Error while getting data workflow jobs getAllJobsSubmittedbyMyMachine() "
					+ ee.getMessage());
			ee.printStackTrace();
		}

		String key = null;
		WorkflowInfo wkFlwInfo = null;
		if (jobsByMachineNameList != null) {
			for (Object jobId : jobsByMachineNameList) {
				key = (String) jobId;
				try {
					// Known ids are skipped, so repeated syncs never replace an existing entry or
					// reset its state.
					if (!mapofAllWorkflows.containsKey(key)) {
						wkFlwInfo = createObject4WorkflowInfo(key);
						if (wkFlwInfo != null) {
							addWorkflow(key, wkFlwInfo, fireWkFlw);
							objLogger.debug("added job ID=" + key);
						}
					}
				} catch (Throwable ex0) {
					objLogger.error("Error submitting job for jobId: " + key);
					objLogger.error(new CGHException(1000, ex0));
				}
			}
		}
		objLogger.debug("WorkFlowManager:anyNewWorkflow() end....");
	}

	/**
	 * Builds the WorkflowInfo for the given job from its persisted status.
	 * 
	 * @param jobID
	 * @return the workflow info, or null if it could not be built
	 */
	private WorkflowInfo createObject4WorkflowInfo(String jobID) {

		objLogger.debug("createObject4WorkflowInfo() jobList ID=" + jobID);
		WorkflowInfo wkFlwInfo = null;
		HashMap map = null;
		try {
			// Reads the generalInfo map of the job's status record; a CGHException returns null,
			// so anyNewWorkflow skips the job.
			map = (HashMap) AbstractPersistenceType.getInstance().getWorkflowStatusDAO()
					.getValue(jobID, "generalInfo", null);
		} catch (CGHException cgh) {
			objLogger.error(new CGHException(1000, cgh));
			return wkFlwInfo;
		}
		if (map != null) {
			String id = (String) map.get("workflowID");
			String name = (String) map.get("workflowName");
			String experimentName = (String) map.get("expName");
			String context = (String) map.get("context");
			Object pr = map.get("priority");
			int priority = 5;
			// Without workflowID the job cannot be listed; name and experiment name default to
			// "NA" and priority to 5.
			if (id == null) {
				return null;
			}
			if (name == null) {
				name = "NA";
			}
			if (experimentName == null) {
				experimentName = "NA";
			}
			if (pr == null) {
				pr = new Integer(priority);
			}

			// The name is passed twice, so the job name equals the workflow name; a stored
			// priority must be an Integer.
			wkFlwInfo = new WorkflowInfo(id, name, experimentName, context, ((Integer) pr).intValue(), name);

			try {
				// A missing or unreadable state is logged here, and the info is still returned
				// with the state WorkflowInfo starts with.
				Integer state = (Integer) AbstractPersistenceType.getInstance().getWorkflowStatusDAO()
						.getValue(jobID, "state", null);
				objLogger.info("Got the worklow job state as :" + getWorkflowStateString(state.intValue()));
				if (state != null) {
					wkFlwInfo.setState(state.intValue());
				}
			} catch (Exception e) {
				objLogger.error(new CGHException(1000, e));
			}
			objLogger.debug("createObject4WorkflowInfo() End=" + jobID);
			return wkFlwInfo;
		}
		return null;
	}

	/**
	 * Adds or replaces the entry under workflowRunID, while a null info is only logged; fireWkFlw
	 * starts a scheduling pass right away.
	 */
	public void addWorkflow(String workflowRunID, WorkflowInfo wkflwInfo, boolean fireWkFlw) {

		objLogger.debug("Started addWorkflow() fireWkFlw:" + fireWkFlw);
		if (mapofAllWorkflows == null) {
			mapofAllWorkflows = new HashMap();
		}
		if (wkflwInfo != null) {
			mapofAllWorkflows.put(workflowRunID, wkflwInfo);
			if (fireWkFlw) {
				fireNextWorkflowInWaiting();
			}
		} else {
			objLogger.error("Workflow " + workflowRunID + " not listed as no corresponding folder found in data folder.");
		}
		objLogger.debug("end addWorkflow()");
	}

	/**
	 * Records the started process and marks its job Running (0) by assigning the field directly
	 * rather than through setState. A null id or process is only logged and occupies no slot.
	 */
	private void add2RunningWorkflow(String wfInfoID, AbstractRunWorkflow wfProcess) {

		objLogger.debug("add2RunningWorkflow() started for: " + wfInfoID);
		if (mapRunningWorkflow == null) {
			mapRunningWorkflow = new HashMap<String, AbstractRunWorkflow>();
		}
		if (wfInfoID != null && wfProcess != null) {
			mapRunningWorkflow.put(wfInfoID, wfProcess);
			WorkflowInfo wfInfo = (WorkflowInfo) mapofAllWorkflows.get(wfInfoID);
			if (wfInfo != null) {
				objLogger.debug("Changed State to Running in WorkflowInfo for job: " + wfInfo.getId());
				wfInfo.state = 0;
			}
		} else {
			objLogger.debug("process related to this workflow job is NULL");
		}
		objLogger.debug("add2RunningWorkflow() end");
	}

	/**
	 * Checks to see what workflow should run next.
	 */

	private synchronized void fireNextWorkflowInWaiting() {

		objLogger.debug("fireNextWorkflowInWaiting() started");
		// A slot is free when nothing runs, or on a 32-bit JVM below maxRunningWorkflowsAllowed.
		// Otherwise, including a 32-bit JVM at its limit, the count must be below
		// MAX_MULTIPLE_WORKFLOWS_64_BIT_AFTER_CONFIG (default 5) and below the core count less
		// one, with more than 2560 MB free.
		int count = getCountOfRunningWorkflows();
		objLogger.debug("count of running workflows: " + count);
		boolean canRun2 = false;
		if (count == 0) {
			canRun2 = true;
		} else if (!is64Bit && count < maxRunningWorkflowsAllowed) {
			canRun2 = true;
		} else if (count < CGHUtil.getProperty("MAX_MULTIPLE_WORKFLOWS_64_BIT_AFTER_CONFIG", 5)) {
			// With 8 cores the bound is 7, so 3 running jobs and 3000 MB free let a fourth start;
			// with 1 core the bound stays 1, which a count of 1 already reaches.
			int noOfCores = Runtime.getRuntime().availableProcessors();
			if (noOfCores > 1) {
				noOfCores = noOfCores - 1;
			}
			if (count < noOfCores) {
				double noOfFreeCores = 0.0;
				double freeMemory = 0.0;
				try {
					// free physical memory in MB
					freeMemory = mbean.getFreeMemorySize() / 1048576.0;
					if (freeMemory > 2560.0) {
						canRun2 = true;
					}
				} catch (Exception exce) {
					exce.printStackTrace();
					// If querying the OperatingSystemMXBean fails, let the
					// workflow run.
					objLogger.error("Error while calculating free memory or cores..\n" + " setting cores to 1 and memory to 0");
					objLogger.error(new CGHException(exce));
					canRun2 = true;
				}
			}
		}
		if (canRun2) {
			// The best waiting job not held for a design importer job, or null when none is left.
			String id = getNextInLineID();
			if (id != null) {
				boolean progressed = false;
				// For Job linking of design importer job and scancore job
				if (canWorkflowBeFired(id)) {
					// Getting the state of the job from the DB (for the job
					// which may be waiting for thr Design importer dependency
					int refreshedState = -1;
					try {
						// Rereads the persisted state because the in-memory one may be stale; a
						// failed or null read leaves -1 and ends the pass.
						refreshedState = (Integer) PersistenceManager.getReference().getValue("WorkflowStatus",
								id, "state", null);
					} catch (Exception exce) {
						objLogger.error("Error while getting state: " + id);
						objLogger.error(new CGHException(1000, exce));
					}
					objLogger.debug("********************State: " + refreshedState + " of WorkflowInfo for job: " + id);

					// Any other persisted state, such as finished or cancelled, is copied in so
					// the job stops counting as waiting; a persisted Running (0) starts nothing
					// and ends the pass.
					if (refreshedState != -1 && refreshedState != 1 && refreshedState != 0) {
						WorkflowInfo winfo = mapofAllWorkflows.get(id);
						if (winfo != null) {
							winfo.state = refreshedState;
							progressed = true;
						}
					} else if (refreshedState == 1) {
						WorkflowInfo winfo = mapofAllWorkflows.get(id);
						// Starts the job only when both the store and memory say Waiting.
						if (winfo != null && winfo.getState() == 1) {
							AbstractRunWorkflow rwProcess = createProcess4Workflow(id);
							add2RunningWorkflow(id, rwProcess);
							progressed = true;
						}
					}
				} else {
					// The refused job is now listed under its design importer job, so the next
					// pass chooses another one.
					progressed = true;
				}
				// Recurses until no slot is free or no waiting job is left. It recurses only when
				// this pass started the chosen job, moved it out of state 1 or set it aside for its
				// design importer job; otherwise the same id would be chosen again, so the pass ends
				// here.
				if (progressed) {
					fireNextWorkflowInWaiting();
				}
			}
		} else {
			objLogger.debug("currently running workflow count:(" + count + ") is greater than maxRunningWorkflowsAllowed:(" + maxRunningWorkflowsAllowed
					+ ")");
		}
		objLogger.debug("fireNextWorkflowInWaiting() end");
	}

	/**
	 * To check whether the given workflow can be fired or not
	 * 
	 * @param id
	 * @return
	 */
	private boolean canWorkflowBeFired(String id) {

		// The answer comes entirely from CGHUtil.checkStatusOfDesignImporterJob, which receives
		// the shared listOfWFIDAndListOFWaitingWF; the initial true is always overwritten.
		objLogger.debug("canWorkflowBeFired() Started for:" + id);
		boolean canRun = true;
		canRun = CGHUtil.checkStatusOfDesignImporterJob(id, listOfWFIDAndListOFWaitingWF, false);
		objLogger.debug("canWorkflowBeFired() end for:" + id);
		return canRun;
	}

	/**
	 * Chooses among Waiting (1) jobs after dropping every id listed under a design importer job.
	 * Highest priority wins; on equal priority the smaller entry number wins, and because of <= a
	 * later candidate with the same entry number replaces an earlier one. A (5, entry 3), B (7,
	 * entry 9) and C (7, entry 2) give C. Priorities below -1 are never chosen.
	 */
	private String getNextInLineID() {

		int highestPriority = -1;
		int leastEntryNumber = Integer.MAX_VALUE;
		String waitingID = null;
		if (mapofAllWorkflows != null) {
			ArrayList<String> coll = getListOfWorkflowIDs(1);
			if (listOfWFIDAndListOFWaitingWF != null && listOfWFIDAndListOFWaitingWF.size() > 0) {
				// Pruning first releases jobs whose parent has ended, so they become candidates in
				// this same call.
				removeAbortedParentWorkflows();
				Set set = listOfWFIDAndListOFWaitingWF.entrySet();
				if (!set.isEmpty()) {
					for (Iterator iterator = set.iterator(); iterator.hasNext();) {
						Map.Entry mentry = (Map.Entry) iterator.next();
						ArrayList<String> jobList = (ArrayList<String>) mentry.getValue();
						coll.removeAll(jobList);
					}
				}
			}

			if (coll != null && !coll.isEmpty()) {
				for (int index = 0; index < coll.size(); index++) {
					String wfID = coll.get(index);
					WorkflowInfo wfInfo = mapofAllWorkflows.get(wfID);
					int priority = wfInfo.getPriority();
					if (priority > highestPriority) {
						highestPriority = priority;
						leastEntryNumber = wfInfo.getEntryNumber();
						waitingID = wfID;
					} else if (priority == highestPriority) {
						int entryNumber = wfInfo.getEntryNumber();
						if (entryNumber <= leastEntryNumber) {
							leastEntryNumber = entryNumber;
							waitingID = wfID;
						}
					}
				}
			}
		}
		return waitingID;
	}

	private AbstractRunWorkflow createProcess4Workflow(String id) {

		objLogger.debug("createProcess4Workflow() started for " + id);
		// Builds and starts the process before it is recorded as running; an unknown id gives
		// null, which add2RunningWorkflow ignores.
		WorkflowInfo wfInfo = (WorkflowInfo) mapofAllWorkflows.get(id);
		if (wfInfo != null) {
			AbstractRunWorkflow rwProcess = new RunWorkflowWithID(id, 
					wfInfo.getContext(), wfInfo.getId(), "", "", wfInfo.getName(), wfInfo.getJobName());
			rwProcess.startWorkflow();
			objLogger.debug("createProcess4Workflow() end for " + id);
			return rwProcess;
		}
		return null;
	}

	/*
	 * Kills all of the workflows that are in mapofAllWorkflows.
	 */
	public void killAllWorkflows() {

		// Keeps each state change from running a scheduling pass, so freed slots are not refilled
		// while the loop runs.
		killAllLicense = true;
		// Resyncs first, so jobs submitted since the last sync are killed too.
		anyNewWorkflow(false);
		objLogger.debug("killAllWorkflows called.");
		if (mapofAllWorkflows != null) {
			// iterate over a copy, killWorkflow removes entries from the map
			Set set = new java.util.HashSet<String>(mapofAllWorkflows.keySet());
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				String id = (String) iter.next();
				killWorkflow(id);
			}
		}
		killAllLicense = false;
	}

	/*
	 * Stops the running process for the specified workflow and marks it aborted.
	 */
	public void killWorkflow(String id) {

		// Stops and unregisters any running process, then records Aborted (4) while the entry
		// still exists, and only then removes the entry and deletes its persisted status. In the
		// reverse order the state change would find no entry.
		objLogger.debug("Aborting workflow: " + id);
		if (mapRunningWorkflow.containsKey(id)) {
			AbstractRunWorkflow wfProcess = (AbstractRunWorkflow) mapRunningWorkflow.remove(id);
			try {
				if (wfProcess != null) {
					wfProcess.stopWorkflow();
					objLogger.debug("Terminated process for workflow " + id);
				}
			} catch (Exception ex) {
				objLogger.error("Could not destroy process " + id);
				objLogger.error(new CGHException(1000, ex));
			}
		}
		changeStateOfWorkflow(id, 4);
		clearAll4Workflow(id);
	}

	public ArrayList<String> getListOfWorkflowIDs(int state) {

		// Returns the info ids, not the map keys, of jobs in the given state; -1 selects every
		// job, and the list is a new copy.
		ArrayList list = new ArrayList();
		if (mapofAllWorkflows != null) {
			WorkflowInfo info;
			Collection coll = mapofAllWorkflows.values();
			Iterator iter = coll.iterator();
			while (iter.hasNext()) {
				info = (WorkflowInfo) iter.next();
				if (info != null && (state == -1 || info.getState() == state)) {
					list.add(info.getId());
				}
			}
		}
		return list;
	}

	/**
	 * At times the DI Job can be aborted but the scancore is still waiting from it.
	 * To fix that remove such parent job
	 */
	private void removeAbortedParentWorkflows() {

		// Drops a parent entry only when its persisted state differs from memory and is neither
		// Running nor Waiting, which lets its waiting jobs be chosen. Unknown parents, unchanged
		// states and failed reads keep the entry. Any changed state other than Running is copied
		// in and frees the parent's slot, so a parent stored as Aborted (4) while memory says
		// Running is updated, leaves mapRunningWorkflow and is removed.
		listOfWFIDAndListOFWaitingWF.entrySet().removeIf(s -> {
			String key = (String) s.getKey();
			try {
				WorkflowInfo winfo = mapofAllWorkflows.get(key);
				if (winfo == null) {
					return false;
				}

				int state = winfo.getState();
				int refreshedState = -1;
				try {
					refreshedState = (Integer) PersistenceManager.getReference().getValue("WorkflowStatus",
							key, "state", null);
				} catch (Exception exce) {
					objLogger.error("Error while getting state: " + key);
					objLogger.error(new CGHException(1000, exce));
				}
				if (state == refreshedState || refreshedState == -1) {
					return false;
				} else {
					winfo.state = refreshedState;
					objLogger.debug("Updated state for " + key + " from " + state + " to " + refreshedState);
					if (refreshedState != 0) {
						mapRunningWorkflow.remove(key);
					}
					if (refreshedState == 1
							|| refreshedState == 0) { // status of parent job
						return false; // keep the dependency for next round
									  // check
					}
				}
			} catch (Exception e) {
				objLogger.error("Error while updating state of: " + key);
				objLogger.error(new CGHException(1000, e));
				return false;
			}
			return true;
		});
	}

	public ArrayList<String> getListOfRunningWorkflowIDs() {

		// A new list, so later changes to the running map do not affect the caller's copy.
		ArrayList list = new ArrayList();
		if (mapRunningWorkflow != null) {
			Set set = mapRunningWorkflow.keySet();
			String id;
			Iterator iter = set.iterator();
			while (iter.hasNext()) {
				id = (String) iter.next();
				list.add(id);
			}
		}
		return list;
	}

	public int getCountOfRunningWorkflows() {

		// This count is what fireNextWorkflowInWaiting compares with its limits.
		if (mapRunningWorkflow == null) {
			return 0;
		}
		return mapRunningWorkflow.size();
	}

	/**
	 * Removes the workflow from the list and deletes its persisted status.
	 */
	public void clearAll4Workflow(String workflowRunID) {

		// Removes the entry from memory and deletes the WorkflowStatus record; every failure is
		// only logged, so callers always continue.
		if (mapofAllWorkflows.containsKey(workflowRunID)) {
			mapofAllWorkflows.remove(workflowRunID);
		}
		PersistenceManager persistenceManager = PersistenceManager.getReference();
		try {
			persistenceManager.delete("WorkflowStatus", workflowRunID);
		} catch (CGHException exp) {
			objLogger.warn("Could not delete for workflow id: " + workflowRunID);
			objLogger.error(new CGHException(1000, exp));
		} catch (NullPointerException exp0) {
			objLogger.warn("Could not delete for workflow id: " + workflowRunID);
			objLogger.error(new CGHException(1000, exp0));
		} catch (Exception exp1) {
			objLogger.warn("Could not delete for workflow id: " + workflowRunID);
			objLogger.error(new CGHException(1000, exp1));
		}

	}

	public static String getWorkflowStateString(int state) {

		// Maps the numeric state codes used throughout this class to labels; any other value gives
		// "NA".
		String strState = null;
		switch (state) {
			case 0:
				strState = "Running";
				break;
			case 1:
				strState = "Waiting";
				break;
			case 2:
				strState = "Cancelled";
				break;
			case 3:
				strState = "Completed";
				break;
			case 4:
				strState = "Aborted";
				break;
			case 5:
				strState = "Failed";
				break;
			case 6:
				strState = "Completed with error";
				break;
			default:
				strState = "NA";
		}
		return strState;
	}

	synchronized public void changeStateOfWorkflow(String id, int state) {

		// Drops id as a design importer parent once it leaves Running and Waiting; an id not in
		// mapofAllWorkflows gets no resync and no scheduling pass.
		objLogger.debug("changeStateOfWorkflow()Started");
		// Remove the id from the list as it may or may not be waiting for
		// design importer.
		if (state != 0 && state != 1) {
			listOfWFIDAndListOFWaitingWF.remove(id);
		}
		WorkflowInfo wfInfo = mapofAllWorkflows.get(id);
		if (wfInfo != null) {
			changeStateOfWorkflow(wfInfo, state);
		}
		objLogger.debug("changeStateOfWorkflow()end");
	}

	synchronized private void changeStateOfWorkflow(WorkflowInfo wfInfo, int state) {

		// Resyncs with the database and may start jobs added by that sync before this state is
		// applied.
		anyNewWorkflow(true);
		if (wfInfo == null) {
			if (!killAllLicense) {
				fireNextWorkflowInWaiting();
			}
			return;
		}
		int prevState = wfInfo.getState();
		// Remove ID from the waiting list as the job is neither running
		// nor waiting anymore.
		if (state != 0 && state != 1) {
			listOfWFIDAndListOFWaitingWF.remove(wfInfo.getId());
		}
		// If the previous state and current state are same then just fire
		// the next workflow in the waiting list. (Example completed and
		// again set to completed)
		if (prevState == state) {
			if (!killAllLicense) {
				fireNextWorkflowInWaiting();
			}
			return;
		}
		try {
			// A CGHException from setState is logged and the method goes on, so the slot is still
			// freed.
			wfInfo.setState(state);
			objLogger.debug("Changed state for " + wfInfo.getId() + " from " + prevState + " to " + state);
		} catch (CGHException e) {
			objLogger.error("Could not change state for " + wfInfo.getId() + " from " + prevState + " to " + state);
			objLogger.error(new CGHException(1000, e));
		}
		// Leaving Running frees the slot without stopping the process.
		if (state != 0) {
			mapRunningWorkflow.remove(wfInfo.getId());
		}
		if (!killAllLicense) {
			fireNextWorkflowInWaiting();
		}
	}

}
