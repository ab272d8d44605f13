package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;
import java.util.List;

/**
 * One probe id list as the PostgreSQL DAO reads and writes it.
 */
public class PGSQLDnaProbeIdList implements Serializable {

    private String id;
    private String name;
    private String description;
    private String userId;
    private List<String> probeIdList;

    public PGSQLDnaProbeIdList() {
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

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null until set. The list is held by reference, so adding or removing ids through it changes
     * this bean.
     */
    public List<String> getProbeIdList() {
        return this.probeIdList;
    }

    public void setProbeIdList(List<String> probeIdList) {
        this.probeIdList = probeIdList;
    }
}
