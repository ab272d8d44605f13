/*
 * Bundles a string key array, a raw list and a boolean flag into one serializable holder; the
 * constructor sets all three, and the setters can replace any of them later.
 */
package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

public class SparseWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private  ArrayList sparseMap;

	private  String[] sparseKey;

	private boolean intraArrayReplicateConForSparse;

	/**
	 * Keeps the passed array and list references as they are, so changes the caller later makes to
	 * them show through the getters.
	 */
	public SparseWrapper(String[] sparseKey, ArrayList sparseMap,
			boolean replicateCond) {
		this.sparseKey = sparseKey;
		this.sparseMap = sparseMap;
		intraArrayReplicateConForSparse = replicateCond;

	}

	public boolean isIntraArrayReplicateConForSparse() {
		return intraArrayReplicateConForSparse;
	}

	public void setIntraArrayReplicateConForSparse(
			boolean intraArrayReplicateConForSparse) {
		this.intraArrayReplicateConForSparse = intraArrayReplicateConForSparse;
	}

	public ArrayList getSparseMap() {
		return sparseMap;
	}

	public void setSparseMap(ArrayList sparseMap) {
		this.sparseMap = sparseMap;
	}

	public String[] getSparseKey() {
		return sparseKey;
	}

	public void setSparseKey(String[] sparseKey) {
		this.sparseKey = sparseKey;
	}
}
