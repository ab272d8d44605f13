package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;

/**
 * This class holds an experiment condition CGH object together with its own
 * ID.
 */
public class ExperimentalConditionCyto implements Serializable {


	private static final long serialVersionUID = 8030991089149775851L;

	private String id = null;

	/**
	 * Captures all values for frequently used terms in CGH experimental
	 * condition.
	 */
	private ExperimentalConditionCGH experimentalCondition = null;

	public ExperimentalConditionCyto() {
		super();
		// The ID is the unique ID of this object with its first 12 characters dropped; a unique ID
		// shorter than 12 characters would make substring throw.
		setId(CGHUtil.getUniqueId(this).substring(12));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ExperimentalConditionCGH getExperimentalCondition() {
		return experimentalCondition;
	}

	public void setExperimentalCondition(
			ExperimentalConditionCGH experimentalCondition) {
		this.experimentalCondition = experimentalCondition;
	}

}
