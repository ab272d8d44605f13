/*
 * Composite key of DnaTrackData, pairing a track id with a chromosome so that each track has at
 * most one data row per chromosome. Equality and hashing use both fields, which Hibernate relies
 * on when it looks up rows by this key.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaTrackDataId implements Serializable {

	// Fields

	private String trackId;

	private String chromosome;

	// Constructors

	/** default constructor */
	public DnaTrackDataId() {
	}

	/** full constructor */
	public DnaTrackDataId(String trackId, String chromosome) {
		this.trackId = trackId;
		this.chromosome = chromosome;
	}

	// Property accessors

	public String getTrackId() {
		return this.trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getChromosome() {
		return this.chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	/**
	 * Null fields count as equal only to null, so ("t1", null) equals ("t1", null) but not ("t1",
	 * "1").
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof DnaTrackDataId))
			return false;
		DnaTrackDataId castOther = (DnaTrackDataId) other;

		return ((this.getTrackId() == castOther.getTrackId()) || (this
				.getTrackId() != null
				&& castOther.getTrackId() != null && this.getTrackId().equals(
				castOther.getTrackId())))
				&& ((this.getChromosome() == castOther.getChromosome()) || (this
						.getChromosome() != null
						&& castOther.getChromosome() != null && this
						.getChromosome().equals(castOther.getChromosome())));
	}

	/**
	 * This uses the same fields as equals; with both fields null the result is 37 * 629 = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getTrackId() == null ? 0 : this.getTrackId().hashCode());
		result = 37
				* result
				+ (getChromosome() == null ? 0 : this.getChromosome()
						.hashCode());
		return result;
	}

}
