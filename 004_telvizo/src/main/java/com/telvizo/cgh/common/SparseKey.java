/*
 * Wraps an array of strings as a key whose equality ignores both case and order, and can join it
 * into a "#"-separated id. equals first compares lengths and then uses contains, so two keys match
 * when they are the same size and each entry of the other key equals some entry here, ignoring
 * case.
 */
package com.telvizo.cgh.common;

class SparseKey {

	String[] sparseKey;

	public String[] getSparseKey() {
		return sparseKey;
	}

	public void setSparseKey(String[] sparseKey) {
		this.sparseKey = sparseKey;
	}

	public SparseKey(String[] sparseKey) {
		this.sparseKey = sparseKey;
	}

	public boolean equals(Object sparseKey) {
		if (sparseKey != null && sparseKey instanceof SparseKey) {
			String[] otherSparseKeys = ((SparseKey) sparseKey).getSparseKey();
			if (otherSparseKeys.length != this.sparseKey.length) {
				return false;
			}
			// For example {"A","b"} equals {"B","a"}, because lengths match and each entry is
			// found case-insensitively.
			return contains(otherSparseKeys);
		}
		return false;
	}

	/**
	 * Joins the entries in order with "#", so {"a","b"} gives "a#b"; an empty array returns null.
	 */
	public String getId() {
		String id = null;

		for (int i = 0; i < sparseKey.length; i++) {
			if (id == null) {
				id = sparseKey[i];
			} else {
				id = id + "#" + sparseKey[i];
			}
		}
		return id;
	}

	/**
	 * Returns true for an empty argument.
	 */
	public boolean contains(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			boolean isContained = false;
			for (int j = 0; j < sparseKey.length; j++) {
				if (keys[i].equalsIgnoreCase(sparseKey[j])) {
					isContained = true;
					break;
				}
			}
			if (isContained == false) {
				return false;
			}
		}// end outer for
		return true;
	}

	public boolean isKeyContainsThisDesign(String design) {
		for (int i = 0; i < sparseKey.length; i++) {
			if ((sparseKey[i]).equalsIgnoreCase(design)) {
				return true;
			}
		}
		return false;
	}

}
