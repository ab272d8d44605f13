/*
 * Holds one triage record: its id, the experiment, microarray and aberration ids as strings, a
 * state string, a user id and a link to a DnaResultMaster object. It is Serializable but declares
 * no serialVersionUID, so the runtime computes one from the class shape.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageRecordMaster implements Serializable{
	
	private String triageId;
	private String experimentId;
	/**
	 * Holds the DnaResultMaster object itself; the setter's parameter name drops the Id suffix
	 * that the field carries.
	 */
	private DnaResultMaster experimentResultId;
	private String microarrayId;
	private String aberrationId;
	private String state;
	private String userId;
	
	/**
	 * Sets only triageId and leaves the other six fields null.
	 */
	public TriageRecordMaster(String triageId){
		this.triageId = triageId;
	
	}
	
	/**
	 * Declared explicitly because Java adds no implicit no-argument constructor once another
	 * constructor exists.
	 */
	public TriageRecordMaster(){
	}
	
	public String getTriageId() {
		return triageId;
	}
	public void setTriageId(String triageId) {
		this.triageId = triageId;
	}
	public String getExperimentId() {
		return experimentId;
	}
	public void setExperimentId(String experimentId) {
		this.experimentId = experimentId;
	}
	
	public String getMicroarrayId() {
		return microarrayId;
	}
	public void setMicroarrayId(String microarrayId) {
		this.microarrayId = microarrayId;
	}

	public String getAberrationId() {
		return aberrationId;
	}

	public void setAberrationId(String aberrationId) {
		this.aberrationId = aberrationId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	
	public DnaResultMaster getExperimentResultId() {
		return experimentResultId;
	}

	public void setExperimentResultId(DnaResultMaster experimentResult) {
		this.experimentResultId = experimentResult;
	}
	
	


}
