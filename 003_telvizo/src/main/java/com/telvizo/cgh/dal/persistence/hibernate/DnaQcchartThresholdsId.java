/*
 * Composite key pairing a metric set id with a metric id. Its value-based equals and hashCode make
 * two keys with the same numbers interchangeable in hash-based collections and lookups.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaQcchartThresholdsId implements Serializable {

    private int metricSetId;
    private int metricId;


    public DnaQcchartThresholdsId() {
    }

    public DnaQcchartThresholdsId(int metricSetId, int metricId) {
        this.metricSetId = metricSetId;
        this.metricId = metricId;
    }



    public int getMetricSetId() {
        return this.metricSetId;
    }

    public void setMetricSetId(int metricSetId) {
        this.metricSetId = metricSetId;
    }

    public int getMetricId() {
        return this.metricId;
    }

    public void setMetricId(int metricId) {
        this.metricId = metricId;
    }

    /**
     * Two keys are equal only when both metricSetId and metricId match; a null or any other type
     * gives false.
     */
    @Override
    public boolean equals(Object other) {
        if ((this == other)) return true;
        if ((other == null)) return false;
        if (!(other instanceof DnaQcchartThresholdsId)) return false;
        DnaQcchartThresholdsId castOther = (DnaQcchartThresholdsId) other;

        return (this.getMetricSetId() == castOther.getMetricSetId())
                && (this.getMetricId() == castOther.getMetricId());
    }

    /**
     * Starts at 17 and folds in each field with multiplier 37. For metricSetId 2 and metricId 5:
     * 17*37+2 = 631, then 631*37+5 = 23352. Overflow wraps silently. Because the setters change
     * both fields, changing a key after putting it in a HashMap or HashSet makes later lookups
     * miss it.
     */
    @Override
    public int hashCode() {
        int result = 17;

        result = 37 * result + this.getMetricSetId();
        result = 37 * result + this.getMetricId();
        return result;
    }

}
