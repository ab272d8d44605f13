package com.telvizo.dna.workflow.entity;

import org.jdom.Attribute;
import org.jdom.Element;

/** 
* Analysis is an entity class for holding the information about 
* the analysis section of a workflow. Method for a analysis
* indicates the assay method, application is the application
* for which assays is done and application type is the feature
* available in the assay method. 
*/ 
public class Analysis {

	/** attribute for holding the unique key value of the analysis    */
	private String analysisKey;
	
	/** attribute for holding the status of the analysis         */
	private boolean selected = false;
	
	/** attribute for holding the value for Analysis Id */
	private int analysisId;
	
	/** attribute for holding the value for the assay method (GENoMIC_DNA/
	 * GENoMIC_DNA_COHORT/ GENoMIC_SNP)                        */
	private String analysisMethod;
	
	/** attribute for holding the assay method (GENoMIC_DNA/
	 * GENoMIC_DNA_COHORT/ GENoMIC_SNP) key                   */
	private String analysisMethodKey;
	private int analysisMethodId;
	
	/** attribute for holding application (GENoMIC) for which
	 * the assay method is done                              */
	private String application;
	
	/** attribute for holding application (GENoMIC)
	 * key for which the assay method is done                     */
	private String applicationKey;
	private int applicationId;
	
	/** attribute for holding the analysis application type ( FE, CGH) */
	private String applicationType;
	
	/** attribute for holding the analysis application type( FE, CGH)
	 * key                                                    */
	private String  applicationTypeKey;
	private int applicationTypeId;
	
	/**
	 * Constructor for this class with default values
	 * @param analysis selection	
	 * @param a string value for analysis method
	 * @param a string value for application
	 * @param a string value for application type                    
	 */	
	public Analysis(boolean s, String am, String a, String at) { 
		// Keys and ids stay null or 0 with this constructor; only the XML constructor fills them.
		selected = s;
		analysisMethod = am;
		application = a;
		applicationType = at;
	}
	
	/**
	 * The main constructor for this class which assigns the inputs
	 * to the attributes from the parsed elements.                                                         
	 * @param element object                
	 */	
	public Analysis(Element e) {
		if (e != null) {
			Attribute selecteda = e.getAttribute("selected");
			Attribute analysisKeya = e.getAttribute("keyString");
			Attribute idAttr = e.getAttribute("id");

			selected = false;
			
			if(selecteda != null) {
				try {
					selected = Boolean.valueOf(selecteda.getValue()).booleanValue();
				} catch(Exception ex){}
			}
			
			if(analysisKeya != null) 
				analysisKey = analysisKeya.getValue();
			if(idAttr != null) {
				// An id that is not a number throws NumberFormatException from the constructor,
				// unlike AlgoParameter, which ignores bad ids.
				analysisId = Integer.parseInt(idAttr.getValue());
			}
			
			// The same three variables are reused for each child section, and each is reassigned
			// before it is read.
			Element amElem = null ;
			Attribute amElemName = null;
			Attribute amElemKey = null;
			Attribute amElemId = null;

			// Each missing child section leaves its name and key null and its id 0.
			amElem = e.getChild("AnalysisMethod");
			if(amElem != null) {
				amElemName = amElem.getAttribute("name");
				amElemKey = amElem.getAttribute("keyString");
				amElemId = amElem.getAttribute("id");
				if(amElemName != null)
					analysisMethod = amElemName.getValue();
				if(amElemKey != null)
					analysisMethodKey = amElemKey.getValue();
				if(amElemId != null) {
					// A non-numeric method id throws NumberFormatException, aborting the whole
					// parse.
					analysisMethodId = Integer.parseInt(amElemId.getValue());
				}
			}

			amElem = e.getChild("AnalysisApplication");
			if(amElem != null) {
				amElemName = amElem.getAttribute("name");
				amElemKey = amElem.getAttribute("keyString");
				amElemId = amElem.getAttribute("id");

				if(amElemName != null)
					application = amElemName.getValue();
				if(amElemKey != null)
					applicationKey = amElemKey.getValue();
				if(amElemId != null) {
					// A non-numeric application id throws NumberFormatException out of the
					// constructor.
					applicationId = Integer.parseInt(amElemId.getValue());
				}
			}
			
			amElem = e.getChild("ApplicationType");
			if(amElem != null) {
				amElemName = amElem.getAttribute("name");
				amElemKey = amElem.getAttribute("keyString");
				amElemId = amElem.getAttribute("id");

				if(amElemName != null)
					applicationType = amElemName.getValue();
				if(amElemKey != null)
					applicationTypeKey = amElemKey.getValue();
				if(amElemId != null) {
					// A non-numeric application type id throws NumberFormatException out of the
					// constructor.
					applicationTypeId = Integer.parseInt(amElemId.getValue());
				}
			}
		}
	}
	/**
	 * Accessor function for analysisKey    
	 */	
	public String getAnalysisKey() {
		return analysisKey;
	}

	/**
	 * Accessor function for selection   
	 */	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * Accessor function for analysisMethod   
	 */	
	public String getAnalysisMethod() {
		return analysisMethod;
	}
	
	public void setAnalysisMethod(String analysisMethod) {
		this.analysisMethod = analysisMethod;
	}
	
	/**
	 * Accessor function for analysisMethodKey    
	 */	
	public String getAnalysisMethodKey() {
		return analysisMethodKey;
	}
	
	/**
	 * Accessor function for application    
	 */	
	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}
	
	/**
	 * Accessor function for applicationKey    
	 */	
	public String getApplicationKey() {
		return applicationKey;
	}
	
	/**
	 * Accessor function for applicationType    
	 */	
	public String getApplicationType() {
		return applicationType;
	}
	
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	
	/**
	 * Accessor function for applicationTypeKey    
	 */	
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
