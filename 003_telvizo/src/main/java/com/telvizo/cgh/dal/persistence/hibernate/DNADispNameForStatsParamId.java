package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite key of DNADispNameForStatsParam: the parameter id and the attribute (column) name.
 */
public class DNADispNameForStatsParamId implements Serializable {

    private static final long serialVersionUID = -6390182355129044712L;

    private String id;
    private String columnName;

    public DNADispNameForStatsParamId() {
    }

    public DNADispNameForStatsParamId(String id, String columnName) {
        this.id = id;
        this.columnName = columnName;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DNADispNameForStatsParamId)) return false;
        DNADispNameForStatsParamId castOther = (DNADispNameForStatsParamId) other;
        // Keys are equal only when both id and columnName match, with null matching null.
        // Hibernate finds a row by this key, so equals and hashCode must keep using the same two
        // fields.
        return (id == null ? castOther.id == null : id.equals(castOther.id))
                && (columnName == null ? castOther.columnName == null : columnName.equals(castOther.columnName));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null field adds 0. This hash follows the same fields as equals, so equal keys always
        // hash alike.
        result = 37 * result + (id == null ? 0 : id.hashCode());
        result = 37 * result + (columnName == null ? 0 : columnName.hashCode());
        return result;
    }
}
