/*
 * Holds the audit trail of one item for JAXB XML binding: a single creation record and a list of
 * access records, both bound directly through their fields. The no-argument constructor makes a
 * fresh Created record and an empty list, so access records can be added at once.
 */
package com.telvizo.cgh.application.framework;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType
public class AuditDetails {

	@XmlElement(name="CreationInfo")
	private AuditInfo creationInfo;
	@XmlElement(name="LastAccessInfo")
	private ArrayList<AuditInfo> lastAccessedInfoList;
	
	public AuditDetails() {
		super();
		this.creationInfo = new AuditInfo(AuditInfo.CREATED);
		this.lastAccessedInfoList = new ArrayList<AuditInfo>();
	}

	public AuditDetails(AuditInfo creationInfo) {
		super();
		this.creationInfo = creationInfo;
		this.lastAccessedInfoList = new ArrayList<AuditInfo>();
	}

	/**
	 * The given list is stored as passed, not copied; it must not be null, or
	 * addLastAccessedInfoToList throws.
	 */
	public AuditDetails(AuditInfo creationInfo,
			ArrayList<AuditInfo> lastAccessedInfo) {
		super();
		this.creationInfo = creationInfo;
		this.lastAccessedInfoList = lastAccessedInfo;
	}

	public AuditInfo getCreationInfo() {
		return creationInfo;
	}

	public void setCreateInfo(AuditInfo creationInfo) {
		this.creationInfo = creationInfo;
	}

	public ArrayList<AuditInfo> getLastAccessedInfoList() {
		return lastAccessedInfoList;
	}

	public void setLastAccessedInfo(ArrayList<AuditInfo> lastAccessedInfo) {
		this.lastAccessedInfoList = lastAccessedInfo;
	}
	
	/**
	 * Appends in call order, so the list keeps access records oldest first.
	 */
	public void addLastAccessedInfoToList(AuditInfo lastAccessedInfo){
		this.lastAccessedInfoList.add(lastAccessedInfo);
	}

	

}
