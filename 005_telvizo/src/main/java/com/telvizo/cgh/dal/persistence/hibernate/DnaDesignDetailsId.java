package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary key for DnaDesignDetails: design, attribute and owner.
 */
public class DnaDesignDetailsId implements Serializable {

    private String designId;
    private String attributeName;
    private String personId;

    public DnaDesignDetailsId() {
    }

    /**
     * All three arguments are Strings, so swapped arguments still compile but give a different
     * key. Pass them as design, attribute, owner.
     */
    public DnaDesignDetailsId(String designId, String attributeName, String personId) {
        this.designId = designId;
        this.attributeName = attributeName;
        this.personId = personId;
    }

    public String getDesignId() {
        return this.designId;
    }

    public void setDesignId(String designId) {
        this.designId = designId;
    }

    public String getAttributeName() {
        return this.attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Equal when every key part is equal; two nulls in the same part count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DnaDesignDetailsId)) return false;
        DnaDesignDetailsId castOther = (DnaDesignDetailsId) other;
        // Objects.equals treats two nulls as equal, so a key with a part not yet set can still
        // match another key.
        return java.util.Objects.equals(this.designId, castOther.designId)
            && java.util.Objects.equals(this.attributeName, castOther.attributeName)
            && java.util.Objects.equals(this.personId, castOther.personId);
    }

    public int hashCode() {
        int result = 17;
        // A null part adds 0, so keys that are equal, nulls included, also hash equally. With
        // every part null the result goes 17, 629, 23273, 861101.
        result = 37 * result + (designId == null ? 0 : designId.hashCode());
        result = 37 * result + (attributeName == null ? 0 : attributeName.hashCode());
        result = 37 * result + (personId == null ? 0 : personId.hashCode());
        return result;
    }
}
