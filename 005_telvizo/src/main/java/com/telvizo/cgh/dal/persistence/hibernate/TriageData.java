package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Triage data that annotations point to.
 */
public class TriageData implements Serializable {

    private String triageDataId;

    public TriageData() {
    }

    public String getTriageDataId() {
        return this.triageDataId;
    }

    public void setTriageDataId(String triageDataId) {
        this.triageDataId = triageDataId;
    }
}
