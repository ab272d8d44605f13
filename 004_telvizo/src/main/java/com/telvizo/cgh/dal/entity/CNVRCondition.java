package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * Class that encapsulated the experiment and algorithm to be used for getting
 * to the results of normal region identification
 * 
 *
 */
public class CNVRCondition implements Serializable {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the experiment and algorithm used to get normal-region results; neither field is
	 * checked for null.
	 */
	private ExperimentalConditionCGH experimentalCondition;
	/**
	 * Stays null until setCNVRAlgoName is called.
	 */
	private String CNVRAlgoName;

	/**
	 * @param experimentalCondition
	 */
	public CNVRCondition(ExperimentalConditionCGH experimentalCondition) {	
		super();
		this.experimentalCondition = experimentalCondition;
	}

	/**
	 * @return the cNVRAlgoName
	 */
	public String getCNVRAlgoName() {
		return CNVRAlgoName;
	}

	/**
	 * @param algoName the cNVRAlgoName to set
	 */
	public void setCNVRAlgoName(String algoName) {
		CNVRAlgoName = algoName;
	}
	
	/**
	 * @return the experimentalCondition
	 */
	public ExperimentalConditionCGH getExperimentalCondition() {
		return experimentalCondition;
	}

	/**
	 * @param experimentalCondition the experimentalCondition to set
	 */
	public void setExperimentalCondition(
			ExperimentalConditionCGH experimentalCondition) {
		// Replaces the condition given at construction; nothing else in this class depends on it.
		this.experimentalCondition = experimentalCondition;
	}
	
	
	
}
