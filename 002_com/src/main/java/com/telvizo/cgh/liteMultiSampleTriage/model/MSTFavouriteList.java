/*
 * Mutable, serializable record of a named region with a chromosome and start/stop positions.
 * Identity fields are set through a constructor or setValues, while size, cytoband, probe count
 * and log ratio are filled in later through separate setters. The cytoband flag lets a caller
 * record that the cytoband value has already been worked out.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.io.Serializable;

public class MSTFavouriteList implements Serializable{
	/**
	 * Fixed id, so the class can change in compatible ways without breaking existing serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1641055021190024330L;
	private String id;  
	private String recordResultID;  
	private String name;  
	private String chr;  
	/**
	 * Start and stop are stored as strings, and nothing here checks that they are numeric or that
	 * start is not after stop.
	 */
	private String start;
	private String stop;
	private Float size;
	private String cytoband;
	private Integer noOfProbes;
	private Double logRatio;
	private boolean isGeneData;
	/**
	 * Nothing in this class sets this to true; only a caller using setCytobandCalcDone does.
	 */
	private boolean isCytobandCalcDone = false;

	/**
	 * Leaves every object field null and both flags false, for use together with setValues or the
	 * setters.
	 */
	public MSTFavouriteList(){
		
	}
	
	public MSTFavouriteList(String id, String recordResultID, String name, String chr,String start, String stop) {
		super();
		this.id = id;
		this.recordResultID = recordResultID;
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
	}
		
	/**
	 * Leaves id and recordResultID null.
	 */
	public MSTFavouriteList(String name,String chr,String start, String stop, boolean isGeneData) {
		super();		
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.isGeneData = isGeneData;
	}
	/**
	 * Replaces only the seven identity fields. Size, cytoband, probe count, log ratio and the
	 * cytoband flag keep their earlier values when an instance is reused.
	 */
	public void setValues(String id, String recordResultID, String name, String chr,String start, String stop, boolean isGeneData) {
		this.id = id;
		this.recordResultID = recordResultID;
		this.name = name;
		this.chr = chr;
		this.start = start;
		this.stop = stop;
		this.isGeneData = isGeneData;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}                 

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}                  


	public String getRecordResultID() {
		return recordResultID;
	}

	public void setRecordResultID(String recordResultID) {
		this.recordResultID = recordResultID;
	}
	public String getChr() {
		return chr;
	}
	public void setChr(String chr) {
		this.chr = chr;
	}                   

	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}                 

	public String getStop() {
		return stop;
	}
	public void setStop(String stop) {
		this.stop = stop;
	}                  

	public Float getSize() {
		return size;
	}

	public void setSize(Float size) {
		this.size = size;
	}

	public String getCytoband() {
		return cytoband;
	}

	public void setCytoband(String cytoband) {
		this.cytoband = cytoband;
	}

	public Integer getNoOfProbes() {
		return noOfProbes;
	}

	public void setNoOfProbes(Integer noOfProbes) {
		this.noOfProbes = noOfProbes;
	}

	public Double getLogRatio() {
		return logRatio;
	}

	/**
	 * Takes a primitive double, which is boxed on assignment. getLogRatio returns null until this
	 * is called, and this setter cannot set it back to null.
	 */
	public void setLogRatio(double logRatio) {
		this.logRatio = logRatio;
	}
	
	public boolean isGeneData() {
		return isGeneData;
	}
	
	public void setGeneData(boolean isGeneData) {
		this.isGeneData = isGeneData;
	}
	
	public boolean isCytobandCalcDone() {
		return isCytobandCalcDone;
	}

	public void setCytobandCalcDone(boolean isCytobandCalcDone) {
		this.isCytobandCalcDone = isCytobandCalcDone;
	}
	
}
