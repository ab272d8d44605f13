package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A POJO class for entity DnaRecord.
 * 
 */
public class DnaRecord extends AbstractMaster implements Serializable {

    // Fields

    /** The record id. */
    private String recordId;

    /** The dna aberration result. */
    private DnaAberrationResult dnaAberrationResult;

    /** The array id. */
    private String arrayId;

    /** The design id. */
    private String designId;

    /** The person id. */
    private String personId;

    /** The creation date. */
    private Date creationDate;

    /** The stat type. */
    private String statType;

    /** The condition. */
    private String conditionId;

    /** The properties. */
    protected Map<String, String> properties = new HashMap<String, String>();

    // Constructors

    /**
     * Instantiates a new dna record.
     */
    public DnaRecord() {
    }

    /**
     * Instantiates a new dna record.
     * 
     * @param recordId
     *            the record id
     */
    public DnaRecord(String recordId) {
        // Only the record id is set here. Every other field stays null, and properties stays as
        // its empty map.
        this.recordId = recordId;
    }

    /**
     * Instantiates a new dna record.
     * 
     * @param recordId
     *            the record id
     * @param dnaAberrationResult
     *            the dna aberration result
     * @param arrayId
     *            the array id
     * @param designId
     *            the design id
     * @param personId
     *            the person id
     */
    public DnaRecord(String recordId,
            DnaAberrationResult dnaAberrationResult, String arrayId,
            String designId, String personId) {
        // This constructor does not set creationDate, statType or conditionId. They stay null
        // until their setters are called.
        this.recordId = recordId;
        this.dnaAberrationResult = dnaAberrationResult;
        this.arrayId = arrayId;
        this.designId = designId;
        this.personId = personId;
    }

    // Property accessors

    /**
     * Gets the record id.
     * 
     * @return the record id
     */
    public String getRecordId() {
        return this.recordId;
    }

    /**
     * Sets the record id.
     * 
     * @param recordId
     *            the new record id
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Gets the dna aberration result.
     * 
     * @return the dna aberration result
     */
    public DnaAberrationResult getDnaAberrationResult() {
        return this.dnaAberrationResult;
    }

    /**
     * Sets the dna aberration result.
     * 
     * @param dnaAberrationResult
     *            the new dna aberration result
     */
    public void setDnaAberrationResult(
            DnaAberrationResult dnaAberrationResult) {
        this.dnaAberrationResult = dnaAberrationResult;
    }

    /**
     * Gets the array id.
     * 
     * @return the array id
     */
    public String getArrayId() {
        return this.arrayId;
    }

    /**
     * Sets the array id.
     * 
     * @param arrayId
     *            the new array id
     */
    public void setArrayId(String arrayId) {
        this.arrayId = arrayId;
    }

    /**
     * Gets the design id.
     * 
     * @return the design id
     */
    public String getDesignId() {
        return this.designId;
    }

    /**
     * Sets the design id.
     * 
     * @param designId
     *            the new design id
     */
    public void setDesignId(String designId) {
        this.designId = designId;
    }

    /**
     * Gets the person id.
     * 
     * @return the person id
     */
    public String getPersonId() {
        return this.personId;
    }

    /**
     * Sets the person id.
     * 
     * @param personId
     *            the new person id
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Gets the creation date.
     * 
     * @return the creationDate
     */
    public Date getCreationDate() {
        return this.creationDate;
    }

    /**
     * Sets the creation date.
     * 
     * @param creationDate
     *            the creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Gets the properties.
     * 
     * @return the properties
     */
    public Map<String, String> getProperties() {
        // This returns the live map, so callers can add or remove properties directly. It is
        // empty, not null, until setProperties replaces it.
        return properties;
    }

    /**
     * Sets the properties.
     * 
     * @param properties
     *            the properties to set
     */
    public void setProperties(Map<String, String> properties) {
        // The map is replaced, not copied. Changes the caller later makes to its own map show up
        // in this record.
        this.properties = properties;
    }

    /**
     * Gets the stat type.
     * 
     * @return the statType
     */
    public String getStatType() {
        return statType;
    }

    /**
     * Sets the stat type.
     * 
     * @param statType
     *            the statType to set
     */
    public void setStatType(String statType) {
        this.statType = statType;
    }

    /**
     * Gets the condition id.
     * 
     * @return the conditionId with this record.
     */
    public String getConditionId() {
        return conditionId;
    }

    /**
     * Sets the condition.
     * 
     * @param condition
     *            the new conditionId for this record.
     */
    public void setConditionId(String condition) {
        // The parameter is named condition but holds the condition id string, not a condition
        // object.
        this.conditionId = condition;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telvizo.cgh.dal.persistence.hibernate.AbstractMaster#getEntityName()
     */
    @Override
    public String getEntityName() {
        // The record id serves as both the entity name and the entity id here. Changing recordId
        // changes both of them.
        return this.recordId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.telvizo.cgh.dal.persistence.hibernate.AbstractMaster#getEntityType()
     */
    @Override
    public String getEntityType() {
        // The entity type is a fixed literal shared by every record. Code that compares against it
        // depends on this exact spelling.
        return "RECORD";

    }

     /**
     * @return The entity's id.
     */
    @Override
    public String getEntityid() {
        return this.recordId;
    }
}
