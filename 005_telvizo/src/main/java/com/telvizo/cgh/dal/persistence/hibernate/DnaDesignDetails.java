/*
 * Holds one detail row of a design: a composite DnaDesignDetailsId key, a link back to its owning
 * DnaDesignMaster, and a raw byte value.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDesignDetails  implements Serializable {


     private DnaDesignDetailsId id;
     private DnaDesignMaster dnaDesignMaster;
     /**
      * The array reference is stored and returned as given, so changes made through the getter or
      * through the caller's array show up in this object.
      */
     private byte[] value;

    public DnaDesignDetails() {
    }

    public DnaDesignDetails(DnaDesignDetailsId id, DnaDesignMaster dnaDesignMaster, byte[] value) {
       this.id = id;
       this.dnaDesignMaster = dnaDesignMaster;
       this.value = value;
    }
   
    public DnaDesignDetailsId getId() {
        return this.id;
    }
    
    public void setId(DnaDesignDetailsId id) {
        this.id = id;
    }
    public DnaDesignMaster getDnaDesignMaster() {
        return this.dnaDesignMaster;
    }
    
    public void setDnaDesignMaster(DnaDesignMaster dnaDesignMaster) {
        this.dnaDesignMaster = dnaDesignMaster;
    }
    public byte[] getValue() {
        return this.value;
    }
    
    public void setValue(byte[] value) {
        this.value = value;
    }

}
