/*
 * Holds an annotation string tied to one TriageSampleInfo and one TriageData object, exposed
 * through plain getters and setters, and is Serializable with a fixed serialVersionUID.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageDataAnnotation implements Serializable {

	private static final long serialVersionUID = 4148189159081302382L;
	
	/**
	 * Holds the referenced sample object itself, not a key string, despite the Id suffix.
	 */
	TriageSampleInfo sampleInfoId;
	TriageData triageDataId;
	String annotation;
	
	public TriageSampleInfo getSampleInfoId() {
		return sampleInfoId;
	}
	public void setSampleInfoId(TriageSampleInfo sampleInfoId) {
		this.sampleInfoId = sampleInfoId;
	}
	public String getAnnotation() {
		return annotation;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public TriageData getTriageDataId() {
		return triageDataId;
	}
	public void setTriageDataId(TriageData triageDataId) {
		this.triageDataId = triageDataId;
	}
}
