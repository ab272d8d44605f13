package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary key for DnaGenericBlob: the owning entity id and the column name.
 */
public class DnaGenericBlobId implements Serializable {

    private String id;
    private String columnName;

    public DnaGenericBlobId() {
    }

    /**
     * Both arguments are Strings, so pass the owning entity id first and the column name second;
     * swapping them still compiles.
     */
    public DnaGenericBlobId(String id, String columnName) {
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

    /**
     * Equal when every key part is equal; two nulls in the same part count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DnaGenericBlobId)) return false;
        DnaGenericBlobId castOther = (DnaGenericBlobId) other;
        return java.util.Objects.equals(this.id, castOther.id)
            && java.util.Objects.equals(this.columnName, castOther.columnName);
    }

    /**
     * A null part adds 0, so keys that compare equal also hash equally. With both parts null the
     * result is 23273 (17, 629, 23273).
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + (id == null ? 0 : id.hashCode());
        result = 37 * result + (columnName == null ? 0 : columnName.hashCode());
        return result;
    }
}
