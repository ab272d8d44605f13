package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * One probe of a spike-in identifier: its name, chromosome ("chr" + name), cytoband, position and
 * the threshold it is called with. Stored as JSON within the identifier.
 */
public class SpikeInProbesData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String probename;
	private String chr;
	private String cytoband;
	/**
	 * Positions are ints, so a coordinate above 2^31 - 1 cannot be held.
	 */
	private int start;
	private int stop;
	/**
	 * A primitive, so a probe whose threshold was never set reads 0.0, not null.
	 */
	private double threshold;
	/**
	 * Set by the caller; nothing here ties it to the identifier's own user.
	 */
	private String userid;

	public SpikeInProbesData() {
	}

	public String getProbename() {
		return probename;
	}

	public void setProbename(String probename) {
		this.probename = probename;
	}

	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public String getCytoband() {
		return cytoband;
	}

	public void setCytoband(String cytoband) {
		this.cytoband = cytoband;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
