/*
 * Holds one analysis filter's name and information for a record, which Jackson maps to and from
 * the JSON keys "name" and "info" through plain getters and setters.
 */
package com.telvizo.cgh.dal.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Class used to store Analysis filter in a record
 * 
 *
 */
public class RecordAnalysisFilterDetails implements Serializable {

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private static final long serialVersionUID = 1L;

    /**
     * Appears in JSON as "name", not "filterName".
     */
    @JsonProperty("name")
    private String filterName;

    /**
     * Appears in JSON as "info".
     */
    @JsonProperty("info")
    private String filterInformation;

    public String getFilterName() {
	return filterName;
    }

    public void setFilterName(String filterName) {
	this.filterName = filterName;
    }

    public String getFilterInformation() {
	return filterInformation;
    }

    public void setFilterInformation(String filterInformation) {
	this.filterInformation = filterInformation;
    }

}
