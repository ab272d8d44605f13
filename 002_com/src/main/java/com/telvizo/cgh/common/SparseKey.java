/*
 * Wraps an array of strings as a key whose equality ignores both order and case. getId joins the
 * parts with "#" so SparseManager can name a file after them.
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

    public SparseKey(String[] sparseKeys) {
        this.sparseKey = sparseKeys;

    }

    /**
     * Requires the same length and then checks that each part of the other key appears in this
     * one, ignoring case. So {"a","B"} equals {"b","A"}. With repeated parts the result depends on
     * which side calls: {"a","b"}.equals({"a","a"}) is true, but {"a","a"}.equals({"a","b"}) is
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SparseKey)) {
            return false;
        }

        String[] keys = ((SparseKey) obj).getSparseKey();
        if (keys.length != this.sparseKey.length) {
            return false;
        }

        return contains(keys);
    }

    /**
     * Keeps the order of the parts, so {"d1","d2"} gives "d1#d2" and {"d2","d1"} gives "d2#d1". An
     * empty array gives null.
     */
    public String getId() {
        String deSerializedName = null;
        for (int i = 0; i < sparseKey.length; i++) {
            if (deSerializedName == null) {
                deSerializedName = sparseKey[i];
            } else {
                deSerializedName = deSerializedName + "#" + sparseKey[i];
            }
        }

        return deSerializedName;

    }

    public boolean contains(String[] keys) {
        for (int i = 0; i < keys.length; i++) {

            boolean found = false;
            for (int j = 0; j < sparseKey.length; j++) {
                if (keys[i].equalsIgnoreCase(sparseKey[j])) {
                    found = true;
                    break;
                }
            }

            if (!found) return false;
        }

        return true;
    }

    /**
     * True when any part equals the design id, ignoring case.
     */
    public boolean isKeyContainsThisDesign(String design) {
        for (int i = 0; i < sparseKey.length; i++) {
            if (sparseKey[i].equalsIgnoreCase(design)) {
                return true;
            }

        }
        return false;
    }

}
