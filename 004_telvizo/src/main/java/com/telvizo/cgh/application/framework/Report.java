/*
 * Holds one report's id, display name, numeric type, file location, sharing flag and audit
 * details, bound to XML through JAXB field access.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.CGHUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

 /**
  * With field access JAXB binds every non-static, non-transient field: the annotated ones become
  * attributes, and location and auditDetails, which lack annotations, become child elements.
  */
 @XmlAccessorType(XmlAccessType.FIELD)

public class Report {

	/**
	 * Type codes 0 to 8 line up with positions in reportDisplayName, e.g. CYTO_REPORT 5 picks
	 * "Cyto report".
	 */
	public static int COMMON_ABR = 0;
	public static int CNVR_REPORT = 1;
	
	public static int PROBE_BASED_REPORT = 2;
	public static int INTERVAL_BASED_REPORT = 3;
	public static int PROBE_PENETRANCE_REPORT = 4;
	public static int CYTO_REPORT = 5;
	
	public static int SNP_PROBE_GENOTYPE_REPORT = 6;
	public static int SNP_INTERVAL_GENOTYPE_REPORT = 7;
	public static int SNP_ONLY_LOH_REPORT = 8;
	
	public static String [] reportDisplayName = {"Common Aberration",
												 "CNVR Report",
												 "Probe Based",
												 "Interval Based",
												 "Probe Penetrance",
												 "Cyto report",
												 "SNP Genotype Report",
												 "Aberration & LOH report",
												 "Only LOH Report"};
	
	@XmlAttribute
	private String reportId;
	
	@XmlAttribute
	private String reportName;
	
	@XmlAttribute
	private int type;
	private String location;
	@XmlAttribute
	private boolean isShared = false;
	
	private AuditDetails auditDetails;
	
	// JaxB uses default constructor
	public Report(){
		
	}
	
	public Report (String reportId, String location, int type){
		
		this.reportId = reportId;
		// Each forward slash becomes one backslash, e.g. "data/reports/a.pdf" turns into
		// "data\reports\a.pdf", and a null location throws here. setLocation stores its argument
		// without this conversion.
		this.location = location.replaceAll("/", "\\\\");
		this.type =  type;
		this.auditDetails = new AuditDetails();
	}
	
	public Report (String location, int type){
		
		// Same as the other constructor except that the id comes from CGHUtil instead of the
		// caller; reportName stays null until it is set.
		this.reportId = CGHUtil.getUniqueId(this);
		this.location = location.replaceAll("/", "\\\\");
		this.type =  type;
		this.auditDetails = new AuditDetails();
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/* Returns the assigned audit details. */
	public AuditDetails getAuditDetails() {
		return auditDetails;
	}

	/* Assign the audit details for the report. */
	public void setAuditDetails(AuditDetails auditDetails) {
		this.auditDetails = auditDetails;
	}

}
