package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The layout of a cytogenetic report template: the order of its sections and the header,
 * footer and page settings (details). Stored as JSON, so it keeps bean getters and setters.
 */
public class CytoReportTemplateMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> sectionOrder;
	private CytoReportTemplateDetails cytoReportTemplateDetails;

	/**
	 * Both fields stay null until set; readers must handle a template with no section order or
	 * details.
	 */
	public CytoReportTemplateMapping() {
	}

	public List<String> getSectionOrder() {
		return sectionOrder;
	}

	public void setSectionOrder(List<String> sectionOrder) {
		this.sectionOrder = sectionOrder;
	}

	public CytoReportTemplateDetails getCytoReportTemplateDetails() {
		return cytoReportTemplateDetails;
	}

	public void setCytoReportTemplateDetails(CytoReportTemplateDetails cytoReportTemplateDetails) {
		this.cytoReportTemplateDetails = cytoReportTemplateDetails;
	}
}
