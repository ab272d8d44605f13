/*
 * Pairs a correction value with its experimental condition; equality compares only the condition
 * through isSameDiploidCentralizationCondition, so a probe built with correction 0 can find a
 * stored entry through indexOf.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

public class DiploidCentralizer implements Serializable {

	private float correction;
	private ExperimentalConditionCGH condition;

	public DiploidCentralizer(float correction, ExperimentalConditionCGH condition) 
	{
		setCorrection(correction);
		setCondition(condition);
	}
	
	@Override public boolean equals(Object o) 
	{
		if (o instanceof DiploidCentralizer) {
			return equals((DiploidCentralizer)o);
		}
		return false;
	}
	
	/**
	 * A null condition is never equal to anything, including itself.
	 */
	public boolean equals(DiploidCentralizer other) 
	{
		if (condition!= null) {
			return condition.isSameDiploidCentralizationCondition(other.getCondition());
		}
		return false;
	}
	
	void setCorrection(float correction) 
	{
		this.correction = correction;
	}
	
	public float getCorrection() {
		return correction;
	}
	
	void setCondition(ExperimentalConditionCGH condition) 
	{
		this.condition = condition;
	}
	
	ExperimentalConditionCGH getCondition() {
		return condition;
	}
}
