package com.telvizo.cgh.dal.persistence;

import java.util.ArrayList;

/**
 * Abstract class representing the interface to persist WorkflowStatus object
 */
public abstract class WorkflowStatusDAO implements CghDAO {
	/**
	 * Keys of workflows whose stored state counts as completed.
	 */
	public abstract ArrayList<String> getAllCompletedWorkflows();
	/**
	 * Keys of workflows whose stored state counts as failed.
	 */
	public abstract ArrayList<String> getAllFailedWorkflows();
	/**
	 * Keys of workflows whose stored state equals the given value.
	 */
	public abstract ArrayList<String> getAllWorkflowsOfState(int state);
}
