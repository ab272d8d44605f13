/*
 * Groups one creation AuditInfo with a list of later access entries, bound to XML by field as
 * CreationInfo and LastAccessInfo elements. The no-argument constructor builds a fresh CREATED
 * entry, stamping the current user, date and time.
 */
package com.telvizo.cgh.application.framework;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;

/**
 * This class contains the Creation and Modification Information.
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
public class AuditDetails {

	@XmlElement(name="CreationInfo")
	private AuditInfo creationInfo;
	
	@XmlElement(name="LastAccessInfo")
	private ArrayList<AuditInfo> lastAccessedInfoList;

	/**
	 * Building a default AuditInfo here reads the logged-in user name from the persistence
	 * singleton.
	 */
	public AuditDetails() {

		creationInfo = new AuditInfo(AuditInfo.CREATED);
		lastAccessedInfoList = new ArrayList<AuditInfo>();

	}

	public AuditDetails(AuditInfo creationInfoObj) {

		creationInfo = creationInfoObj;
		lastAccessedInfoList = new ArrayList<AuditInfo>();

	}
	
	/**
	 * Keeps the given list object itself, so entries added later also appear in the caller's list;
	 * a null list makes addLastAccessedInfoToList throw NullPointerException.
	 */
	public AuditDetails(AuditInfo createInfoObj,
			ArrayList<AuditInfo> lastAccessedInfo) {

		creationInfo = createInfoObj;
		lastAccessedInfoList = lastAccessedInfo;

	}

	public AuditInfo getCreationInfo() {
		return creationInfo;
	}

	public void setCreateInfo(AuditInfo createInfo) {
		this.creationInfo = createInfo;
	}

	public ArrayList<AuditInfo> getLastAccessedInfoList() {
		return lastAccessedInfoList;
	}

	public void setLastAccessedInfo(ArrayList<AuditInfo> lastAccessedInfoList) {
		this.lastAccessedInfoList = lastAccessedInfoList;
	}
	
	public void addLastAccessedInfoToList(AuditInfo lastAccessedInfo) {
		this.lastAccessedInfoList.add(lastAccessedInfo);
	}

	
}
