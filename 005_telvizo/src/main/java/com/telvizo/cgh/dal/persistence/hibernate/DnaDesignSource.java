/*
 * Holds per-chromosome data for one design, keyed by DnaDesignSourceId (chromosome, design id and
 * person id). It carries three byte arrays of ordered lists, the trackDataGenerated string and a
 * link to the owning DnaDesignMaster.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDesignSource implements Serializable 
{

	private DnaDesignSourceId id;
	private DnaDesignMaster dnaDesignMaster;
	/**
	 * The three arrays are stored and returned by reference with no copying, so edits to a
	 * returned array change this object.
	 */
	private byte[] featureNumberOrderedList;
	private byte[] probeNameOrderedList;
	private byte[] probeIdOrderedList;
	private String trackDataGenerated;
	
	public DnaDesignSource() 
	{
	}

	/**
	 * Sets only the key and the master; the arrays and trackDataGenerated stay null until set.
	 */
	public DnaDesignSource(DnaDesignSourceId id, DnaDesignMaster dnaDesignMaster) 
	{
		this.id = id;
		this.dnaDesignMaster = dnaDesignMaster;
	}
	/**
	 * Full constructor; the arrays are kept as passed, null included.
	 */
	public DnaDesignSource(DnaDesignSourceId id, DnaDesignMaster dnaDesignMaster, byte[] featureNumberOrderedList, byte[] probeNameOrderedList, byte[] probeIdOrderedList, String trackDataGenerated) 
	{
		this.id = id;
		this.dnaDesignMaster = dnaDesignMaster;
		this.featureNumberOrderedList = featureNumberOrderedList;
		this.probeNameOrderedList = probeNameOrderedList;
		this.probeIdOrderedList = probeIdOrderedList;
		this.trackDataGenerated = trackDataGenerated;
	}
   
	public DnaDesignSourceId getId() {
        return this.id;
    }
    
    public void setId(DnaDesignSourceId id) {
        this.id = id;
    }
    public DnaDesignMaster getDnaDesignMaster() {
        return this.dnaDesignMaster;
    }
    
    /**
     * Changing the master here does not change the designId or personId in the key, so callers
     * must keep the two consistent.
     */
    public void setDnaDesignMaster(DnaDesignMaster dnaDesignMaster) {
        this.dnaDesignMaster = dnaDesignMaster;
    }
    public byte[] getFeatureNumberOrderedList() {
        return this.featureNumberOrderedList;
    }
    
    public void setFeatureNumberOrderedList(byte[] featureNumberOrderedList) {
        this.featureNumberOrderedList = featureNumberOrderedList;
    }
    public byte[] getProbeNameOrderedList() {
        return this.probeNameOrderedList;
    }
    
    public void setProbeNameOrderedList(byte[] probeNameOrderedList) {
        this.probeNameOrderedList = probeNameOrderedList;
    }
    public byte[] getProbeIdOrderedList() {
        return this.probeIdOrderedList;
    }
    
    public void setProbeIdOrderedList(byte[] probeIdOrderedList) {
        this.probeIdOrderedList = probeIdOrderedList;
    }
    public String getTrackDataGenerated() {
        return this.trackDataGenerated;
    }
    
    public void setTrackDataGenerated(String trackDataGenerated) {
        this.trackDataGenerated = trackDataGenerated;
    }

}
