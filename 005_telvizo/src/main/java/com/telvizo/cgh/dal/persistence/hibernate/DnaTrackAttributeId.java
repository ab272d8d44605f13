/*
 * Identifies one attribute row by the pair of a track id and an attribute name, and
 * DnaTrackAttributesHome passes it to the Hibernate session as the lookup key. Equality and
 * hashing both use the same two fields, so two separately built instances with equal strings find
 * the same row and match each other in hash-based collections.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaTrackAttributeId implements Serializable {

	// Fields

	private String trackId;

	private String attributeName;

	// Constructors

	/** default constructor */
	public DnaTrackAttributeId() {
	}

	/** full constructor */
	public DnaTrackAttributeId(String trackId, String attributeName) {
		this.trackId = trackId;
		this.attributeName = attributeName;
	}

	// Property accessors

	public String getTrackId() {
		return this.trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Two fields match when both are null or both are non-null and equal, so an instance with both
	 * fields null equals another such instance.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DnaTrackAttributeId))
			return false;
		DnaTrackAttributeId castOther = (DnaTrackAttributeId) other;

		return ((this.getTrackId() == castOther.getTrackId()) || (this
				.getTrackId() != null
				&& castOther.getTrackId() != null && this.getTrackId().equals(
				castOther.getTrackId())))
				&& ((this.getAttributeName() == castOther.getAttributeName()) || (this
						.getAttributeName() != null
						&& castOther.getAttributeName() != null && this
						.getAttributeName().equals(castOther.getAttributeName())));
	}

	/**
	 * Uses the 17/37 fold over the same fields as equals, with 0 standing for null; with both
	 * fields null the result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getTrackId() == null ? 0 : this.getTrackId().hashCode());
		result = 37
				* result
				+ (getAttributeName() == null ? 0 : this.getAttributeName()
						.hashCode());
		return result;
	}

}
