package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * This class provides common functionality for all classes that take part in
 * auditing.
 * 
 * 
 */
public abstract class AbstractMaster {
	/**
	 * The name, type and id are passed into every audit entry the interceptor writes.
	 */
	abstract public String getEntityName();

	abstract public String getEntityType();

	abstract public String getEntityid();

	/**
	 * Starts empty, not null; the audit interceptor fills it with change text.
	 */
	private String updateString = "";

	public String getUpdateString() {
		return updateString;
	}

	public void setUpdateString(String updateString) {
		this.updateString = updateString;
	}

}
