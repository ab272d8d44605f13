/*
 * Subclass of MicroArray that also holds a reference to another IMicroArray.
 */
package com.telvizo.cgh.dal.entity;

public class CytoMicroarray extends MicroArray {
	private IMicroArray microArray;

	public void setMicroArray(IMicroArray microArray) {
		this.microArray = microArray;
	}

	public IMicroArray getMicroArray() {
		return microArray;
	}

}
