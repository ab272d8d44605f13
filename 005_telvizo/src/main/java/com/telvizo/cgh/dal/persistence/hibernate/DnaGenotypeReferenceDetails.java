/*
 * Holds the byte data of one genotype reference detail row, keyed by a
 * DnaGenotypeReferenceDetailsId and linked to its owning DnaGenotypeReferenceMaster. It has no
 * logic; DnaGenotypeReferenceDetailsHome loads it by that key within the current Hibernate
 * session.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Bean for the details of a genotype reference
 */
public class DnaGenotypeReferenceDetails implements Serializable {


     private DnaGenotypeReferenceDetailsId id;
     private DnaGenotypeReferenceMaster dnaGenotypeReferenceMaster;

     private byte[] data;

    public DnaGenotypeReferenceDetails() {
    }

    /**
     * Keeps the given references as passed, including the byte array, which is not copied.
     */
    public DnaGenotypeReferenceDetails(DnaGenotypeReferenceDetailsId id, DnaGenotypeReferenceMaster dnaGenotypeReferenceMaster, byte[] data) {
       this.id = id;
       this.dnaGenotypeReferenceMaster = dnaGenotypeReferenceMaster;
       this.data = data;
    }
   
    public DnaGenotypeReferenceDetailsId getId() {
        return this.id;
    }
    
    public void setId(DnaGenotypeReferenceDetailsId id) {
        this.id = id;
    }
    public DnaGenotypeReferenceMaster getDnaGenotypeReferenceMaster() {
        return this.dnaGenotypeReferenceMaster;
    }
    
    public void setDnaGenotypeReferenceMaster(DnaGenotypeReferenceMaster tasserGtReferenceMaster) {
        this.dnaGenotypeReferenceMaster = tasserGtReferenceMaster;
    }
    public byte[] getData() {
        return this.data;
    }
    
    public void setData(byte[] data) {
        this.data = data;
    } 




}
