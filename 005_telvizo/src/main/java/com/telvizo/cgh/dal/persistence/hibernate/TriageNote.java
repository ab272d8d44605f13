/*
 * Holds one note's text for a TriageRecordMaster, with the same three boolean flags, user id and
 * log timestamp as TriageDataNote, exposed through getters and setters. Here the note is linked to
 * a triage record rather than a sample. It is Serializable with a fixed serialVersionUID.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.sql.Timestamp;

public class TriageNote implements Serializable{

	private static final long serialVersionUID = -6987106316939944051L;
	
	String noteId;
	/**
	 * Holds the record object itself, so callers reach the triage id through
	 * getTriageRecord().getTriageId().
	 */
	TriageRecordMaster triageRecord;
	String text;
	/**
	 * Booleans default to false, so all three flags stay off until a setter is called.
	 */
	boolean abrIntervalNote;
	boolean snpIntervalNote;
	boolean showInReport;
	private String userId;
	/**
	 * A java.sql.Timestamp, which keeps fractional seconds as well as date and time.
	 */
	private Timestamp logTime;
	
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public TriageRecordMaster getTriageRecord() {
		return triageRecord;
	}
	public void setTriageRecord(TriageRecordMaster triageRecord) {
		this.triageRecord = triageRecord;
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
