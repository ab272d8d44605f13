package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;
import java.util.Map;

/**
 * One genotype reference as the PostgreSQL DAO reads and writes it; headerInfo holds the
 * header fields of the reference file.
 */
public class PGSQLDnaGenotypeReferenceMaster implements Serializable {

    private String id;
    private String name;
    private String userId;
    private Map<String, String> headerInfo;

    public PGSQLDnaGenotypeReferenceMaster() {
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

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Null until set. The map is held by reference, so changes made by a caller show up in this
     * bean.
     */
    public Map<String, String> getHeaderInfo() {
        return this.headerInfo;
    }

    public void setHeaderInfo(Map<String, String> headerInfo) {
        this.headerInfo = headerInfo;
    }
}
