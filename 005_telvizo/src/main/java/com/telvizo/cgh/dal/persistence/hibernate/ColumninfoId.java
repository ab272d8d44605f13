package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary key for Columninfo.
 */
public class ColumninfoId implements Serializable {


    public ColumninfoId() {
    }

    /**
     * Equal when every key part is equal; two nulls in the same part count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColumninfoId)) return false;
        ColumninfoId castOther = (ColumninfoId) other;
        return true;
    }

    public int hashCode() {
        return 17;
    }
}
