package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/** This is used for schema portability. DAO layer uses Hibernate and hibernate allows to switch from one database vendor to other vendor by
 * simply by changing the hibernate configuration xml and data acess objects.
 * 
 * For more information please refer javadoc for DAO package.
 * 
 * @see com.telvizo.cgh.dal.DAOFactory
 */

public class DnaSafDetailsId implements Serializable {

    private String sid;
    private String columnName;

    public DnaSafDetailsId() {
    }

    public DnaSafDetailsId(final String sid, final String columnName) {
        this.sid = sid;
        this.columnName = columnName;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(final String sid) {
        this.sid = sid;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(final String columnName) {
        this.columnName = columnName;
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof DnaSafDetailsId)) {
            return false;
        }
        DnaSafDetailsId castOther = (DnaSafDetailsId) other;

        // Two ids are equal when each field is either null on both sides or equal by value.
        return ((this.getSid() == castOther.getSid()) || (this.getSid() != null && castOther.getSid() != null && this.getSid().equals(castOther.getSid())))
                && ((this.getColumnName() == castOther.getColumnName())
                || (this.getColumnName() != null && castOther.getColumnName() != null && this.getColumnName().equals(castOther.getColumnName())));
    }

    public int hashCode() {
        // Built from both fields with 17 and 37, null counting as 0, so equal ids always give the
        // same hash.
        int result = 17;

        result = 37 * result + (getSid() == null ? 0 : this.getSid().hashCode());
        result = 37 * result + (getColumnName() == null ? 0 : this.getColumnName().hashCode());
        return result;
    }

}
