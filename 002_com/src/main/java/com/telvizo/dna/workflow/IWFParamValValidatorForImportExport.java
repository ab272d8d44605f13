/*
 * Converts a workflow parameter value to and from XML form and validates XML values.
 */
package com.telvizo.dna.workflow;

public interface IWFParamValValidatorForImportExport {
	public String convertParamValToXmlVal(Object objParamValue);

	public Object convertXmlValToParamVal(Object objXmlValue);
	public boolean isvalidateXmlValue(Object objXmlValue);
}
