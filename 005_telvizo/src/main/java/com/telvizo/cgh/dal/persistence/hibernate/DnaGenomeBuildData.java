/*
 * Holds the byte data of one genome build record, keyed by a DnaGenomeBuildDataId of build number
 * and chromosome and linked back to its owning DnaGenomeBuildMaster. The master reference and the
 * key's build number are set independently, so nothing here keeps them in agreement.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Bean for the data of a genome build
 */
public class DnaGenomeBuildData implements Serializable {

     private DnaGenomeBuildDataId id;
     private DnaGenomeBuildMaster dnaGenomeBuildMaster;
     private byte[] data;

    public DnaGenomeBuildData() {
    }

    /**
     * Stores the three references as passed; the byte array is kept as given, not copied.
     */
    public DnaGenomeBuildData(DnaGenomeBuildDataId id, DnaGenomeBuildMaster tasserGiGenomeBuildMaster, byte[] data) {
       this.id = id;
       this.dnaGenomeBuildMaster = tasserGiGenomeBuildMaster;
       this.data = data;
    }
   
    public DnaGenomeBuildDataId getId() {
        return this.id;
    }
    
    public void setId(DnaGenomeBuildDataId id) {
        this.id = id;
    }
    public DnaGenomeBuildMaster getDnaGenomeBuildMaster() {
        return this.dnaGenomeBuildMaster;
    }
    
    public void setDnaGenomeBuildMaster(DnaGenomeBuildMaster tasserGiGenomeBuildMaster) {
        this.dnaGenomeBuildMaster = tasserGiGenomeBuildMaster;
    }
    public byte[] getData() {
        return this.data;
    }
    public void setData(byte[] data) {
        this.data = data;
    } 

}
