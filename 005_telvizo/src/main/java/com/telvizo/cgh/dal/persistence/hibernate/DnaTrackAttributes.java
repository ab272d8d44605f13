/*
 * Holds one named attribute value for a track, keyed by a DnaTrackAttributeId and linked back to
 * its owning DnaTrackMaster.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaTrackAttributes implements Serializable {

	// Fields

	private DnaTrackAttributeId id;

	/**
	 * Owning track object; the id's own track id is kept separately, and the constructors do not
	 * check that the two agree.
	 */
	private DnaTrackMaster dnaTrackMaster;

	/**
	 * Only the value is held here, because the attribute name belongs to the composite id; the
	 * minimal constructor leaves it null.
	 */
	private String attributeValue;

	// Constructors

	/** default constructor */
	public DnaTrackAttributes() {
	}

	/** minimal constructor */
	public DnaTrackAttributes(DnaTrackAttributeId id,
			DnaTrackMaster dnaTrackMaster) {
		this.id = id;
		this.dnaTrackMaster = dnaTrackMaster;
	}

	/** full constructor */
	public DnaTrackAttributes(DnaTrackAttributeId id,
			DnaTrackMaster dnaTrackMaster, String attributeValue) {
		this.id = id;
		this.dnaTrackMaster = dnaTrackMaster;
		this.attributeValue = attributeValue;
	}

	// Property accessors

	public DnaTrackAttributeId getId() {
		return this.id;
	}

	public void setId(DnaTrackAttributeId id) {
		this.id = id;
	}

	public DnaTrackMaster getDnaTrackMaster() {
		return this.dnaTrackMaster;
	}

	public void setDnaTrackMaster(DnaTrackMaster dnaTrackMaster) {
		this.dnaTrackMaster = dnaTrackMaster;
	}

	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

}
