/*
 * Passes template-name parameter values unchanged between workflow and XML form, and accepts an
 * XML value only if the persistence lookup for that name succeeds.
 */
package com.telvizo.dna.workflow;

import com.telvizo.cgh.dal.persistence.PersistenceManager;

public class CytoTemplateNameParamValidator implements IWFParamValValidatorForImportExport {

	@Override
	public String convertParamValToXmlVal(Object objParamValue) {
		if (objParamValue != null) {
			// A value that is not a String throws ClassCastException here instead of being
			// converted.
			return (String) objParamValue;
		}
		return null;
	}

	@Override
	public Object convertXmlValToParamVal(Object objXmlValue) {
		if (objXmlValue != null) {
			String str = (String) objXmlValue;
			return str;
		}
		return null;
	}

	@Override
	public boolean isvalidateXmlValue(Object objValue) {
		if (objValue != null) {
			try {
				String strCytoTemplate = (String) objValue;
				// the template name is valid if the lookup does not throw
				PersistenceManager.getReference().getValue("CytoReportTemplate", strCytoTemplate, "cytoReportTemplate",
						null);
				return true;
			} catch (Exception e) {
				return false;
			}

		}
		return false;
	}

}
