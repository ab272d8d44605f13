/*
 * Describes one search criterion as an attribute name, a condition, a value and an operand, all
 * settable after construction. Two criteria are equal when attribute and condition match and their
 * values print the same text. The operand is ignored, so criteria that differ only in operand
 * collide in sets and maps.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Objects;

public class RecordSearchCriteriaParameters {
	
	private String attributeName;
	private String condition;
	private Object value;
	private String operand;
	
	public RecordSearchCriteriaParameters(String attributeName, 
			String condition, Object value, String operand){
		this.attributeName = attributeName; 
		this.condition = condition;
		this.value = value;
		this.operand = operand;
	}
	
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public String getOperand() {
		return operand;
	}
	public void setOperand(String operand) {
		this.operand = operand;
	}
	
	@Override
	public boolean equals(Object param){
		boolean isequal = false;
		if(param instanceof RecordSearchCriteriaParameters){
			RecordSearchCriteriaParameters parameter = (RecordSearchCriteriaParameters)param;
			// Attribute name, condition and value must be non-null on both objects, since each is
			// dereferenced here. Values match by toString, so Integer 5 equals String "5".
			if(getAttributeName().equals(parameter.getAttributeName()) &&
					getCondition().equals(parameter.getCondition()) &&
					getValue().toString().equals(parameter.getValue().toString())){
				isequal = true;
			}
		}
		return isequal;
	}
	
	@Override
	public int hashCode() {
		// Hashes the value's text, matching how equals compares values.
		return Objects.hash(attributeName, condition, Objects.toString(value, null));
	}

}
