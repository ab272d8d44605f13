/*
 * Holds one analysis choice from a workflow definition. It keeps a selected flag, a key and an id
 * for the analysis, and a name, key and id for its method, application and application type. It is
 * filled either from three plain names or from a JDOM element whose optional children supply each
 * part.
 */
package com.telvizo.dna.workflow.entity;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class Analysis {
	private String analysisKey;
	private boolean selected = false;
	
	private int analysisId;
	private String analysisMethod;
	private String analysisMethodKey;
	private int analysisMethodId;
	private String application;
	private String applicationKey;
	private int applicationId;
	private String applicationType;
	private String applicationTypeKey;
	private int applicationTypeId;
	
	/**
	 * Only the flag and the three names are set; every key stays null and every id stays 0.
	 */
	public Analysis(boolean selected, String analysisMethod, String application, String applicationType) {
		this.selected = selected;
		this.analysisMethod = analysisMethod;
		this.application = application;
		this.applicationType = applicationType;
	}
	
	public Analysis(Element elem) {
		// A null element leaves selected false and all other fields unset.
		if(elem == null)
			return;
		
		Attribute selectAttr = elem.getAttribute("selected");
		Attribute analysisKeyAttr = elem.getAttribute("keyString");
		Attribute analysisIdAttr = elem.getAttribute("id");
		
		selected = false;
		if(selectAttr != null) {
			try {
				// Boolean.valueOf returns true only for "true", ignoring case; any other text
				// leaves selected false.
				selected = Boolean.valueOf(selectAttr.getValue());
			}
			catch(Exception e) {}
		}
		
		if(analysisKeyAttr != null)
			analysisKey = analysisKeyAttr.getValue();
		
		if(analysisIdAttr != null)
			analysisId = Integer.parseInt(analysisIdAttr.getValue());
		
		// The same variable is reused by all three child sections; each section reassigns it
		// before reading it.
		Attribute nameAttr = null;
		// Each child is optional; a missing child leaves its name and key null and its id 0.
		Element childElem = elem.getChild("AnalysisMethod");
		if(childElem != null) {
			nameAttr = childElem.getAttribute("name");
			Attribute keyAttr = childElem.getAttribute("keyString");
			Attribute idAttr = childElem.getAttribute("id");
			if(nameAttr != null)
				analysisMethod = nameAttr.getValue();
			if(keyAttr != null)
				analysisMethodKey = keyAttr.getValue();
			if(idAttr != null)
				analysisMethodId = Integer.parseInt(idAttr.getValue());
		}
		
		childElem = elem.getChild("AnalysisApplication");
		if(childElem != null) {
			nameAttr = childElem.getAttribute("name");
			Attribute keyAttr = childElem.getAttribute("keyString");
			Attribute idAttr = childElem.getAttribute("id");
			if(nameAttr != null)
				application= nameAttr.getValue();
			if(keyAttr != null)
				applicationKey= keyAttr.getValue();
			if(idAttr != null)
				applicationId = Integer.parseInt(idAttr.getValue());
		}
		
		childElem = elem.getChild("ApplicationType");
		if(childElem != null) {
			nameAttr = childElem.getAttribute("name");
			Attribute keyAttr = childElem.getAttribute("keyString");
			Attribute idAttr = childElem.getAttribute("id");
			if(nameAttr != null)
				applicationType = nameAttr.getValue();
			if(keyAttr != null)
				applicationTypeKey = keyAttr.getValue();
			if(idAttr != null)
				applicationTypeId = Integer.parseInt(idAttr.getValue());
		}
	}

	public String getAnalysisKey() {
		return analysisKey;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getAnalysisMethod() {
		return analysisMethod;
	}
	
	public void setAnalysisMethod(String analysisMethod) {
		this.analysisMethod = analysisMethod;
	}

	public String getAnalysisMethodKey() {
		return analysisMethodKey;
	}

	public String getApplication() {
		return application;
	}
	
	public void setApplication(String application) {
		this.application = application;
	}

	public String getApplicationKey() {
		return applicationKey;
	}

	public String getApplicationType() {
		return applicationType;
	}
	
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationTypeKey() {
		return applicationTypeKey;
	}
	
	public int getAnalysisId() {
		return analysisId;
	}
	
	public int getAnalysisMethodId() {
		return analysisMethodId;
	}
	
	public int getApplicationId() {
		return applicationId;
	}
	
	public int getApplicationTypeId() {
		return applicationTypeId;
	}
}
