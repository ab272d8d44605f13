package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;

/**
 * A run of a workflow; jobs are listed by start time.
 */
public class DnaWorkflowJob implements Serializable {

    private String jobId;
    private Date startTime;

    /**
     * Hibernate needs this public no-argument constructor to build the job when it loads a row.
     */
    public DnaWorkflowJob() {
    }

    public String getJobId() {
        return this.jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    /**
     * Stores the given Date object itself, so a later change to that object also changes this
     * job's start time.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
