package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite key made of microarray id, column name and chromosome name. All three fields take part
 * in equals and hashCode, so changing a field after the key has been placed in a hashed collection
 * makes it impossible to find there.
 */
public class DnaMicroarrayId implements Serializable {

    // Fields

    private String microarrayId;
    private String columnName;
    private String chromosomeName;

    // Constructors

    /** default constructor */
    public DnaMicroarrayId() {
    }

    /** full constructor */
    public DnaMicroarrayId(String microarrayId, String columnName,
            String chromosomeName) {
        this.microarrayId = microarrayId;
        this.columnName = columnName;
        this.chromosomeName = chromosomeName;
    }

    // Property accessors

    /**
     * @return the microarrayId
     */
    public String getMicroarrayId() {
        return this.microarrayId;
    }
    
    /**
     * @param microarrayId the microarrayId
     */
    public void setMicroarrayId(String microarrayId) {
        this.microarrayId = microarrayId;
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return this.columnName;
    }
    
    /**
     * @param columnName the columnName
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the chromosomeName
     */
    public String getChromosomeName() {
        return this.chromosomeName;
    }
    
    /**
     * @param chromosomeName the chromosomeName
     */
    public void setChromosomeName(String chromosomeName) {
        this.chromosomeName = chromosomeName;
    }

    /**
     * This method matches arg passed with this instance and returns
     * boolean value given for the result of match
     * @param other an object to match with this instance
     * @return boolean
     */
    public boolean equals(Object other) {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof DnaMicroarrayId))
            return false;
        DnaMicroarrayId castOther = (DnaMicroarrayId) other;

        // Fields are compared pairwise. A pair matches when both are null, or when both are
        // non-null and equal by String.equals; all three pairs must match.
        return ((this.getMicroarrayId() == castOther.getMicroarrayId()) || (this
                .getMicroarrayId() != null
                && castOther.getMicroarrayId() != null && this
                .getMicroarrayId().equals(castOther.getMicroarrayId())))
                && ((this.getColumnName() == castOther.getColumnName()) || (this
                        .getColumnName() != null
                        && castOther.getColumnName() != null && this
                        .getColumnName().equals(castOther.getColumnName())))
                && ((this.getChromosomeName() == castOther.getChromosomeName()) || (this
                        .getChromosomeName() != null
                        && castOther.getChromosomeName() != null && this
                        .getChromosomeName().equals(
                                castOther.getChromosomeName())));
    }

    /**
     * This method returns hashcode value for the instance
     * of this class
     * @return int
     */
    public int hashCode() {
        // The hash folds the three fields in order as result = 37*result + fieldHash, with null
        // counting as 0. With all three fields null this gives 37*37*37*17 = 861101.
        int result = 17;

        result = 37
                * result
                + (getMicroarrayId() == null ? 0 : this.getMicroarrayId()
                        .hashCode());
        result = 37
                * result
                + (getColumnName() == null ? 0 : this.getColumnName()
                        .hashCode());
        result = 37
                * result
                + (getChromosomeName() == null ? 0 : this.getChromosomeName()
                        .hashCode());
        return result;
    }

}
