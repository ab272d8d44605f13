package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary key for DnaStats: the microarray id and the statistic name.
 */
public class DnaStatsId implements Serializable {

    private String microarrayId;
    private String name;

    public DnaStatsId() {
    }

    /**
     * Both arguments are Strings; pass the microarray id first and the statistic name second,
     * since a swap still compiles.
     */
    public DnaStatsId(String microarrayId, String name) {
        this.microarrayId = microarrayId;
        this.name = name;
    }

    public String getMicroarrayId() {
        return this.microarrayId;
    }

    public void setMicroarrayId(String microarrayId) {
        this.microarrayId = microarrayId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equal when every key part is equal; two nulls in the same part count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DnaStatsId)) return false;
        DnaStatsId castOther = (DnaStatsId) other;
        return java.util.Objects.equals(this.microarrayId, castOther.microarrayId)
            && java.util.Objects.equals(this.name, castOther.name);
    }

    public int hashCode() {
        int result = 17;
        // A null part adds 0, so equal keys hash equally; with both parts null the result is
        // 23273.
        result = 37 * result + (microarrayId == null ? 0 : microarrayId.hashCode());
        result = 37 * result + (name == null ? 0 : name.hashCode());
        return result;
    }
}
