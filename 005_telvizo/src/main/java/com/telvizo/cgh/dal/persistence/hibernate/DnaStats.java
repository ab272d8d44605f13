package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/** This is used for schema portability. DAO layer uses Hibernate and hibernate allows to switch from one database vendor to other vendor by
 * simply by changing the hibernate configuration xml and data acess objects.
 * 
 * For more information please refer javadoc for DAO package.
 * 
 * @see com.telvizo.cgh.dal.DAOFactory
 */

public class DnaStats implements Serializable {

    private DnaStatsId          id;
    private DnaMicroarrayMaster dnaMicroarrayMaster;
    private String              value;
    private String              type;

    public DnaStats() {
    }

    /** @param id
     * @param dnaMicroarrayMaster
     * @param type */
    public DnaStats(final DnaStatsId id, final DnaMicroarrayMaster dnaMicroarrayMaster, final String type) {
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        this.type = type;
    }

    /** @param id
     * @param dnaMicroarrayMaster
     * @param value
     * @param type */
    public DnaStats(final DnaStatsId id, final DnaMicroarrayMaster dnaMicroarrayMaster, final String value, final String type) {
        this.id = id;
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
        this.value = value;
        this.type = type;
    }

    /**
     * This is the whole composite key used by DnaStatsHome.findById.
     */
    public DnaStatsId getId() {
        return this.id;
    }

    public void setId(final DnaStatsId id) {
        this.id = id;
    }

    public DnaMicroarrayMaster getDnaMicroarrayMaster() {
        return this.dnaMicroarrayMaster;
    }

    public void setDnaMicroarrayMaster(final DnaMicroarrayMaster dnaMicroarrayMaster) {
        this.dnaMicroarrayMaster = dnaMicroarrayMaster;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public String getType() {
        return this.type;
    }

    public void setType(final String type) {
        this.type = type;
    }

}
