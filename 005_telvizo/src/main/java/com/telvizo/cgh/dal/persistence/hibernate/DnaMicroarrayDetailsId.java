package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite key made of microarray id and column. equals and hashCode use both fields and treat
 * two nulls as equal, so a key can be used in sets and as a session lookup id.
 */
public class DnaMicroarrayDetailsId implements Serializable {

	// Fields

	private String microarrayId;
	private String column;

	// Constructors

	/** default constructor */
	public DnaMicroarrayDetailsId() {
	}

	/** full constructor */
	public DnaMicroarrayDetailsId(String microarrayId, String column) {
		this.microarrayId = microarrayId;
		this.column = column;
	}

	// Property accessors

	/**
	 * @return the microarrayId
	 */
	public String getMicroarrayId() {
		return this.microarrayId;
	}

	/**
	 * @param microarrayId the microarrayId
	 */
	public void setMicroarrayId(String microarrayId) {
		this.microarrayId = microarrayId;
	}

	/**
	 * @return the column
	 */
	public String getColumn() {
		return this.column;
	}

	/**
	 * @param column the column
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * This method matches arg passed with this instance and returns
	 * boolean value given for the result of match
	 * @param other an object to match with this instance
	 * @return boolean
	 */
	public boolean equals(Object other) {
			if (this == other) {
				return true;
			}
			if ((other == null)) {
				return false;
			}
			if (!(other instanceof DnaMicroarrayDetailsId)) {
				return false;
			}
			DnaMicroarrayDetailsId castOther = (DnaMicroarrayDetailsId) other;
			// Each field matches when both are null, or when both are non-null and equal by
			// String.equals.
			return ((this.getMicroarrayId() == castOther.getMicroarrayId()) || (this
					.getMicroarrayId() != null
					&& castOther.getMicroarrayId() != null && this
					.getMicroarrayId().equals(castOther.getMicroarrayId())))
					&& ((this.getColumn() == castOther.getColumn()) || (this
							.getColumn() != null
							&& castOther.getColumn() != null && this
							.getColumn().equals(castOther.getColumn())));
	}

	/**
	 * This method returns hashcode value for the instance
	 * of this class
	 * @return int
	 */
	public int hashCode() {
			// The hash is 17, then multiplied by 37 and the field's hash added, once per field; a
			// null field contributes 0. With both fields null the result is 37*(37*17) = 23273.
			int result = 17;
			result = 37 * result
					+ (getMicroarrayId() == null ? 0 : this.getMicroarrayId()
							.hashCode());
			result = 37 * result
					+ (getColumn() == null ? 0 : this.getColumn().hashCode());
			return result;
	}

}
