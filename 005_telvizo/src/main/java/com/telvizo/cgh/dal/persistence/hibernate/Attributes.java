/*
 * Holds an attribute's id, name, integer type, two Byte flags, a category and a raw Set of
 * attribute values, read and written through plain getters and setters. No constructor sets the
 * id, so a new instance keeps a null id until setAttributeId assigns one.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Attributes entity.
 */
public class Attributes implements Serializable {

	// Fields

	private Integer attributeId;

	private String attributeName;

	/**
	 * A primitive int, so it is 0 when no constructor sets it, while the Byte flags and the
	 * category stay null in that case.
	 */
	private int attributeType;

	private Byte isStandard;

	private Byte isReadOnly;

	private String category;

	/**
	 * Starts as an empty HashSet, so an instance built by the default or minimal constructor
	 * returns an empty set rather than null. The full constructor replaces it with the caller's
	 * set reference, null included.
	 */
	private Set attributevalueses = new HashSet(0);

	// Constructors

	/** default constructor */
	public Attributes() {
	}

	/** minimal constructor */
	public Attributes(String attributeName, int attributeType) {
		// The minimal constructor sets only name and type, leaving both flags, the category and
		// the id null.
		this.attributeName = attributeName;
		this.attributeType = attributeType;
	}

	/** full constructor */
	public Attributes(String attributeName, int attributeType,
			Byte isStandard, Byte isReadOnly, String category,
			Set attributevalueses) {
		this.attributeName = attributeName;
		this.attributeType = attributeType;
		this.isStandard = isStandard;
		this.isReadOnly = isReadOnly;
		this.category = category;
		this.attributevalueses = attributevalueses;
	}

	// Property accessors

	public Integer getAttributeId() {
		return this.attributeId;
	}

	public void setAttributeId(Integer attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public int getAttributeType() {
		return this.attributeType;
	}

	public void setAttributeType(int attributeType) {
		this.attributeType = attributeType;
	}

	public Byte getIsStandard() {
		return this.isStandard;
	}

	public void setIsStandard(Byte isStandard) {
		this.isStandard = isStandard;
	}

	public Byte getIsReadOnly() {
		return this.isReadOnly;
	}

	public void setIsReadOnly(Byte isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Set getAttributevalueses() {
		return this.attributevalueses;
	}

	public void setAttributevalueses(Set attributevalueses) {
		this.attributevalueses = attributevalueses;
	}

}
