/*
 * Holds one metric record as a serializable bean: a name, expression text, a standard flag, an
 * owner, creation and update times, and sets of related thresholds and item associations. Every
 * field starts non-null, with dates at the epoch and collections empty, and each setter replaces
 * the stored reference without copying it. Thresholds keeps a reference to one Metricslist, while
 * this class keeps its own thresholdses set, and neither side's setters update the other.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 *  Metricslist
 * 
 * 
 */
public class Metricslist  implements Serializable {
	/**
	 * Stays 0 until setMetricListId is called, because neither constructor sets it.
	 */
	private Integer metricListId = 0;
     private String metricsName = "";
     private String expression = "";
     /**
      * Kept as a Byte that defaults to 0; nothing here limits it to 0 or 1.
      */
     private Byte isStandard = 0;
     private String owner = "";
     /**
      * new Date(0) is the epoch, so a date that was never set shows as that instant rather than as
      * null.
      */
     private Date createdOn = new Date(0);
     private Date lastUpdatedOn = new Date(0);
     private Set thresholdses = new HashSet(0);
     private Set itemassociations = new HashSet(0);

    public Metricslist() {
    }
	
    /**
     * Leaves every other field at its default, including the empty sets and the epoch dates.
     */
    public Metricslist(String metricsName) {
        this.metricsName = metricsName;
    }
    public Metricslist(String metricsName, String expression, Byte isStandard, String owner, Date createdOn, Date lastUpdatedOn, Set thresholdses, Set itemassociations) {
       this.metricsName = metricsName;
       this.expression = expression;
       this.isStandard = isStandard;
       this.owner = owner;
       this.createdOn = createdOn;
       this.lastUpdatedOn = lastUpdatedOn;
       this.thresholdses = thresholdses;
       this.itemassociations = itemassociations;
    }
   
    public Integer getMetricListId() {
        return this.metricListId;
    }
    
    public void setMetricListId(Integer metricListId) {
        this.metricListId = metricListId;
    }
    public String getMetricsName() {
        return this.metricsName;
    }
    
    public void setMetricsName(String metricsName) {
        this.metricsName = metricsName;
    }
    public String getExpression() {
        return this.expression;
    }
    
    public void setExpression(String expression) {
        this.expression = expression;
    }
    public Byte getIsStandard() {
        return this.isStandard;
    }
    
    public void setIsStandard(Byte isStandard) {
        this.isStandard = isStandard;
    }
    public String getOwner() {
        return this.owner;
    }
    
    public void setOwner(String owner) {
        this.owner = owner;
    }
    /**
     * Returns the stored Date itself, so calling setTime on it changes this object's creation
     * time.
     */
    public Date getCreatedOn() {
        return this.createdOn;
    }
    
    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }
    public Date getLastUpdatedOn() {
        return this.lastUpdatedOn;
    }
    
    public void setLastUpdatedOn(Date lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
    public Set getThresholdses() {
        return this.thresholdses;
    }
    
    public void setThresholdses(Set thresholdses) {
        this.thresholdses = thresholdses;
    }
    public Set getItemassociations() {
        return this.itemassociations;
    }
    
    public void setItemassociations(Set itemassociations) {
        this.itemassociations = itemassociations;
    }

}
