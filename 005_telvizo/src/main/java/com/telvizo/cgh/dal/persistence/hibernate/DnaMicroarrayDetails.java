package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Holds a data payload keyed by microarray id and column, together with the owning master.
 */
public class DnaMicroarrayDetails implements Serializable {


    // Fields

     private DnaMicroarrayDetailsId id;
     private DnaMicroarrayMaster dnaMicroarrayMaster;
     /**
      * The array is stored and returned as the same reference, so changes made by a caller are
      * visible here.
      */
     private byte[] data;


    // Constructors

    /** default constructor */
    public DnaMicroarrayDetails() {
    }


    /**
     * All Properties constructor
     * @param id
     * @param dnaMicroarrayMaster
     * @param data
     */
    public DnaMicroarrayDetails(DnaMicroarrayDetailsId id,
    		DnaMicroarrayMaster dnaMicroarrayMaster, byte[] data) {
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        this.data = data;
    }

   
    // Property accessors

    /**
     * @return the id
     */
    public DnaMicroarrayDetailsId getId() {
        return this.id;
    }
    
    /**
     * @param id the id
     */
    public void setId(DnaMicroarrayDetailsId id) {
        this.id = id;
    }

    /**
     * @return the dnaMicroarrayMaster
     */
    public DnaMicroarrayMaster getDnaMicroarrayMaster() {
        return this.dnaMicroarrayMaster;
    }
    
    /**
     * @param dnaMicroarrayMaster the dnaMicroarrayMaster
     */
    public void setDnaMicroarrayMaster(
    		DnaMicroarrayMaster dnaMicroarrayMaster) {
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return this.data;
    }
    
    /**
     * @param data the data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

}
