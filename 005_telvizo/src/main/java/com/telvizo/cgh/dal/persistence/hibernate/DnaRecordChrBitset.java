package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A POJO class for entity DnaRecordChrBitset.
 *
 */
public class DnaRecordChrBitset implements Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6166972930029866164L;

    /** The bitset id. */
    private DnaRecordChrBitsetId bitsetId;

    /** The data. */
    private byte[] data;

    /** The person id. */
    private String personId;

    /**
     * Instantiates a new dna record chr bitset.
     */
    public DnaRecordChrBitset() {
    }

    /**
     * Instantiates a new dna record chr bitset.
     *
     * @param bitsetId the bitset id
     * @param personId the person id
     */
    public DnaRecordChrBitset(DnaRecordChrBitsetId bitsetId,
            String personId) {
        // This constructor leaves data null, so readers of getData must allow for a bitset with no
        // bytes.
        this.bitsetId = bitsetId;
        this.personId = personId;
    }

    /**
     * Instantiates a new dna record chr bitset.
     *
     * @param bitsetId the bitset id
     * @param data the data
     * @param personId the person id
     */
    public DnaRecordChrBitset(DnaRecordChrBitsetId bitsetId,
            byte[] data, String personId) {
        this.bitsetId = bitsetId;
        // The array is stored by reference, not copied. Writing into the caller's array later
        // changes this bitset's data.
        this.data = data;
        this.personId = personId;
    }

    /**
     * Gets the bitset id.
     *
     * @return the bitsetId
     */
    public DnaRecordChrBitsetId getBitsetId() {
        return this.bitsetId;
    }

    /**
     * Sets the bitset id.
     *
     * @param bitsetId the bitsetId to set
     */
    public void setBitsetId(DnaRecordChrBitsetId bitsetId) {
        this.bitsetId = bitsetId;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public byte[] getData() {
        // This returns the internal array itself, so a caller that modifies it edits the entity in
        // place.
        return this.data;
    }

    /**
     * Sets the data.
     *
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Gets the person id.
     *
     * @return the personId
     */
    public String getPersonId() {
        return this.personId;
    }

    /**
     * Sets the person id.
     *
     * @param personId the personId to set
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

}
