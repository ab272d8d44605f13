/*
 * Holds one metric's definition: id, name, expression, standard flag, owner and two date strings.
 * The getters for name, expression and owner, and the *String getters for id, flag and dates,
 * return an empty string instead of null. getMetricId, getIsStandard, getCreatedOn and
 * getLastUpdatedOn return the raw value, which may be null.
 */
package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;

public class MetricEntity implements Serializable
{                             

	private Integer metricId;
	private String metricName;
	private String expression;
	private Integer isStandard;
	private String owner;
	private String createdOn;
	private String lastUpdatedOn;

	public MetricEntity() {
		super();
	}
	
	

	/**
	 * Only the name is set; the text getters turn the other null fields into empty strings.
	 */
	public MetricEntity(String metricName) {
		this.metricName = metricName;
	}

    // Constructor without metricId
	public MetricEntity(String metricName, String expression,
			Integer isStandard, String owner, String createdOn,
			String lastUpdatedOn) {
		// metricId stays null until setMetricId is called, so until then getMetricIdString returns
		// an empty string.
		this.metricName = metricName;
		this.expression = expression;
		this.isStandard = isStandard;
		this.owner = owner;
		this.createdOn = createdOn;
		this.lastUpdatedOn = lastUpdatedOn;
	}
	
	public Integer getMetricId() {
		return metricId;
	}
	
	/**
	 * For example, 7 gives "7", and an unset id gives an empty string rather than "null".
	 */
	public String getMetricIdString() {
		if(metricId!=null)
			return metricId.toString();
		else
			return "";	
	}

	public void setMetricId(Integer metricId) {
		this.metricId = metricId;
	}

	public String getMetricName() {
		if(metricName!=null)
			return metricName;
		else
			return "";		
	}

	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public String getExpression() {
		if(expression!=null)
			return expression;
		else
			return "";		
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Integer getIsStandard() {
		return isStandard;
	}
	
	public String getIsStandardString() {
		if(isStandard!=null)
			return isStandard.toString();
		else
			return "";		
	}

	public void setIsStandard(Integer isStandard) {
		this.isStandard = isStandard;
	}

	public String getOwner() {
		if(owner!=null)
			return owner;
		else
			return "";		
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * May return null; getCreatedOnString is the null-safe form.
	 */
	public String getCreatedOn() {
		return	createdOn;
	}
	
	public String getCreatedOnString() {
		if(createdOn!=null)
			return createdOn;
		else
			return "";		
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
	
	public String getLastUpdatedOnString() {
		if(lastUpdatedOn!=null)
			return lastUpdatedOn;
		else
			return "";		
	}
	
}
