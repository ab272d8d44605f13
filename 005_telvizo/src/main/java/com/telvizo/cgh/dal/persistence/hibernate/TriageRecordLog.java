package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A log entry of a triage record, listed in logTime order.
 */
public class TriageRecordLog implements Serializable {

    private String logId;
    /**
     * Held as the record object rather than its id, so Hibernate can reach the owning record from
     * the log entry.
     */
    private TriageRecordMaster triageRecord;
    private Timestamp logTime;

    public TriageRecordLog() {
    }

    public String getLogId() {
        return this.logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public TriageRecordMaster getTriageRecord() {
        return this.triageRecord;
    }

    public void setTriageRecord(TriageRecordMaster triageRecord) {
        this.triageRecord = triageRecord;
    }

    public Timestamp getLogTime() {
        return this.logTime;
    }

    public void setLogTime(Timestamp logTime) {
        this.logTime = logTime;
    }
}
