/*
 * Holds one attribute value: an Integer id, the Extractions and Attributes objects it belongs to,
 * and the value as a String. Only the setter assigns the id.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Attributevalues entity.
 */
public class Attributevalues implements Serializable {

	// Fields

	private Integer attributeValueId;

	private Extractions extractions;

	private Attributes attributes;

	private String attributeValue;

	// Constructors

	/** default constructor */
	public Attributevalues() {
	}

	/** minimal constructor */
	public Attributevalues(Attributes attributes) {
		// The minimal constructor sets only the attribute, so the extraction, the value and the id
		// stay null.
		this.attributes = attributes;
	}

	/** full constructor */
	public Attributevalues(Extractions extractions, Attributes attributes,
			String attributeValue) {
		this.extractions = extractions;
		this.attributes = attributes;
		this.attributeValue = attributeValue;
	}

	// Property accessors

	public Integer getAttributeValueId() {
		return this.attributeValueId;
	}

	public void setAttributeValueId(Integer attributeValueId) {
		this.attributeValueId = attributeValueId;
	}

	public Extractions getExtractions() {
		return this.extractions;
	}

	public void setExtractions(Extractions extractions) {
		this.extractions = extractions;
	}

	public Attributes getAttributes() {
		return this.attributes;
	}

	/**
	 * Setting the attribute does not add this object to that attribute's value set, so the caller
	 * must update both sides for them to agree.
	 */
	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

}
