/*
 * Serializable holder that bundles a key array, an untyped list and a flag for replicate handling,
 * with no logic of its own. The constructor and setters store the given references, and the
 * getters return those same objects, so callers share one array and one list.
 */
package com.telvizo.cgh.common;

import java.io.Serializable;
import java.util.ArrayList;

public class SparseWrapper implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Raw ArrayList, so its element type is not checked here.
	 */
	private ArrayList sparseMap;
	private String[] sparseKey;
	private boolean intraArrayReplicateConForSparse;

	public SparseWrapper(String[] key, ArrayList sparseMap,
			boolean intraArrayReplicateConForSparse) {
		sparseKey = key;
		this.sparseMap = sparseMap;
		this.intraArrayReplicateConForSparse = intraArrayReplicateConForSparse;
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
