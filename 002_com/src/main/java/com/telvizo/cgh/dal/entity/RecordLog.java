/*
 * Plain holder for one log entry (id, sample info, job name, status, timestamp and owner), filled
 * all at once through the six-argument constructor or field by field through setters; no value is
 * checked or derived.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Date;

public class RecordLog {
	/**
	 * Fields have no access modifier, so classes in the same package can read and write them
	 * directly and bypass the setters.
	 */
	String recordId;
	String sampleInfo;
	String jobName;
	String status;
	Date timeStamp;
	String recordOwner;
	public RecordLog(){
		
	}
	public RecordLog(String recordId, String sampleInfo, String jobName, String status, Date timeStamp,
			String recordOwner) {
		super();
		this.recordId = recordId;
		this.sampleInfo = sampleInfo;
		this.jobName = jobName;
		this.status = status;
		this.timeStamp = timeStamp;
		this.recordOwner = recordOwner;
	}
	public String getRecordId() {
		return recordId;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public String getSampleInfo() {
		return sampleInfo;
	}
	public void setSampleInfo(String sampleInfo) {
		this.sampleInfo = sampleInfo;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getRecordOwner() {
		return recordOwner;
	}
	public void setRecordOwner(String recordOwner) {
		this.recordOwner = recordOwner;
	}
	
}
