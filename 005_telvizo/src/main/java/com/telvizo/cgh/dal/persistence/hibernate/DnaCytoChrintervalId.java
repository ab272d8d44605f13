/*
 * Composite key pairing a report id with a chromosome name; equals and hashCode both use exactly
 * these two fields, so Hibernate and hash-based collections treat two keys with the same pair as
 * one.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite key of DnaCytoChrinterval: report id and chromosome name.
 */

public class DnaCytoChrintervalId implements Serializable {

	// Fields

	private String cytoReportId;
	private String chrName;

	// Constructors

	/** default constructor */
	public DnaCytoChrintervalId() {
	}

	/** full constructor */
	public DnaCytoChrintervalId(String cytoReportId, String chrName) {
		this.cytoReportId = cytoReportId;
		this.chrName = chrName;
	}

	// Property accessors

	public String getCytoReportId() {
		return this.cytoReportId;
	}

	public void setCytoReportId(String cytoReportId) {
		this.cytoReportId = cytoReportId;
	}

	public String getChrName() {
		return this.chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DnaCytoChrintervalId))
			return false;
		DnaCytoChrintervalId castOther = (DnaCytoChrintervalId) other;

		// Each field matches when both are the same reference, including both null, or both are
		// non-null and equal, so a null name equals only another null name.
		return ((this.getCytoReportId() == castOther.getCytoReportId()) || (this
				.getCytoReportId() != null
				&& castOther.getCytoReportId() != null && this
				.getCytoReportId().equals(castOther.getCytoReportId())))
				&& ((this.getChrName() == castOther.getChrName()) || (this
						.getChrName() != null
						&& castOther.getChrName() != null && this
						.getChrName().equals(castOther.getChrName())));
	}

	public int hashCode() {
		// Folds the two hashes as 37*(37*17 + h(report)) + h(name), with null counting as 0; with
		// both fields null the result is 37*629 = 23273.
		int result = 17;

		result = 37
				* result
				+ (getCytoReportId() == null ? 0 : this.getCytoReportId()
						.hashCode());
		result = 37 * result
				+ (getChrName() == null ? 0 : this.getChrName().hashCode());
		return result;
	}

}
