/*
 * Holds one Workflow together with an ordered list of its ParameterSets, which callers add to and
 * then find or remove by id, matched case-insensitively.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.Workflow;

import java.io.Serializable;
import java.util.ArrayList;

public class WorkflowEntity implements Serializable{

	private Workflow workflow;
	private ArrayList<ParameterSet> parameterSetList;

	public WorkflowEntity(Workflow workflow) {
		this.workflow = workflow;
		this.parameterSetList = new ArrayList<ParameterSet>();
	}

	public void setWorkflow(Workflow wf) {
		this.workflow = wf;
	}

	public Workflow getWorkflow() {
		return this.workflow;
	}

	/**
	 * No duplicate-id check is made, so later lookups and removals by that id only reach the
	 * earliest entry.
	 */
	public void addParameterSet(ParameterSet ps) {
		this.parameterSetList.add(ps);
	}

	/**
	 * Returns the internal list itself, so changes the caller makes alter this entity.
	 */
	public ArrayList<ParameterSet> getParameterSetList() {
		return this.parameterSetList;
	}

	public void removeParameterSet(String id) {
		int size = this.parameterSetList.size();
		// The loop stops at the first match because remove shifts later elements and size was read
		// beforehand; with no match the list is unchanged.
		for (int i = 0; i < size; i++) {
			ParameterSet ps = this.parameterSetList.get(i);
			if (ps.getId().equalsIgnoreCase(id)) {
				this.parameterSetList.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns null when no id matches.
	 */
	public ParameterSet getParameterSet(String id) {
		ParameterSet result = null;
		int size = this.parameterSetList.size();
		for (int i = 0; i < size; i++) {
			ParameterSet ps = this.parameterSetList.get(i);
			if (ps.getId().equalsIgnoreCase(id)) {
				result = ps;
				break;
			}
		}

		return result;
	}
}
