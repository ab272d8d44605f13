/*
 * Holds a batch's author, creation and last-updated dates, name, path and a raw Set of
 * extractions. Each is read and written through plain accessors, and only the setter assigns the
 * Integer id.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Batchsummary entity.
 */
public class Batchsummary implements Serializable {

	// Fields

	private Integer batchId;

	private String author;

	private Date creationDate;

	private Date lastUpdated;

	private String batchName;

	private String batchPath;

	/**
	 * Starts as an empty HashSet, so a default-constructed batch returns an empty set. The full
	 * constructor stores whatever set reference is passed, null included.
	 */
	private Set extractionses = new HashSet(0);

	// Constructors

	/** default constructor */
	public Batchsummary() {
	}

	/** full constructor */
	public Batchsummary(String author, Date creationDate, Date lastUpdated,
			String batchName, String batchPath, Set extractionses) {
		this.author = author;
		// The Date objects are stored by reference, so later changes to the caller's Date
		// instances show through these getters.
		this.creationDate = creationDate;
		this.lastUpdated = lastUpdated;
		this.batchName = batchName;
		this.batchPath = batchPath;
		this.extractionses = extractionses;
	}

	// Property accessors

	public Integer getBatchId() {
		return this.batchId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastUpdated() {
		return this.lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		// Nothing here refreshes lastUpdated on its own; it changes only when this setter or the
		// full constructor assigns it.
		this.lastUpdated = lastUpdated;
	}

	public String getBatchName() {
		return this.batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getBatchPath() {
		return this.batchPath;
	}

	public void setBatchPath(String batchPath) {
		this.batchPath = batchPath;
	}

	public Set getExtractionses() {
		return this.extractionses;
	}

	public void setExtractionses(Set extractionses) {
		this.extractionses = extractionses;
	}

}
