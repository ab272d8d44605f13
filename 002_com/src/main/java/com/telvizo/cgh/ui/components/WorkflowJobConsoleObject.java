package com.telvizo.cgh.ui.components;

import java.util.Date;

/**
 * One workflow job as the workflow console shows it: id, name, analysis
 * method, submission time, description, type (for example "Automated"),
 * global display name, submitting user and status.
 */
public class WorkflowJobConsoleObject {

	private String jobId;
	private String jobName;
	private String analysisMethod;
	/**
	 * The Date is stored and returned as the same instance, so changing it later changes this
	 * job's time.
	 */
	private Date dateTime;
	private String description;
	private String type;
	private String globalDisplayName;
	private String userName;
	/**
	 * Status is an Integer, so an unset status reads as null rather than 0.
	 */
	private Integer status;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getAnalysisMethod() {
		return analysisMethod;
	}

	public void setAnalysisMethod(String analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGlobalDisplayName() {
		return globalDisplayName;
	}

	public void setGlobalDisplayName(String globalDisplayName) {
		this.globalDisplayName = globalDisplayName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
