package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A POJO class for entity DnaParams.
 * 
 */
public class DnaParams implements Serializable {

    /** The id. */
    private DnaParamsId id;

    /** The dna microarray master. */
    private DnaMicroarrayMaster dnaMicroarrayMaster;

    /** The value. */
    private String value;

    /** The type. */
    private String type;

    /**
     * Instantiates a new dna params.
     */
    public DnaParams() {
    }

    /**
     * Instantiates a new dna params.
     * 
     * @param id
     *            the id
     * @param dnaMicroarrayMaster
     *            the dna microarray master
     * @param type
     *            the type
     */
    public DnaParams(DnaParamsId id,
            DnaMicroarrayMaster dnaMicroarrayMaster, String type) {
        // This constructor leaves value null. Callers that read getValue must allow for a
        // parameter row without a value.
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        this.type = type;
    }

    /**
     * Instantiates a new dna params.
     * 
     * @param id
     *            the id
     * @param dnaMicroarrayMaster
     *            the dna microarray master
     * @param value
     *            the value
     * @param type
     *            the type
     */
    public DnaParams(DnaParamsId id,
            DnaMicroarrayMaster dnaMicroarrayMaster, String value,
            String type) {
        // The fields are stored as given with no null checks. The id and master are not checked
        // against each other, so a caller must pass a matching pair.
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        // The value is held as a plain String. Any typed meaning depends on the type field set
        // next to it.
        this.value = value;
        this.type = type;
    }

    /**
     * Gets the id.
     * 
     * @return the id
     */
    public DnaParamsId getId() {
        return this.id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the new id
     */
    public void setId(DnaParamsId id) {
        this.id = id;
    }

    /**
     * Gets the dna microarray master.
     * 
     * @return the dna microarray master
     */
    public DnaMicroarrayMaster getDnaMicroarrayMaster() {
        return this.dnaMicroarrayMaster;
    }

    /**
     * Sets the dna microarray master.
     * 
     * @param dnaMicroarrayMaster
     *            the new dna microarray master
     */
    public void setDnaMicroarrayMaster(
            DnaMicroarrayMaster dnaMicroarrayMaster) {
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the new value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * Sets the type.
     * 
     * @param type
     *            the new type
     */
    public void setType(String type) {
        this.type = type;
    }

}
