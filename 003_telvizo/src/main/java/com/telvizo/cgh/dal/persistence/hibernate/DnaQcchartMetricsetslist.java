/*
 * Serializable bean holding one metric set: an Integer groupId plus string name, creation text,
 * metric list, description and type. The String fields start as "", so their getters return ""
 * rather than null until a setter or constructor passes null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaQcchartMetricsetslist implements Serializable {

    /**
     * No constructor sets groupId, so it stays null until setGroupId is called.
     */
    private Integer groupId;
    private String groupName = "";
    private String createdOn = "";
    /**
     * The whole metric list is kept as one string; this class neither parses nor checks its
     * contents.
     */
    private String listOfMetrics = "";
    private String description = "";
    private String metricSetType = "";


    public DnaQcchartMetricsetslist() {
    }


    /**
     * Fields not passed in keep their "" defaults.
     */
    public DnaQcchartMetricsetslist(String groupName, String createdOn) {
        this.groupName = groupName;
        this.createdOn = createdOn;
    }

    public DnaQcchartMetricsetslist(String groupName, String createdOn, String listOfMetrics) {
        this.groupName = groupName;
        this.createdOn = createdOn;
        this.listOfMetrics = listOfMetrics;
    }



    public Integer getGroupId() {
        return this.groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getListOfMetrics() {
        return this.listOfMetrics;
    }

    public void setListOfMetrics(String listOfMetrics) {
        this.listOfMetrics = listOfMetrics;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMetricSetType() {
        return this.metricSetType;
    }

    public void setMetricSetType(String metricSetType) {
        this.metricSetType = metricSetType;
    }

}
