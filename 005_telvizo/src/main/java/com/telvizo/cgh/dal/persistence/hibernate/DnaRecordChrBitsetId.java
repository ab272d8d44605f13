package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A composite primary key class for entity DnaRecordChrBitset.
 *
 */
public class DnaRecordChrBitsetId implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1686114712970882652L;

    /** The record id. */
    String recordId;

    /** The column name. */
    String columnName;

    /**
     * Instantiates a new dna record chr bitset id.
     */
    public DnaRecordChrBitsetId() {
    }

    /**
     * Instantiates a new dna record chr bitset id.
     *
     * @param recordId the record id
     * @param columnName the column name
     */
    public DnaRecordChrBitsetId(String recordId, String columnName) {
        // The record id and column name together form the key, and neither is checked for null.
        this.recordId = recordId;
        this.columnName = columnName;
    }

    /**
     * Gets the record id.
     *
     * @return the recordId
     */
    public String getRecordId() {
        return this.recordId;
    }

    /**
     * Sets the record id.
     *
     * @param recordId the recordId to set
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Gets the column name.
     *
     * @return the columnName
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * Sets the column name.
     *
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (!(other instanceof DnaRecordChrBitsetId))
            return false;
        DnaRecordChrBitsetId castOther = (DnaRecordChrBitsetId) other;

        // Each field matches only when both values are null or both are equal, so a half-filled
        // key only equals a key with the same null field.
        return ((this.getRecordId() == castOther.getRecordId()) || (this.getRecordId() != null
                && castOther.getRecordId() != null && this.getRecordId()
                .equals(castOther.getRecordId())))
                && ((this.getColumnName() == castOther.getColumnName()) || (this.getColumnName() != null
                        && castOther.getColumnName() != null && this.getColumnName()
                        .equals(castOther.getColumnName())));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 17;

        // The record id is folded in first and the column name second, with null counting as 0.
        // Reordering these lines changes every hash but still stays consistent with equals.
        result = 37 * result + (getRecordId() == null ? 0 : this.getRecordId().hashCode());
        result = 37 * result + (getColumnName() == null ? 0 : this.getColumnName().hashCode());
        return result;
    }

}
