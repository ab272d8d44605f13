package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Sample information of a triage record that notes and annotations point to.
 */
public class TriageSampleInfo implements Serializable {

    private String sampleInfoId;

    /**
     * Hibernate needs this public no-argument constructor to build the entity when it loads a row.
     */
    public TriageSampleInfo() {
    }

    public String getSampleInfoId() {
        return this.sampleInfoId;
    }

    public void setSampleInfoId(String sampleInfoId) {
        this.sampleInfoId = sampleInfoId;
    }
}
