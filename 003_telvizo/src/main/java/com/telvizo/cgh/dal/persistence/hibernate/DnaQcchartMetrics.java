package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Row bean for one QC chart metric: its name, the expression it evaluates, whether it is a
 * standard metric (1) or not, its owner, dates as text and a description. The id is given by the
 * database.
 */
public class DnaQcchartMetrics implements Serializable {

    private static final long serialVersionUID = -3178469284937261925L;

    private Integer metricId;
    private String metricName;
    private String expression;
    /**
     * isStandard is an Integer and may be null, so check for null before unboxing or comparing it
     * with ==.
     */
    private Integer isStandard;
    private String owner;
    /**
     * createdOn and lastUpdatedOn are plain text and nothing here checks their format. Sorting
     * them orders them as strings, not as dates.
     */
    private String createdOn;
    private String lastUpdatedOn;
    private String description;

    public DnaQcchartMetrics() {
    }

    /**
     * This constructor leaves metricId and description null. A new instance has no id until one is
     * set.
     */
    public DnaQcchartMetrics(String metricName, String expression, Integer isStandard, String owner,
            String createdOn, String lastUpdatedOn) {
        this.metricName = metricName;
        this.expression = expression;
        this.isStandard = isStandard;
        this.owner = owner;
        this.createdOn = createdOn;
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public Integer getMetricId() {
        return this.metricId;
    }

    public void setMetricId(Integer metricId) {
        this.metricId = metricId;
    }

    public String getMetricName() {
        return this.metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public Integer getIsStandard() {
        return this.isStandard;
    }

    public void setIsStandard(Integer isStandard) {
        this.isStandard = isStandard;
    }

    public String getOwner() {
        return this.owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getLastUpdatedOn() {
        return this.lastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
