/*
 * Serializable holder for one spike-in probe's measurements and labels, set and read through plain
 * accessors. Unset doubles stay 0.0 and unset objects stay null.
 */
package com.telvizo.cgh.dal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * Class to hold list of properties related to spike in.
 */
public class RecordSpikeInDetails implements Serializable 
{
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private static final long serialVersionUID = 7194652670932541520L;
	
    private String probeName;
	private String identifier;
	private String genomicLocation;
	/**
	 * Primitive, so an unset log ratio reads as 0.0 rather than null and cannot be told apart from
	 * a measured zero.
	 */
	private double logRatio;
	private double threshold;
	/**
	 * Free-form extra data, stored and returned as the same map without copying, so a caller's
	 * edits show through here. Its contents must be Serializable for Java serialization of this
	 * object to succeed.
	 */
	private Map<String,Object> additionalInfo;    
    
	public String getProbeName() {
		return probeName;
	}
	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getGenomicLocation() {
		return genomicLocation;
	}
	public void setGenomicLocation(String genomicLocation) {
		this.genomicLocation = genomicLocation;
	}
	public double getLogRatio() {
		return logRatio;
	}
	public void setLogRatio(double logRatio) {
		this.logRatio = logRatio;
	}
	public double getThreshold() {
		return threshold;
	}
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
	public Map<String,Object> getAdditionalInfo() {
		return additionalInfo;
	}
	public void setAdditionalInfo(Map<String,Object> additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
		
}
