package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.util.CGHUtil;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * With field access, JAXB maps the fields directly, and unannotated fields such as location and
 * auditDetails become elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Report {
	
	/**
	 * Describes the Common Abr. Report.
	 */
	public static final int COMMON_ABR			= 0x00;
    
	/**
	 * Describes the Probe based Report.
	 */
    public static final int PROBE_BASED_REPORT						= 0x02;

	/**
	 * Describes the Interval Based Report.
	 */
    public static final int INTERVAL_BASED_REPORT					= 0x03;

	/**
	 * Describes the Probe Penetrance Based Report.
	 */
	public static final int PROBE_PENETRANCE_REPORT					= 0x04;
	
	
	/**
	 * Describes the Cytogenetics report.
	 */
	public static final int CYTO_REPORT								= 0x05;
	
	/**
	 * Describes the SNP Genotype report.
	 */
	public static final int SNP_PROBE_GENOTYPE_REPORT				= 0x06;
	
	/**
	 * Describes the SNP Interval Report report.
	 */
	public static final int SNP_INTERVAL_GENOTYPE_REPORT			= 0x07;
	

	/**
	 * Indexed by position, which does not line up with the type codes: type 0x02 is "Probe Based"
	 * at index 1, and there is no code 0x01.
	 */
	public static final String [] reportDisplayName = {"Common Aberration","Probe Based","Interval Based","Probe Penetrance","Cyto report","SNP Genotype Report","SNP Interval Report"  };
	
	@XmlAttribute
	private String reportId;
	
	@XmlAttribute
	private String reportName;
	
	@XmlAttribute
	private int type;
	
	private String location;
	
	@XmlAttribute
	private boolean isShared =false;
	
	private AuditDetails auditDetails;
	
	//no arg constructor required for jaxb
	public Report() {
		
	}
	
	/**
	 * This constructor is used to create Report POJO with the given id.
	 * 
	 * @param reportId
	 * @param path
	 * @param type
	 */
	public Report(String reportId, String path, int type){
		// A null path throws here. replaceAll gets a regex and a replacement, so "\\\\" is one
		// backslash: "a/b" becomes "a\b".
		this.reportId= reportId;
		// store the path with backslash separators
		this.location = path.replaceAll("/", "\\\\");
		this.type = type;
		this.auditDetails = new AuditDetails();
	}
	
	public Report(String path, int type) {
		// The id comes from CGHUtil rather than from the caller; the path is converted the same
		// way as above.
		this.reportId = CGHUtil.getUniqueId(this);
		// store the path with backslash separators
		this.location =  path.replaceAll("/", "\\\\");
		this.type = type;
		this.auditDetails = new AuditDetails();
	}	
	
	/**
	 * This method returns the report id.
	 * 
	 * @return
	 */
	public String getReportId(){
		return this.reportId;
	}
	
	/**
	 * This method sets the report id.
	 * 
	 * @param reportId
	 */
	public void setReportId(String reportId){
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

	/**
	 * Stored as given, without converting slashes the way the constructors do.
	 */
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

	public AuditDetails getAuditDetails() {
		return auditDetails;
	}

	public void setAuditDetails(AuditDetails auditDetails) {
		this.auditDetails = auditDetails;
	}

}
