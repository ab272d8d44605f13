package com.telvizo.cgh.ui.components.dialogs;

/**
 * Default settings of one design (AMADID, with its array position) in the
 * design mapping: its type (CGH, CGH+SNP ...), and the ids of its analysis
 * method, cyto report templates and protocols, lists joined with "; " (empty
 * when there are none, as its readers split them).
 */
public class AmadidMappingDefaultSettings {

	/**
	 * Id and type return null when unset, unlike the three list getters.
	 */
	private String id;
	private String type;
	private String analysisMethod;
	private String cytoReportTemplate;
	private String protocolNames;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAnalysisMethod() {
		// Never returns null: an unset list reads as the empty string. The same holds for the
		// template and protocol lists.
		return analysisMethod == null ? "" : analysisMethod;
	}

	public void setAnalysisMethod(String analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	public String getCytoReportTemplate() {
		return cytoReportTemplate == null ? "" : cytoReportTemplate;
	}

	public void setCytoReportTemplate(String cytoReportTemplate) {
		this.cytoReportTemplate = cytoReportTemplate;
	}

	public String getProtocolNames() {
		return protocolNames == null ? "" : protocolNames;
	}

	public void setProtocolNames(String protocolNames) {
		this.protocolNames = protocolNames;
	}
}
