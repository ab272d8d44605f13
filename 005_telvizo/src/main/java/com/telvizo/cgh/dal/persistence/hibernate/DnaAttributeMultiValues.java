/*
 * Links a DnaAttributeMultiValuesId key to its owning DnaAttributeMaster and holds nothing else.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaAttributeMultiValues  implements java.io.Serializable {


     private DnaAttributeMultiValuesId id;
     private DnaAttributeMaster dnaAttributeMaster;

     public DnaAttributeMultiValues() {
     }

    
    public DnaAttributeMultiValues(DnaAttributeMultiValuesId id, DnaAttributeMaster dnaAttributeMaster) {
        this.id = id;
        this.dnaAttributeMaster = dnaAttributeMaster;
    }
    public DnaAttributeMultiValues(DnaAttributeMultiValuesId id, DnaAttributeMaster dnaAttributeMaster, String sequenceNo) {
        this.id = id;
        this.dnaAttributeMaster = dnaAttributeMaster;
    }
   
    public DnaAttributeMultiValuesId getId() {
        return this.id;
    }
    
    public void setId(DnaAttributeMultiValuesId id) {
        this.id = id;
    }
    public DnaAttributeMaster getDnaAttributeMaster() {
        return this.dnaAttributeMaster;
    }
    
    /**
     * Setting the master does not add this object to the master's dnaAttributeMultiValueses set;
     * that set has to be changed separately to keep both sides consistent in memory.
     */
    public void setDnaAttributeMaster(DnaAttributeMaster dnaAttributeMaster) {
        this.dnaAttributeMaster = dnaAttributeMaster;
    }




}
