/*
 * A value object holding two strings, an attribute id and a value, that compares and hashes by
 * both together. Instances are equal when each field matches, and two null fields count as a
 * match.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaAttributeMultiValuesId implements Serializable {

	private String attribId;
	private String value;

	public DnaAttributeMultiValuesId() {
	}

	public DnaAttributeMultiValuesId(String attribId, String value) {
		this.attribId = attribId;
		this.value = value;
	}

	public String getAttribId() {
		return this.attribId;
	}

	public void setAttribId(String attribId) {
		this.attribId = attribId;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Matches on type with instanceof rather than an exact class check. Each field must be the
	 * same reference, or both non-null and equal by String.equals.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DnaAttributeMultiValuesId))
			return false;
		DnaAttributeMultiValuesId castOther = (DnaAttributeMultiValuesId) other;

		return ((this.getAttribId() == castOther.getAttribId()) || (this
				.getAttribId() != null
				&& castOther.getAttribId() != null && this.getAttribId()
				.equals(castOther.getAttribId())))
				&& ((this.getValue() == castOther.getValue()) || (this
						.getValue() != null
						&& castOther.getValue() != null && this.getValue()
						.equals(castOther.getValue())));
	}

	/**
	 * Starts at 17 and folds each field as 37 times the running result plus the field's hash,
	 * using 0 for null. With both fields null this gives 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getAttribId() == null ? 0 : this.getAttribId().hashCode());
		result = 37 * result
				+ (getValue() == null ? 0 : this.getValue().hashCode());
		return result;
	}

}
