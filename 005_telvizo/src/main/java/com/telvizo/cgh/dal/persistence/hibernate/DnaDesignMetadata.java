/*
 * Holds one metadata entry of a design: a composite DnaDesignMetadataId key, the owning
 * DnaDesignMaster, and a string value.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDesignMetadata  implements Serializable {


     private DnaDesignMetadataId id;
     /**
      * Back-reference to the owning master; neither the constructor nor the setter adds this entry
      * to the master's dnaDesignMetadatas set, so callers must keep both sides in step.
      */
     private DnaDesignMaster dnaDesignMaster;
     private String value;

    public DnaDesignMetadata() {
    }

    public DnaDesignMetadata(DnaDesignMetadataId id, DnaDesignMaster dnaDesignMaster, String value) {
       this.id = id;
       this.dnaDesignMaster = dnaDesignMaster;
       this.value = value;
    }
   
    public DnaDesignMetadataId getId() {
        return this.id;
    }
    
    public void setId(DnaDesignMetadataId id) {
        this.id = id;
    }
    public DnaDesignMaster getDnaDesignMaster() {
        return this.dnaDesignMaster;
    }
    
    public void setDnaDesignMaster(DnaDesignMaster dnaDesignMaster) {
        this.dnaDesignMaster = dnaDesignMaster;
    }
    public String getValue() {
        return this.value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }




}
