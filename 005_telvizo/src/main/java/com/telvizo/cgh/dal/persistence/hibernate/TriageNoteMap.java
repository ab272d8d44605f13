/*
 * Pairs a reference id with a note id as two plain strings, with no object links, and is
 * Serializable with a fixed serialVersionUID.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageNoteMap implements Serializable{

	private static final long serialVersionUID = -5150291977781003695L;
	String referenceId;
	String noteId;
	
	public String getReferenceId() {
		return referenceId;
	}
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	
}
