/*
 * Plain holder tying one combined condition id to the job condition id and sample condition id it
 * is made from, with no behavior beyond its accessors.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

/**
 * Provide the mapping between a combined condition and its job and sample conditions.
 *
 */

public class DnaRecordCombinedCondition {

    private String combinedConditionID;

    private String jobConditionID;

    private String sampleConditionID;

    /**
     * Leaves all three ids null until the setters fill them.
     */
    public DnaRecordCombinedCondition() {
    }

    /**
     * The first argument, named conditionID, fills combinedConditionID; the order is combined,
     * job, then sample.
     */
    public DnaRecordCombinedCondition(String conditionID, String jobConditionID,
            String sampleConditionID) {
        super();
        this.combinedConditionID = conditionID;
        this.jobConditionID = jobConditionID;
        this.sampleConditionID = sampleConditionID;
    }

    public String getCombinedConditionID() {
        return combinedConditionID;
    }

    public void setCombinedConditionID(String conditionID) {
        this.combinedConditionID = conditionID;
    }

    public String getJobConditionID() {
        return jobConditionID;
    }

    public void setJobConditionID(String jobConditionID) {
        this.jobConditionID = jobConditionID;
    }

    public String getSampleConditionID() {
        return sampleConditionID;
    }

    public void setSampleConditionID(String sampleConditionID) {
        this.sampleConditionID = sampleConditionID;
    }

}
