/*
 * Records one audit event: id, date and time are XML attributes, while lastActionBy and actionType
 * become elements under field access. The constructors differ in what they fill in themselves. The
 * first two generate the id and take the user, date and time from the environment. The third
 * generates only the id, and the fourth takes every value from the caller.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This class contains the basic information for any Audit item.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class AuditInfo {
	
	@XmlAttribute
	private String auditInfoId;
	
	@XmlAttribute
	private String date;
	
	@XmlAttribute
	private String time;
	
	private String lastActionBy;
	
	private String actionType;
	
	//Action type string values
	public static String CREATED = "Created";
	/**
	 * These static strings are not bound to XML; only the instance actionType value is written.
	 */
	public static String UPDATED = "Updated";
	public static String ACCESSED = "Accessed";

	/**
	 * A new unique id, the logged-in user from the persistence singleton, ACCESSED, and the
	 * current date and time are set here; when JAXB unmarshals through this constructor, values
	 * present in the XML then overwrite them.
	 */
	public AuditInfo() {
		this.auditInfoId = CGHUtil.getUniqueId(this);
		this.lastActionBy = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
		this.actionType = ACCESSED;
		this.date = CGHUtil.getCurrentDate();
		this.time = CGHUtil.getCurrentTime();
	}

	/**
	 * Same as the no-argument constructor except that the caller picks the action type, for
	 * example CREATED as AuditDetails does.
	 */
	public AuditInfo(String strActionType) {
		this.auditInfoId = CGHUtil.getUniqueId(this);
		this.lastActionBy = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
		this.actionType = strActionType;
		this.date = CGHUtil.getCurrentDate();
		this.time = CGHUtil.getCurrentTime();
	}
	
	
	/**
	 * Caller supplies user, action and timestamp, but the id is still freshly generated.
	 */
	public AuditInfo(String lastActionBy,
			String actionType, String strDate, String strTime) {
		this.auditInfoId = CGHUtil.getUniqueId(this);
		this.date = strDate;
		this.time = strTime;
		this.lastActionBy = lastActionBy;
		this.actionType = actionType;
	}
	
	/**
	 * Keeps the supplied id instead of generating one, so an entry can be rebuilt with its
	 * existing identity.
	 */
	public AuditInfo(String auditInfoId, String lastActionBy,
			String actionType, String strDate, String strTime) {
		this.auditInfoId = auditInfoId;
		this.date = strDate;
		this.time = strTime;
		this.lastActionBy = lastActionBy;
		this.actionType = actionType;
	}
	public String getLastActionBy() {
		return lastActionBy;
	}
	public void setLastActionBy(String lastActionBy) {
		this.lastActionBy = lastActionBy;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String strDate) {
		this.date = strDate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String strTime) {
		this.time = strTime;
	}

	public String getAuditInfoId() {
		return auditInfoId;
	}

	public void setAuditInfoId(String auditInfoId) {
		this.auditInfoId = auditInfoId;
	}
	
}
