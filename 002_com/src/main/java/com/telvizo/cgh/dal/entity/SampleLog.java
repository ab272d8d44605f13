package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * One log entry of a sample: what happened (status) to which sample (sampleInfo, the array name
 * or design id), who owns it and when. Type 0 is a microarray entry, any other a design entry.
 * Each entry gets its own unique id.
 */
public class SampleLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String sampleInfo;
	private String status;
	private Date timeStamp;
	private String sampleOwner;
	private int type;

	/**
	 * Leaves the id null and type 0, so an unset entry reads as a microarray entry.
	 */
	public SampleLog() {
	}

	/**
	 * Type 0 marks a microarray entry; any other value marks a design entry.
	 */
	public SampleLog(String sampleInfo, String status, Date timeStamp, String sampleOwner, int type) {
		this.id = CGHUtil.getUniqueId(this);
		this.sampleInfo = sampleInfo;
		this.status = status;
		this.timeStamp = timeStamp;
		this.sampleOwner = sampleOwner;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSampleInfo() {
		return sampleInfo;
	}

	public void setSampleInfo(String sampleInfo) {
		this.sampleInfo = sampleInfo;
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

	public String getSampleOwner() {
		return sampleOwner;
	}

	public void setSampleOwner(String sampleOwner) {
		this.sampleOwner = sampleOwner;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
