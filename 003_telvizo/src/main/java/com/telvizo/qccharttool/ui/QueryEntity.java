package com.telvizo.qccharttool.ui;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored query as the query list keeps it: id, name, owner, dates, the serialized Query
 * (queryData), the read-only mark and the type.
 */
public class QueryEntity implements Serializable {

	private static final long serialVersionUID = 6214059316540862213L;

	/**
	 * Every field starts null, so a bean built with the no-arg constructor returns null from every
	 * getter until set.
	 */
	private Integer queryId = null;
	private String queryName = null;
	private String owner = null;
	private Date createdOn = null;
	private Date modifiedOn = null;
	/**
	 * queryData holds the serialized Query. The array is kept and returned without copying, so a
	 * caller's changes to it reach the entity.
	 */
	private byte[] queryData = null;
	private Date isReadOnly = null;
	private Integer type = null;

	public QueryEntity() {
	}

	/**
	 * This constructor leaves queryId null; the id is set separately through setQueryId.
	 */
	public QueryEntity(String queryName, String owner, Date createdOn, Date modifiedOn, byte[] queryData,
			Date isReadOnly, Integer type) {
		this.queryName = queryName;
		this.owner = owner;
		this.createdOn = createdOn;
		this.modifiedOn = modifiedOn;
		this.queryData = queryData;
		this.isReadOnly = isReadOnly;
		this.type = type;
	}

	public Integer getQueryId() {
		return queryId;
	}

	public void setQueryId(Integer queryId) {
		this.queryId = queryId;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	/**
	 * This returns the stored array itself, so changing its bytes changes the serialized query
	 * held here.
	 */
	public byte[] getQueryData() {
		return queryData;
	}

	public void setQueryData(byte[] queryData) {
		this.queryData = queryData;
	}

	public Date getIsReadOnly() {
		return isReadOnly;
	}

	public void setIsReadOnly(Date isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
