package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * One submitted workflow job: its id, name, owner, start time, status code and the settings it
 * ran with (properties). Status codes as used by the callers: 1 submitted, 2 cancelled, 3 and 6
 * finished, 7 waiting. wftype tells the kind of job the row came from (1 or 2).
 */
public class WorkflowJob implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jobId;
	private String name;
	private String description;
	private String workflowName;
	private String personId;
	private String microArrayId;
	private String ananlysisId;
	private Date startTime;
	/**
	 * Boxed, so a job whose status was never set has null, and unboxing that into an int throws.
	 */
	private Integer status;
	/**
	 * A primitive, so it reads 0 until set, which is neither of the kinds 1 and 2.
	 */
	private int wftype;
	/**
	 * Raw, so any map can be set. getProperties hands it out typed without a check, and a
	 * non-String value only fails where it is read as a String.
	 */
	private Map properties;

	/** A new job gets its own id (WRunUDWF names the job's folder and console by it). */
	public WorkflowJob() {
		// This runs for every instance. A job read back from storage has this id replaced by
		// setJobId.
		jobId = com.telvizo.cgh.util.CGHUtil.getUniqueId(this);
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getMicroArrayId() {
		return microArrayId;
	}

	public void setMicroArrayId(String microArrayId) {
		this.microArrayId = microArrayId;
	}

	public String getAnanlysisId() {
		return ananlysisId;
	}

	public void setAnanlysisId(String ananlysisId) {
		this.ananlysisId = ananlysisId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public int getWftype() {
		return wftype;
	}

	public void setWftype(int wftype) {
		this.wftype = wftype;
	}

	/** The job's settings, setting name to value (the values are strings). */
	public Map<String, String> getProperties() {
		// The stored map itself is returned, so changes made through it change the job's settings.
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}
}
