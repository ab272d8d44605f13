package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/** This is used for schema portability. DAO layer uses Hibernate and hibernate allows to switch from one database vendor to other vendor by
 * simply by changing the hibernate configuration xml and data acess objects. </p>
 * For more information please refer javadoc for DAO package.
 * 
 * 
 * @see com.telvizo.cgh.dal.DAOFactory */

public class DnaSafDetails implements Serializable {

    private DnaSafDetailsId id;
    private DnaSafMaster    dnaSafMaster;
    private String          value;

    public DnaSafDetails() {
    }

    /** @param id
     * @param dnaSafMaster */
    public DnaSafDetails(final DnaSafDetailsId id, final DnaSafMaster dnaSafMaster) {
        this.id = id;
        this.dnaSafMaster = dnaSafMaster;
    }

    /** @param id
     * @param dnaSafMaster
     * @param value */
    public DnaSafDetails(final DnaSafDetailsId id, final DnaSafMaster dnaSafMaster, final String value) {
        this.id = id;
        this.dnaSafMaster = dnaSafMaster;
        this.value = value;
    }

    /** @return DnaSafDetailsId */
    public DnaSafDetailsId getId() {
        return this.id;
    }

    /** @param id */
    public void setId(final DnaSafDetailsId id) {
        this.id = id;
    }

    /** @return DnaSafMaster */
    public DnaSafMaster getDnaSafMaster() {
        return this.dnaSafMaster;
    }

    /** @param dnaSafMaster */
    public void setDnaSafMaster(final DnaSafMaster dnaSafMaster) {
        this.dnaSafMaster = dnaSafMaster;
    }

    /** @return String */
    public String getValue() {
        return this.value;
    }

    /** @param value */
    public void setValue(final String value) {
        this.value = value;
    }

}
