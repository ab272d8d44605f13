/*
 * Holds the settings of one common aberration run: a p-value threshold, a scope, an overlap
 * threshold and an algorithm name. It also keeps the experimental condition the settings were
 * created for. The four setting fields carry PropertiesToShow annotations, and the condition field
 * does not.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.annotations.PropertiesToShow;

import java.io.Serializable;

public class CommonAberrationCondition implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The condition is stored as given and no defaults are set, so the numeric settings start at
	 * zero and the algorithm name at null.
	 */
	public CommonAberrationCondition(ExperimentalConditionCGH expCondition) {
		this.experimentalCondition = expCondition;
	}

	@PropertiesToShow(Name = 11014, Value = 71)
	private double pValueThres;

	@PropertiesToShow(Name = 11022, Value = 73)
	private int scope;

	@PropertiesToShow(Name = 11015, Value = 72)
	private float overlapThreshold;

	@PropertiesToShow(Name = 30637, Value = 70)
	private String CommonAberrationAlgoName;

	private ExperimentalConditionCGH experimentalCondition;

	public String getCommonAberrationAlgoName() {
		return CommonAberrationAlgoName;
	}

	public void setCommonAberrationAlgoName(String algoName) {
		this.CommonAberrationAlgoName = algoName;
	}

	public float getOverlapThreshold() {
		return overlapThreshold;
	}

	public void setOverlapThreshold(float overlapThreshold) {
		this.overlapThreshold = overlapThreshold;
	}

	/**
	 * The p-value accessors read and write pValueThres.
	 */
	public double getPvalue() {
		return pValueThres;
	}

	public void setPvalue(double pValue) {
		this.pValueThres = pValue;
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public ExperimentalConditionCGH getExperimentalCondition() {
		return experimentalCondition;
	}

	public void setExperimentalCondition(
			ExperimentalConditionCGH experimentalCondition) {
		this.experimentalCondition = experimentalCondition;
	}

}
