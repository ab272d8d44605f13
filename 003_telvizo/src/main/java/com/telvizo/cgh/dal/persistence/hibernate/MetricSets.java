/*
 * Holds one group record (an id, a name, a category and four collections of related items) as a
 * serializable bean with the same fields and constructors as Qcgroups. Every field starts
 * non-null: the id is 0, the strings are empty and the sets are empty. The constructors overwrite
 * only some fields, so an object built without arguments reads as empty rather than null.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 *  MetricSets
 * 
 * 
 */
public class MetricSets  implements Serializable{
	

	/**
	 * Stays 0 until setGroupId is called, because no constructor assigns it.
	 */
	private Integer groupId = 0;
     private String groupName = "";
     private String category = "";
     /**
      * A raw Set, so no element type is checked; each set starts with capacity zero.
      */
     private Set metricsetextensions = new HashSet(0);
     private Set thresholdses = new HashSet(0);
     private Set qcchartses = new HashSet(0);
     private Set itemassociations = new HashSet(0);

    public MetricSets() {
    }

	
    public MetricSets(String groupName, String category) {
        this.groupName = groupName;
        this.category = category;
    }
    /**
     * Stores the given sets by reference, not as copies; passing null for a set replaces its empty
     * default with null.
     */
    public MetricSets(String groupName, String category, Set metricsetextensions, Set thresholdses, Set qcchartses, Set itemassociations) {
       this.groupName = groupName;
       this.category = category;
       this.metricsetextensions = metricsetextensions;
       this.thresholdses = thresholdses;
       this.qcchartses = qcchartses;
       this.itemassociations = itemassociations;
    }
   
    public Integer getGroupId() {
        return this.groupId;
    }
    
    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }
    public String getGroupName() {
        return this.groupName;
    }
    
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getCategory() {
        return this.category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    /**
     * Returns the live set, so adding to it changes this object.
     */
    public Set getMetricsetextensions() {
        return this.metricsetextensions;
    }
    
    public void setMetricsetextensions(Set metricsetextensions) {
        this.metricsetextensions = metricsetextensions;
    }
    public Set getThresholdses() {
        return this.thresholdses;
    }
    
    public void setThresholdses(Set thresholdses) {
        this.thresholdses = thresholdses;
    }
    public Set getQcchartses() {
        return this.qcchartses;
    }
    
    public void setQcchartses(Set qcchartses) {
        this.qcchartses = qcchartses;
    }
    public Set getItemassociations() {
        return this.itemassociations;
    }
    
	public void setItemassociations(Set itemassociations) {
        this.itemassociations = itemassociations;
    }




}
