package com.telvizo.qccharttool.metricsevaluation;

import java.io.Serializable;

/**
 * MetricResult class
 * This class is used to store the metric result.
 */
public class MetricResult implements Serializable {	
	
	/**
	 * The four limits may be null; the ...String getters write a sentinel in their place.
	 */
	Double value;
	String result;
	String metricName;
	Double UpperLimit, UpperWarningLimit;
	Double LowerLimit, LowerWarningLimit;

	
	/**
	 * Constructor for MetricResult class
	 * @param pvalue - Value of the metric
	 * @param presult - Result of the metric as Excellent, Good or Poor
	 * @param pmetricName - Name of the metric
	 * @param pLowerLimit - Lower Limit Threshold Value
	 * @param pLowerWarningLimit - Lower Warning Limit Threshold Value
	 * @param pUpperWarningLimit - Upper Warning Limit Threshold Value
	 * @param pUpperLimit - Upper Limit Threshold Value
	 */
	public MetricResult(Double pvalue, String presult, String pmetricName, Double pLowerLimit, Double pLowerWarningLimit,
			Double pUpperWarningLimit, Double pUpperLimit)
	{
		value = pvalue;
		result = presult;
		metricName = pmetricName;
		this.UpperLimit = pUpperLimit;
		this.UpperWarningLimit = pUpperWarningLimit;
		this.LowerLimit = pLowerLimit;
		this.LowerWarningLimit = pLowerWarningLimit;
	}
	
	/**
	 * Get the Lower Limit Threshold Value
	 */
	public Double getLowerLimit() {
		return LowerLimit;
	}
	
	/**
	 * Get the Lower Warning Limit Threshold Value
	 */
	public Double getLowerWarningLimit() {
		return LowerWarningLimit;
	}
	
	/**
	 * Get the Name of the metric
	 */	
	public String getMetricName() {
		return metricName;
	}
	
	/**
	 * Get the Result of the metric as Excellent, Good or Poor
	 */
	public String getResult() {
		return result;
	}
	
	/**
	 * Get the Upper Limit Threshold Value
	 */
	public Double getUpperLimit() {
		return UpperLimit;
	}
	
	/**
	 * Get the Upper Warning Limit Threshold Value
	 */
	public Double getUpperWarningLimit() {
		return UpperWarningLimit;
	}
	
	/**
	 * Get the Value of the metric
	 */
	public Double getValue() {
		return value;
	}
	
	/**
	 * Set the Lower Limit Threshold Value
	 */
	public void setLowerLimit(Double lowerLimit) {
		LowerLimit = lowerLimit;
	}
	/**
	 * Set the Lower Warning Limit Threshold Value
	 */
	public void setLowerWarningLimit(Double lowerWarningLimit) {
		LowerWarningLimit = lowerWarningLimit;
	}
	
	/**
	 * Set the Name of the metric
	 */	
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}
	/**
	 * Set the Result of the metric as Excellent, Good or Poor
	 */
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Set the Upper Limit Threshold Value
	 */
	public void setUpperLimit(Double upperLimit) {
		UpperLimit = upperLimit;
	}
	/**
	 * Set the Upper Warning Limit Threshold Value
	 */
	public void setUpperWarningLimit(Double upperWarningLimit) {
		UpperWarningLimit = upperWarningLimit;
	}
	/**
	 * Set the Value of the metric
	 */
	public void setValue(Double value) {
		this.value = value;
	}
	
	/**
	 * "-10000.00000" stands for a missing limit. MetricSetEntity treats the same text as absent
	 * when reading, so a missing limit survives writing and reading back.
	 */
	public String getUpperLimitString() {		
		if(UpperLimit!=null)
			return UpperLimit.toString();
		else
			return "-10000.00000";
	}
	
	public String getUpperWarningLimitString() {		
		if(UpperWarningLimit!=null)
			return UpperWarningLimit.toString();
		else
			return "-10000.00000";
	}
	
	public String getLowerLimitString() {		
		if(LowerLimit!=null)
			return LowerLimit.toString();
		else
			return "-10000.00000";
	}
	
	public String getLowerWarningLimitString() {		
		if(LowerWarningLimit!=null)
			return LowerWarningLimit.toString();
		else
			return "-10000.00000";
	}
	
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Writes one self-closing Metric element with the attributes in this order: Name, Upper,
	 * UpperWarning, LowerWarning, Lower, Value, Result.
	 */
	public String toXML() {
		String xml ="";
		xml = "<Metric Name = \"";      		      		
		xml = xml + escapeXml(metricName) + "\"";
		xml	= xml + " Upper = \"";
		xml = xml + getUpperLimitString() + "\"";
		xml	= xml + " UpperWarning = \"";
		xml = xml + getUpperWarningLimitString() + "\"";
		xml = xml + " LowerWarning = \"";
		xml = xml + getLowerWarningLimitString() + "\"";
		xml = xml + " Lower = \"";
		xml = xml + getLowerLimitString() + "\"";
		xml = xml + " Value = \"";
		// A missing value is written as "NA" and not as the limit sentinel.
		if (value != null)
		{			
			xml = xml + value.toString() + "\"";
		}			
		else
		{
			xml = xml + "NA" +"\"";
		}
		xml = xml + " Result = \"";      		      		
		xml = xml + result + "\"";
		xml = xml + "/>";      
		return xml;
	}
	
	
	
}
