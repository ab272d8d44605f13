/*
 * Holds one interval record whose values are all kept as text, filled through setters and read
 * through getters. Each getter turns an unset or null field into the empty string, so callers
 * never receive null. Setters store what they are given, including null, with no parsing or check.
 */
package com.telvizo.cgh.application.framework;

public class AberrantIntervalBedRecord {

	/**
	 * Numeric-looking values such as start, stop, score and pval stay strings, so no range or
	 * order check is made between start and stop.
	 */
	private String chrName;
	private String start;
	private String stop;
	private String score;
	private String type;
	private String cytoBand;
	private String maxStart;
	private String maxStop;
	private String maxCytoBand;
	
	private String maxSize;

	private String probes;
	private String pval;

	/**
	 * Like every getter here, null comes back as "", so a value never set and one set to "" read
	 * the same.
	 */
	public String getMaxStart() {
		if(this.maxStart == null){
			return "";
		}
		return maxStart;
	}

	public void setMaxStart(String maxStart) {
		this.maxStart = maxStart;
	}

	public String getMaxStop() {
		if(this.maxStop == null){
			return "";
		}
		return maxStop;
	}

	public void setMaxStop(String maxStop) {
		this.maxStop = maxStop;
	}

	public String getMaxCytoBand() {
		if(this.maxCytoBand == null){
			return "";
		}
		return maxCytoBand;
	}

	public void setMaxCytoBand(String maxCytoBand) {
		this.maxCytoBand = maxCytoBand;
	}

	public String getMaxSize() {
		if(this.maxSize == null){
			return "";
		}
		return maxSize;
	}

	public void setMaxSize(String maxSize) {
		this.maxSize = maxSize;
	}

	public String getScore() {
		if(this.score == null){
			return "";
		}
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getType() {
		if(this.type == null){
			return "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCytoBand() {
		if(this.cytoBand == null){
			return "";
		}
		return cytoBand;
	}

	public void setCytoBand(String cytoBand) {
		this.cytoBand = cytoBand;
	}

	public String getProbes() {
		if(this.probes == null){
			return "";
		}
		return probes;
	}

	public void setProbes(String probes) {
		this.probes = probes;
	}

	public String getPval() {
		if(this.pval == null){
			return "";
		}
		return pval;
	}

	public void setPval(String pval) {
		this.pval = pval;
	}

	public String getChrName() {
		if(this.chrName == null){
			return "";
		}
		return chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public String getStart() {
		if(this.start == null){
			return "";
		}
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStop() {
		if(this.stop == null){
			return "";
		}
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}
}
