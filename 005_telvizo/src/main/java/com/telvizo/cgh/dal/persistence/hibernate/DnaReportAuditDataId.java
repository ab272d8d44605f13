/*
 * Composite primary key for an audit entry that pairs an audit info id with a report id. Value
 * equality over both fields lets lookups such as DnaReportAuditDataHome.findByIdInCurrentSession
 * match keys.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaReportAuditDataId  implements Serializable {

	private String auditInfoId;
    private String reportId;

	public DnaReportAuditDataId(){
		
	}
	
	public DnaReportAuditDataId(String auditInfoId, String reportId){
		this.auditInfoId = auditInfoId;
		this.reportId = reportId;
	}

	public String getAuditInfoId() {
		return auditInfoId;
	}

	public void setAuditInfoId(String auditInfoId) {
		this.auditInfoId = auditInfoId;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	/**
	 * Keys are equal when each field is either the same reference, including both null, or both
	 * non-null and equal under String.equals. A null field never equals a non-null one.
	 */
	public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaReportAuditDataId) ) return false;
		 DnaReportAuditDataId castOther = ( DnaReportAuditDataId ) other; 
         
		 return ( (this.getAuditInfoId()==castOther.getAuditInfoId()) || ( this.getAuditInfoId()!=null && castOther.getAuditInfoId()!=null && this.getAuditInfoId().equals(castOther.getAuditInfoId()) ) ) && ( (this.getReportId()==castOther.getReportId()) || ( this.getReportId()!=null && castOther.getReportId()!=null && this.getReportId().equals(castOther.getReportId()) ) );
	}
	
    /**
     * Consistent with equals, because a null field adds 0. For example, with both fields null:
     * 37*17 = 629, then 37*629 = 23273.
     */
    public int hashCode() {
         int result = 17;
         
		 result = 37 * result + ( getAuditInfoId() == null ? 0 : this.getAuditInfoId().hashCode() );
		 result = 37 * result + ( getReportId() == null ? 0 : this.getReportId().hashCode() );
         return result;
	}
}
