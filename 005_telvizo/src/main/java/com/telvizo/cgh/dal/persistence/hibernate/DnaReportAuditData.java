/*
 * Persistent audit entry for a report, keyed by the composite DnaReportAuditDataId and holding a
 * reference to its DnaReport. Action type, actor, date and time are stored as plain strings.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaReportAuditData  implements Serializable {

	private DnaReportAuditDataId id;
     private DnaReport dnaReport;
     private String actionType;
     private String lastActionBy;
     /**
      * Date and time are separate untyped strings, so whoever writes them sets their format, and
      * this class does no parsing or validation.
      */
     private String date;
     private String time;

	public DnaReportAuditData(DnaReportAuditDataId id,DnaReport dnaReport,
    		String actionType, String lastActionBy, String date, String time){
		this.id = id;
		this.dnaReport = dnaReport;
		this.actionType = actionType;
		this.lastActionBy = lastActionBy;
		this.date = date;
		this.time = time; 
	}
	
	/**
	 * No-argument constructor, which Hibernate needs in order to instantiate the entity.
	 */
	public DnaReportAuditData() {
		
	}

	public DnaReportAuditDataId getId() {
		return id;
	}

	public void setId(DnaReportAuditDataId id) {
		this.id = id;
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

	public DnaReport getDnaReport() {
		return dnaReport;
	}

	public void setDnaReport(DnaReport dnaReport) {
		this.dnaReport = dnaReport;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getLastActionBy() {
		return lastActionBy;
	}

	public void setLastActionBy(String lastActionBy) {
		this.lastActionBy = lastActionBy;
	}
	
}
