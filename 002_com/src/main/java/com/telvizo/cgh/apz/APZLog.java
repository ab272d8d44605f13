package com.telvizo.cgh.apz;

import java.util.Date;

/**
 * One entry of the analysis package (APZ) import log: an entity (design,
 * analysis method, track ...) taken from a package zip, by whom and when, and
 * the action (1: imported).
 */
public class APZLog {

	private String mappingId;
	private String entityName;
	private String entityType;
	private String zipName;
	private String owner;
	/**
	 * The given Date object itself is kept, so later changes to it show here.
	 */
	private Date timeStamp;
	/**
	 * 1 marks an import; no other value has a meaning in this class.
	 */
	private int action;

	public String getMappingId() {
		return mappingId;
	}

	public void setMappingId(String mappingId) {
		this.mappingId = mappingId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
