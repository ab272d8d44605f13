package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a record's triage history: who (userId) did what (logEvent) when (logTime), with
 * the value before and after. Entries sort by time, oldest first. Stored as JSON, so it keeps a
 * no-argument constructor and bean getters and setters.
 */
public class TriageLog implements Serializable, Comparable<TriageLog> {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String oldValue;
	private String newValue;
	private String logEvent;
	private Date logTime;

	public TriageLog() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getLogEvent() {
		return logEvent;
	}

	public void setLogEvent(String logEvent) {
		this.logEvent = logEvent;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	/** Orders by log time; an entry without a time comes first. */
	public int compareTo(TriageLog other) {
		// Nulls sort first, so a sort never throws on a missing time. Two entries without a time
		// compare equal. other itself must not be null.
		if (logTime == null) {
			return other.logTime == null ? 0 : -1;
		}
		if (other.logTime == null) {
			return 1;
		}
		// Entries at the same instant compare 0 but are not equal objects, so a TreeSet keeps only
		// one of them. A stable sort keeps their input order.
		return logTime.compareTo(other.logTime);
	}
}
