/*
 * Describes one chromosome segment of a custom track, given by a chromosome, start and stop
 * positions and an amplification/deletion marker, with extra details kept in a map. Each new
 * instance receives its own identifier from CGHUtil when it is constructed. DnaTrackCustomDataHome
 * queries these objects by their track and chromosome and orders them by start.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class DnaTrackCustomData implements Serializable {

	// Fields
	private static final long serialVersionUID = 1603157419423637937L;

	/**
	 * Set in the constructor; setTrackDataId replaces it, for example when an existing row's id is
	 * assigned.
	 */
	private String trackDataId;

	private DnaTrackMaster dnaTrackMaster;
	
	private String chromosome;

	/**
	 * Default 0 until set; DnaTrackCustomDataHome sorts rows of one chromosome by this value in
	 * ascending order.
	 */
	private int start;

	/**
	 * Default 0 until set; nothing here checks that it is at least start.
	 */
	private int stop;

	/**
	 * Kept as a free-form string; no values are enforced here.
	 */
	private String amp_del;
	
	private String addedBy; 
	
	private String microarrayId;
	
	private String abrResId;
	
	/**
	 * Starts as an empty commons-collections HashedMap so that callers can add entries without a
	 * null check.
	 */
	private Map dataDetailes = new HashedMap();

	/** default constructor */
	public DnaTrackCustomData() {
		// The id is assigned at construction, so an object loaded from the database has it
		// overwritten by setTrackDataId.
		this.trackDataId = CGHUtil.getUniqueId(this);
	}

	public String getTrackDataId() {
		return this.trackDataId;
	}

	public void setTrackDataId(String trackDataId) {
		this.trackDataId = trackDataId;
	}

	public DnaTrackMaster getDnaTrackMaster() {
		return this.dnaTrackMaster;
	}

	public void setDnaTrackMaster(DnaTrackMaster dnaTrackMaster) {
		this.dnaTrackMaster = dnaTrackMaster;
	}
	

	public String getChromosome() {
		return this.chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public int getStart() {
		return this.start;
	}

	public void setStart(int start) {
		this.start = start;
	}
	
	public int getStop() {
		return this.stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}	

	public String getAmp_del() {
		return amp_del;
	}

	public void setAmp_del(String ampDel) {
		amp_del = ampDel;
	}
	

	public String getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}
	
	public String getMicroarrayId() {
		return microarrayId;
	}

	public void setMicroarrayId(String microarrayId) {
		this.microarrayId = microarrayId;
	}
	
	public String getAbrResId() {
		return abrResId;
	}

	public void setAbrResId(String abrResId) {
		this.abrResId = abrResId;
	}
	
	/**
	 * Returns the live map, so changes made by a caller show up in this object.
	 */
	public Map getDataDetailes() {
		return dataDetailes;
	}

	/**
	 * Replaces the map reference outright; passing null makes getDataDetailes return null.
	 */
	public void setDataDetailes(Map dataDetailes) {
		this.dataDetailes = dataDetailes;
	}
}
