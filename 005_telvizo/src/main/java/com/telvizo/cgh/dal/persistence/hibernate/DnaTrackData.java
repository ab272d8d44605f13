/*
 * Stores one chromosome's data for a track as raw bytes, keyed by a DnaTrackDataId of track id and
 * chromosome.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaTrackData implements Serializable {

	// Fields

	private DnaTrackDataId id;

	/**
	 * Owning track; the constructors do not check it against the track id in the id.
	 */
	private DnaTrackMaster dnaTrackMaster;

	/**
	 * Holds an opaque byte array; the getter and setter hand over the same array reference.
	 */
	private byte[] data;

	// Constructors

	/** default constructor */
	public DnaTrackData() {
	}

	/** minimal constructor */
	public DnaTrackData(DnaTrackDataId id, DnaTrackMaster dnaTrackMaster) {
		this.id = id;
		this.dnaTrackMaster = dnaTrackMaster;
	}

	/** full constructor */
	public DnaTrackData(DnaTrackDataId id, DnaTrackMaster dnaTrackMaster,
			byte[] data) {
		this.id = id;
		this.dnaTrackMaster = dnaTrackMaster;
		this.data = data;
	}

	// Property accessors

	public DnaTrackDataId getId() {
		return this.id;
	}

	public void setId(DnaTrackDataId id) {
		this.id = id;
	}

	public DnaTrackMaster getDnaTrackMaster() {
		return this.dnaTrackMaster;
	}

	public void setDnaTrackMaster(DnaTrackMaster dnaTrackMaster) {
		this.dnaTrackMaster = dnaTrackMaster;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
