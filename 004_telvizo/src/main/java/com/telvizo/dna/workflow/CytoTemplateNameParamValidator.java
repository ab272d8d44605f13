/*
 * Translates a workflow parameter between the report id stored in the workflow and the report name
 * written to exported XML. Both directions look the value up in the workspace's cyto report
 * collection, which is captured at construction. On import, a value is valid if it matches a
 * report by name or, failing that, by id.
 */
package com.telvizo.dna.workflow;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.CytoReport;

public class CytoTemplateNameParamValidator implements
		IWFParamValValidatorForImportExport {

	private WorkSpace ws = null;

	public CytoTemplateNameParamValidator() {
		this.ws = WorkSpace.getInstance();
	}

	@Override
	public String convertParamValToXmlVal(Object paramVal) {
		if (paramVal != null) {
			String tempApplicationId = (String) paramVal;
			CytoReport tempReport = this.ws.getCytoReports().getReportById(
					tempApplicationId);
			if (tempReport != null) {
				return tempReport.getName();
			}
		}
		return null;
	}

	@Override
	public Object convertXmlValToParamVal(Object xmlVal) {
		if (xmlVal != null) {
			String tempContactId = (String) xmlVal;
			CytoReport theReport = this.ws.getCytoReports().getReportByName(
					tempContactId);
			if (theReport != null)
				return theReport.getId();
		}
		return null;
	}

	@Override
	public boolean isvalidateXmlValue(Object xmlVal) {
		if (xmlVal != null) {
			String tempContactId = (String) xmlVal;
			CytoReport theReport = this.ws.getCytoReports().getReportByName(
					tempContactId);
			if (theReport != null) {
				return true;
			} else {
				// Falls back to an id lookup so that XML carrying an id rather than a name still
				// passes.
				theReport = this.ws.getCytoReports().getReportById(
						tempContactId);
				if (theReport != null) {
					return true;
				}
			}
		}
		return false;
	}

}
