/*
 * Mutable holder for a chromosome name and number with a single stop position; toString prints all
 * three on one line.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

public class GenomicLocation {
	int chrNo;
	String chrName;
	/**
	 * Only an end coordinate is kept; no start position is stored.
	 */
	int stopPos;

	public GenomicLocation(String chrName, int chrNo, int stopPos) {
		this.chrName = chrName;
		this.chrNo = chrNo;
		this.stopPos = stopPos;

	}

	public String getChrName() {
		return chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public int getChrNo() {
		return chrNo;
	}

	public void setChrNo(int chrNo) {
		this.chrNo = chrNo;
	}

	public int getStopPos() {
		return stopPos;
	}

	public void setStopPos(int stopPos) {
		this.stopPos = stopPos;
	}

	public String toString() {
		return "ChrName: " + this.chrName + " No: " + this.chrNo + " Position: " + this.stopPos;

	}
}
