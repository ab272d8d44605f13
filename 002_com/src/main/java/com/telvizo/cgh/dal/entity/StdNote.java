package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import com.telvizo.cgh.util.CGHUtil;

/**
 * A standardized note: a named text that users add to samples, with who created and last
 * changed it and when.
 */
public class StdNote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String stdNotesId;
	private String name;
	private String text;
	private String createdBy;
	private String lastUpdatedBy;
	/**
	 * Both timestamps stay null until set; nothing here updates lastUpdated or lastUpdatedBy when
	 * name or text change.
	 */
	private Timestamp creationDate;
	private Timestamp lastUpdated;

	/** A new note gets its own id; one read from the database is given its stored id. */
	public StdNote() {
		// This runs for every instance, including one about to be filled from the database, whose
		// setStdNotesId then replaces this id. Read the id only after loading is done.
		stdNotesId = CGHUtil.getUniqueId(this);
	}

	public String getStdNotesId() {
		return stdNotesId;
	}

	public void setStdNotesId(String stdNotesId) {
		this.stdNotesId = stdNotesId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}
