package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A composite primary key class for entity DnaMicroarrayMetadata.
 * 
 */
public class DnaMicroarrayMetadataId implements Serializable {

    /** The microarray id. */
    private String microarrayId;

    /** The attribute name. */
    private String attributeName;

    /**
     * Instantiates a new dna microarray metadata id.
     */
    public DnaMicroarrayMetadataId() {
    }

    /**
     * Instantiates a new dna microarray metadata id.
     * 
     * @param microarrayId
     *            the microarray id
     * @param attributeName
     *            the attribute name
     */
    public DnaMicroarrayMetadataId(String microarrayId, String attributeName) {
        // Both parts of the key are stored as given, null included. Changing them after the id is
        // used as a hash key moves its hash bucket.
        this.microarrayId = microarrayId;
        this.attributeName = attributeName;
    }

    /**
     * Gets the microarray id.
     * 
     * @return the microarray id
     */
    public String getMicroarrayId() {
        return this.microarrayId;
    }

    /**
     * Sets the microarray id.
     * 
     * @param microarrayId
     *            the new microarray id
     */
    public void setMicroarrayId(String microarrayId) {
        this.microarrayId = microarrayId;
    }

    /**
     * Gets the attribute name.
     * 
     * @return the attribute name
     */
    public String getAttributeName() {
        return this.attributeName;
    }

    /**
     * Sets the attribute name.
     * 
     * @param attributeName
     *            the new attribute name
     */
    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof DnaMicroarrayMetadataId))
            return false;
        DnaMicroarrayMetadataId castOther = (DnaMicroarrayMetadataId) other;

        // Two ids match when both are null or both are non-null and equal, field by field. A key
        // with both fields null therefore equals any other all-null key.
        return ((this.getMicroarrayId() == castOther.getMicroarrayId()) || (this
                .getMicroarrayId() != null && castOther.getMicroarrayId() != null && this
                .getMicroarrayId().equals(castOther.getMicroarrayId())))
                && ((this.getAttributeName() == castOther.getAttributeName()) || (this
                        .getAttributeName() != null
                        && castOther.getAttributeName() != null && this
                        .getAttributeName().equals(castOther.getAttributeName())));
    }

    /**
     * {@inheritDoc}
     * Returns a hash code value for the object. This method is 
     * supported for the benefit of Java hashtables such as those provided by 
     * java.util.Hashtable.
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // This must stay consistent with equals: a null field adds 0, so two all-null keys both
        // hash to 37 * 17 = 629 and land together.
        int result = 17;

        // The fields are folded in order, so swapping microarrayId and attributeName gives a
        // different hash. For example, ids ("a","b") and ("b","a") differ, as equals also
        // requires.
        result = 37 * result
                + (getMicroarrayId() == null ? 0 : this.getMicroarrayId()
                        .hashCode());
        result = 37
                * result
                + (getAttributeName() == null ? 0 : this.getAttributeName()
                        .hashCode());
        return result;
    }

}
