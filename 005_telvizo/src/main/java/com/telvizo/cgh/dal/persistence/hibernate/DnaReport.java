/*
 * Persistent bean for a report: a string id, a name, an integer type, a location and an owning
 * person id, plus a set of audit entries. DnaReportHome loads it by reportId and filters it on
 * personId.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaReport  implements Serializable {

	private String reportId;
	private String reportName;
	private int type;
	private String personId;
	private String location;
    /**
     * Starts as an empty set, so a report built with the no-argument or five-argument constructor
     * has a non-null audit set until a setter or the six-argument constructor replaces it.
     */
    private Set dnaReportAuditDatas = new HashSet(0);
	
	public DnaReport(String reportId, String reportName, int type, String location,String personId){
		this.reportId = reportId;
		this.reportName = reportName;
		this.type = type;
		this.location = location;
		this.personId = personId; 
	}
	
	/**
	 * location comes before personId in the parameter list, unlike the field order.
	 */
	public DnaReport(String reportId, String reportName, int type, String location, 
			String personId, Set dnaReportAuditDatas) {
		this.reportId = reportId;
		this.reportName = reportName;
		this.type = type;
		this.location=location;
		this.personId = personId;
		this.dnaReportAuditDatas = dnaReportAuditDatas;
	}
	
	/**
	 * No-argument constructor, which Hibernate needs in order to instantiate the entity.
	 */
	public DnaReport(){
		
	}
	
	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public Set getDnaReportAuditDatas() {
		return dnaReportAuditDatas;
	}

	public void setDnaReportAuditDatas(Set dnaReportAuditDatas) {
		this.dnaReportAuditDatas = dnaReportAuditDatas;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
