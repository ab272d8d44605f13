/*
 * Stores one attribute value. Its key pairs an attribute id with a column name, and the object
 * also points at its owning DnaAttributeMaster.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * Used to capture the details of the DnaAttribute
 */
public class DnaAttributeDetails  implements java.io.Serializable {


     private DnaAttributeDetailsId id;
     private DnaAttributeMaster dnaAttributeMaster;
     private String value;

    public DnaAttributeDetails() {
    }

	
    /**
     * Leaves value null until setValue or the three-argument constructor supplies one.
     */
    public DnaAttributeDetails(DnaAttributeDetailsId id, DnaAttributeMaster dnaAttributeMaster) {
        this.id = id;
        this.dnaAttributeMaster = dnaAttributeMaster;
    }
    public DnaAttributeDetails(DnaAttributeDetailsId id, DnaAttributeMaster dnaAttributeMaster, String value) {
        this.id = id;
        this.dnaAttributeMaster = dnaAttributeMaster;
        this.value = value;
    }
   
    public DnaAttributeDetailsId getId() {
        return this.id;
    }
    
    public void setId(DnaAttributeDetailsId id) {
        this.id = id;
    }
    public DnaAttributeMaster getDnaAttributeMaster() {
        return this.dnaAttributeMaster;
    }
    
    /**
     * Setting the master here does not add this object to the master's dnaAttributeDetailses set;
     * that set has to be changed separately to keep both sides consistent in memory.
     */
    public void setDnaAttributeMaster(DnaAttributeMaster dnaAttributeMaster) {
        this.dnaAttributeMaster = dnaAttributeMaster;
    }
    public String getValue() {
        return this.value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }




}
