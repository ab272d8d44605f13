package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A note stored on a record; std tells a standardized note from a free one, and properties holds
 * the note's content (name to value).
 */
public class RecordNotes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String noteId;
	private String recordId;
	private boolean std;
	private Map properties;

	public RecordNotes() {
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public boolean isStd() {
		return std;
	}

	public void setStd(boolean std) {
		this.std = std;
	}

	/**
	 * Unchecked: the raw map is returned as String to String, so a value that is not a String
	 * fails only where it is read as one.
	 */
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}
}
