/*
 * Mutable holder for one auto-processing run: a machine, a person id, start and end dates, last
 * attempt times, image and sample counters and a workflow id string. Each field is reached through
 * a plain getter and setter with no validation.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Date;

/**
 * Entity class holding the data of an Autoprocessing database row, with getter
 * and setter methods
 */

public class AutoProcessingEntityData {
	private Integer autoProcessingId;
	private String machineName;
	private String personId;
	/**
	 * Date setters keep the caller's Date object itself and the getters hand it back, so changing
	 * it outside also changes this entity.
	 */
	private Date startDate;
	private Date endDate;
	private Date lastImageAttemptTime;
	private Date lastSafAttemptTime;
	/**
	 * The counters are boxed Integers, so they can be null; unboxing a null one into an int throws
	 * NullPointerException.
	 */
	private Integer imagesProcessed;
	private Integer imagesFailed;
	private Integer samplesProcessed;
	/**
	 * Kept as a single String; nothing here splits or checks its contents.
	 */
	private String workflowIds;

	public String getWorkflowIds() {
		return workflowIds;
	}
	
	public void setWorkflowIds(String workflowIds) {
		this.workflowIds = workflowIds;
	}
	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getLastImageAttemptTime() {
		return lastImageAttemptTime;
	}

	public void setLastImageAttemptTime(Date lastImageAttemptTime) {
		this.lastImageAttemptTime = lastImageAttemptTime;
	}

	public Date getLastSafAttemptTime() {
		return lastSafAttemptTime;
	}

	public void setLastSafAttemptTime(Date lastSafAttemptTime) {
		this.lastSafAttemptTime = lastSafAttemptTime;
	}

	public Integer getAutoProcessingId() {
		return autoProcessingId;
	}

	public void setAutoProcessingId(Integer autoProcessingId) {
		this.autoProcessingId = autoProcessingId;
	}

	public Integer getImagesProcessed() {
		return imagesProcessed;
	}

	public void setImagesProcessed(Integer imagesProcessed) {
		this.imagesProcessed = imagesProcessed;
	}

	public Integer getImagesFailed() {
		return imagesFailed;
	}

	public void setImagesFailed(Integer imagesFailed) {
		this.imagesFailed = imagesFailed;
	}

	public Integer getSamplesProcessed() {
		return samplesProcessed;
	}

	public void setSamplesProcessed(Integer samplesProcessed) {
		this.samplesProcessed = samplesProcessed;
	}

	@Override
	public String toString() {
		// Lists all eleven fields in declaration order; string concatenation prints unset fields
		// as null instead of failing.
		return "AutoProcessingEntityData [autoProcessingId=" + autoProcessingId
				+ ", machineName=" + machineName + ", personId=" + personId
				+ ", startDate=" + startDate + ", endDate=" + endDate
				+ ", lastImageAttemptTime=" + lastImageAttemptTime
				+ ", lastSafAttemptTime=" + lastSafAttemptTime
				+ ", imagesProcessed=" + imagesProcessed + ", imagesFailed="
				+ imagesFailed + ", samplesProcessed=" + samplesProcessed + ", workflowIds=" + workflowIds + "]";
	}

}
