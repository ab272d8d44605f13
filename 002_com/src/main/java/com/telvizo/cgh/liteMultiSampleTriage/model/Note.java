/*
 * Carries one note's text, author, time and report flag, plus the ids and the flags that link it
 * to an interval, note, result and type. Fields marked WRITE_ONLY are filled by Jackson when
 * reading JSON but left out when writing it, so serialized output carries only text, userID, time
 * and showInReport. String fields start as "", so unset ids read back empty rather than null.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Represents a note
 */

public class Note {

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	String intervalId = "";

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	String noteId = "";

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	String resultId = "";

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	String type = "";

	String text = "";

	String userID = "";

	/**
	 * Stays null until set; nothing here fills in a creation time.
	 */
	Date time = null;

	boolean showInReport = false;

	/**
	 * The two interval-kind flags are independent booleans, and nothing here stops both being true
	 * or both false.
	 */
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	boolean abrIntervalNote = false;

	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	boolean snpIntervalNote = false;

	public String getIntervalId() {
		return intervalId;
	}

	public void setIntervalId(String intervalId) {
		this.intervalId = intervalId;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getResultId() {
		return resultId;
	}

	public void setResultId(String resultId) {
		this.resultId = resultId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public boolean isShowInReport() {
		return showInReport;
	}

	public void setShowInReport(boolean showInReport) {
		this.showInReport = showInReport;
	}

	public boolean isSnpIntervalNote() {
		return snpIntervalNote;
	}

	public void setSnpIntervalNote(boolean snpIntervalNote) {
		this.snpIntervalNote = snpIntervalNote;
	}

	public boolean isAbrIntervalNote() {
		return abrIntervalNote;
	}

	public void setAbrIntervalNote(boolean abrIntervalNote) {
		this.abrIntervalNote = abrIntervalNote;
	}
}
