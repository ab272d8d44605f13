package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;

/**
 * One row of the cyto filters table, filled column by column through its bean properties;
 * conditions holds the filter conditions as JSON.
 */
public class CytoFilter implements Serializable {

    private String id;
    private String name;
    /**
     * Defaults to 0 until set.
     */
    private int type;
    /**
     * A Boolean object, so it can be null (not set), which is distinct from false.
     */
    private Boolean include;
    private String userid;
    private String conditions;

    public CytoFilter() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Boolean getInclude() {
        return this.include;
    }

    public void setInclude(Boolean include) {
        this.include = include;
    }

    public String getUserid() {
        return this.userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getConditions() {
        return this.conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }
}
