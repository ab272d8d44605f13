package com.telvizo.cgh.dal.persistence.hibernate;

import com.telvizo.cgh.importer.ChromosomeSorter;

import java.io.Serializable;

/**
 * Natural ordering compares only the chromosome name of the id, using ChromosomeSorter, so two
 * arrays that differ in microarray id or column can compare as equal.
 */
public class DnaMicroarray implements Serializable, Comparable<DnaMicroarray> {

    // Fields

    private DnaMicroarrayId id;
    private DnaMicroarrayMaster dnaMicroarrayMaster;
    private byte[] data;
    
    /**
     * This field is transient, so it is not serialized; after deserialization it is null until
     * getComparator rebuilds it.
     */
    private transient ChromosomeSorter sorter;

    // Constructors

    /** default constructor */
    public DnaMicroarray() {
    }
    
    /**
     * All Properties constructor
     * @param id
     * @param dnaMicroarrayMaster
     * @param data
     */
    public DnaMicroarray(DnaMicroarrayId id,
            DnaMicroarrayMaster dnaMicroarrayMaster, byte[] data, String userPinnumber) {
        // userPinnumber is accepted but not stored.
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        this.data = data;
    }

    // Property accessors

    /**
     * @return the DnaMicroarrayId
     */
    public DnaMicroarrayId getId() {
        return this.id;
    }
    
    /**
     * @param id the DnaMicroarrayId
     */
    public void setId(DnaMicroarrayId id) {
        this.id = id;
    }

    /**
     * @return the DnaMicroarrayMaster
     */
    public DnaMicroarrayMaster getDnaMicroarrayMaster() {
        return this.dnaMicroarrayMaster;
    }
    
    /**
     * @param dnaMicroarrayMaster the DnaMicroarrayMaster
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

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(DnaMicroarray o) {
        // Uses only the chromosome name in the id, so both ids must be set before a compare.
        return this.getComparator().compare(id.getChromosomeName(),
                o.id.getChromosomeName());

    }

    /**
     * Chromosome Comparator instance, created on first use
     * 
     * @return the Chromosome Comparator
     */
    private ChromosomeSorter getComparator() {
        // The sorter is created on first use and then reused for later compares by this instance.
        if (sorter == null) {
            sorter = new ChromosomeSorter();
        }
        return sorter;
    }
	
}
