/*
 * Holds one name/value attribute of a DnaMicroarrayMaster, keyed by a composite
 * DnaMicroarrayMetadataId. It reports the owning microarray's id, type and name, so it can act as
 * an entity itself. DnaMicroarrayMaster.getEntityName scans these rows for an attribute named
 * "name", ignoring case, and returns its value.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaMicroarrayMetadata extends AbstractMaster implements Serializable, RestrictedInsert {


    // Fields    

     private DnaMicroarrayMetadataId id;
     /**
      * The owning microarray must be set before getEntityName is called, because that method
      * dereferences it.
      */
     private DnaMicroarrayMaster dnaMicroarrayMaster;
     private String value;


    // Constructors

    /** default constructor */
    public DnaMicroarrayMetadata() {
    }

    
    /** minimal constructor */
    public DnaMicroarrayMetadata(DnaMicroarrayMetadataId id, DnaMicroarrayMaster dnaMicroarrayMaster) {
        this.id=id;
        this.dnaMicroarrayMaster=dnaMicroarrayMaster;
    }
    
    /**
     * Contructor having all data members as arguments
     * @param id
     * @param dnaMicroarrayMaster
     * @param value
     */
    public DnaMicroarrayMetadata(DnaMicroarrayMetadataId id, DnaMicroarrayMaster dnaMicroarrayMaster, String value) {
        this.id=id;
        this.dnaMicroarrayMaster=dnaMicroarrayMaster;
        this.value=value;
    }

    
    // Property accessors

    public DnaMicroarrayMetadataId getId() {
        return this.id;
    }
    
    public void setId(DnaMicroarrayMetadataId id) {
        this.id=id;
    }

    public DnaMicroarrayMaster getDnaMicroarrayMaster() {
        return this.dnaMicroarrayMaster;
    }
    
    public void setDnaMicroarrayMaster(DnaMicroarrayMaster dnaMicroarrayMaster) {
        this.dnaMicroarrayMaster=dnaMicroarrayMaster;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(String value) {
        this.value=value;
    }
    /**
     * Get the name of the entity.
     * @return
     */
    public String getEntityName() {
        return dnaMicroarrayMaster.getEntityName();
    }

    public String getEntityid() {
        
        // Needs a non-null id; the microarray id comes from the composite key, not from the master
        // reference.
        return this.id.getMicroarrayId();
    }

    public String getEntityType() {
        
        // Returns the same type string as DnaMicroarrayMaster, so metadata rows and their owner
        // report one entity type.
        return "MicroArray";
    }

}
