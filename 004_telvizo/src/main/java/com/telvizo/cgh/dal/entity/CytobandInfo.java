/*
 * Serializable holder for label, stain and startStop arrays. Its accessors store and return the
 * arrays themselves, without copying them or checking their lengths.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

public class CytobandInfo implements Serializable{
		
	private String[] label;
	
	private String[] stain;
	
	/**
	 * The sizes of the two dimensions are not enforced here.
	 */
	private double[][] startStop;

	public String[] getLabel() {
		return label;
	}

	public void setLabel(String[] label) {
		this.label = label;
	}

	public String[] getStain() {
		return stain;
	}

	public void setStain(String[] stain) {
		this.stain = stain;
	}

	public double[][] getStartStop() {
		return startStop;
	}

	public void setStartStop(double[][] startStop) {
		this.startStop = startStop;
	}
}
