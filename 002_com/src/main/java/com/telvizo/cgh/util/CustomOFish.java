/*
 * Mutable holder tying an oFish id, URL and flag to a chromosome name and a start/stop span; each
 * field has a plain getter and setter and nothing is derived.
 */
package com.telvizo.cgh.util;

public class CustomOFish {

	private String oFishId;
	private String chromosome;
	/**
	 * Start and stop are doubles set on their own; no check ties chrStart to chrStop.
	 */
	private double chrStart;
	private double chrStop;
	/**
	 * Stays false until setOFish is called, since only the implicit no-arg constructor exists.
	 */
	private boolean isOFish;
	private String oFishURL;

	public String getChromosome() {
		return chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public double getChrStart() {
		return chrStart;
	}

	public void setChrStart(double chrStart) {
		this.chrStart = chrStart;
	}

	public double getChrStop() {
		return chrStop;
	}

	public void setChrStop(double chrStop) {
		this.chrStop = chrStop;
	}

	public String getOFishId() {
		return oFishId;
	}

	public void setOFishId(String oFishId) {
		this.oFishId = oFishId;
	}

	public boolean isOFish() {
		return isOFish;
	}

	public void setOFish(boolean isOFish) {
		this.isOFish = isOFish;
	}

	public String getoFishURL() {
		return oFishURL;
	}

	public void setoFishURL(String oFishURL) {
		this.oFishURL = oFishURL;
	}

}
