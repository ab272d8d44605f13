/*
 * One audit record holding who acted, the kind of action and the date and time, plus an id from
 * CGHUtil.getUniqueId. With field access, JAXB writes id, date and time as XML attributes and the
 * user and action type as child elements.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.util.CGHUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
public class AuditInfo {
	@XmlAttribute
	private String auditInfoId;
	@XmlAttribute
	private String date;
	@XmlAttribute
	private String time;
	private String lastActionBy;

	private String actionType;  //Created,Updated,Accessed
	
	public static String CREATED = "Created";
	public static String UPDATED = "Updated";
	public static String ACCESSED = "Accessed";


	
	/**
	 * Fills user, date and time from the current login and clock and defaults to ACCESSED; when
	 * JAXB reads XML it calls this constructor first, so fields missing from the XML keep these
	 * values.
	 */
	public AuditInfo() {
		auditInfoId =CGHUtil.getUniqueId(this);
		lastActionBy = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
		actionType = AuditInfo.ACCESSED;
		date = CGHUtil.getCurrentDate();
		time = CGHUtil.getCurrentTime();
	}

	/**
	 * Same defaults, but the caller picks the action type, e.g. AuditDetails passes CREATED.
	 */
	public AuditInfo(String actionType) {
		super();
		auditInfoId =CGHUtil.getUniqueId(this); 
		lastActionBy = AbstractPersistenceType.getInstance().getCurrentLoggedInUserName();
		this.actionType = actionType;
		date = CGHUtil.getCurrentDate();
		time = CGHUtil.getCurrentTime();
	}

	
	/**
	 * Caller supplies every value except the id, which is still generated.
	 */
	public AuditInfo(String lastActionBy,String actionType, String date,
			String time) {
		super();
		auditInfoId =CGHUtil.getUniqueId(this);
		this.date = date;
		this.time = time;
		this.lastActionBy = lastActionBy;
		this.actionType = actionType;
	}
	/**
	 * Takes the id as well, for rebuilding a record that already has one.
	 */
	public AuditInfo(String auditInfoId,String lastActionBy,String actionType, String date,
			String time) {
		super();
		this.auditInfoId = auditInfoId;
		this.date = date;
		this.time = time;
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

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public String getAuditInfoId() {
		return auditInfoId;
	}

	public void setAuditInfoId(String auditInfoId) {
		this.auditInfoId = auditInfoId;
	}




}
