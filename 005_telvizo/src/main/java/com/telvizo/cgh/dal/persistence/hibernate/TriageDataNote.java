/*
 * Holds one note's text for a TriageSampleInfo, with three boolean flags, an author user id and a
 * log timestamp, exposed through getters and setters. All fields except userId and logTime are
 * package-private, so code in this package can also set them directly. It is Serializable with a
 * fixed serialVersionUID.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.sql.Timestamp;

public class TriageDataNote implements Serializable{

	private static final long serialVersionUID = 6877898088956855540L;
	
	String dataNoteId;
	/**
	 * References the sample object itself rather than its key string, despite the Id suffix.
	 */
	TriageSampleInfo sampleInfoId;
	String text;
	/**
	 * Booleans default to false, so a freshly built note has all three flags off until set.
	 */
	boolean abrIntervalNote;
	boolean snpIntervalNote;
	boolean showInReport;
	private String userId;
	/**
	 * A java.sql.Timestamp, so it keeps the fractional seconds that a JDBC timestamp value
	 * carries.
	 */
	private Timestamp logTime;
	
	public String getDataNoteId() {
		return dataNoteId;
	}
	public void setDataNoteId(String dataNoteId) {
		this.dataNoteId = dataNoteId;
	}
	public TriageSampleInfo getSampleInfoId() {
		return sampleInfoId;
	}
	public void setSampleInfoId(TriageSampleInfo sampleInfoId) {
		this.sampleInfoId = sampleInfoId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public boolean isAbrIntervalNote() {
		return abrIntervalNote;
	}
	public void setAbrIntervalNote(boolean abrIntervalNote) {
		this.abrIntervalNote = abrIntervalNote;
	}
	public boolean isSnpIntervalNote() {
		return snpIntervalNote;
	}
	public void setSnpIntervalNote(boolean snpIntervalNote) {
		this.snpIntervalNote = snpIntervalNote;
	}
	public boolean isShowInReport() {
		return showInReport;
	}
	public void setShowInReport(boolean showInReport) {
		this.showInReport = showInReport;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Timestamp getLogTime() {
		return logTime;
	}
	public void setLogTime(Timestamp logTime) {
		this.logTime = logTime;
	}
	
}
