/*
 * Holds one chromosome number, a start–stop span stored as doubles, and an untyped list of gene
 * names.
 */
package com.telvizo.cgh.ui.components.graphicComponents;

import java.util.ArrayList;

public class GeneListInfo {
	public int chrNumber;
	public double start, stop;
	/**
	 * Stays null when the three-argument constructor is used, and no setter replaces it, so
	 * callers of getGeneNames must allow for null.
	 */
	ArrayList geneNames;

	public GeneListInfo(int chrNumber, ArrayList geneNames, double start, double stop) {
		this.chrNumber = chrNumber;
		this.geneNames = geneNames;
		this.start = start;
		this.stop = stop;
	}

	public GeneListInfo(int chrNumber, double start, double stop) {
		this.chrNumber = chrNumber;
		this.start = start;
		this.stop = stop;
	}

	public int getChrNumber() {
		return this.chrNumber;
	}

	public ArrayList getGeneNames() {
		return geneNames;
	}

	public double getStart() {
		return start;
	}

	public double getStop() {
		return stop;
	}

	public void setChrNumber(int chrNumber) {
		this.chrNumber = chrNumber;
	}

	public void setStart(double start) {
		this.start = start;
	}

	public void setStop(double stop) {
		this.stop = stop;
	}

}
