/*
 * Abstract workflow-status store that adds workflow-level queries to CghDAO. Some queries return
 * workflow ids and others return WorkflowJob entities or a console object. Subclasses answer them
 * from their own storage; SerializedWorkflowStatusDAO, for instance, reads per-workflow state
 * files.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.ui.components.WorkflowJobConsoleObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class WorkflowStatusDAO implements CghDAO {
	public abstract ArrayList<String> getAllCompletedWorkflows();
	public abstract ArrayList<String> getAllCompletedWorkflows_WithoutDataClearance();
	public abstract List<WorkflowJob> getAllNonCompletedWorkflows();
	public  abstract ArrayList<String> getAllFailedWorkflows();
	public  abstract List<WorkflowJob> getAllWorkflowJobs();
	public  abstract WorkflowJob getWorkflowJobById(String workflowId);
	public  abstract List<String> getAllJobsSubmittedbyMyMachine(String myMachine);
	/**
	 * In SerializedWorkflowStatusDAO the argument is compared with each workflow's stored Integer
	 * state.
	 */
	public abstract ArrayList<String> getAllWorkflowsOfState(int state);
	public abstract void deleteTempData(String abstractCghObjId);
	public abstract List<WorkflowJob> getNewJobs(Date date);
	public abstract List<String> getAllWorkflowsIds();
	public abstract WorkflowJobConsoleObject getAllWorkflowsConsoleJob(String workFlowId);
	public abstract String  getWorkflowsJobProperty(String workFlowId, String property);
	public abstract int  getWorkflowJobStatus(String workFlowId);
	public abstract String  getAllWorkflowJobIdsCount();
}
