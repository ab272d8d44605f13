/*
 * Persistent record of one condition within a saved query, keyed by a DnaExpQueryConditionId and
 * linked to its owning DnaExpQueryMaster. It carries the condition text, an operator string and an
 * integer condition type as plain properties with no validation.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaExpQueryCondition  implements Serializable {


    /**
     * Unlike the other fields, this one is package-private, so classes in this package can read it
     * directly as well as through getId.
     */
    DnaExpQueryConditionId id;


    private int conditionType;
    private DnaExpQueryMaster dnaExpQueryMaster;
    private String queryCondition;
     private String operator;


    public DnaExpQueryCondition() {
    }


   public DnaExpQueryCondition(DnaExpQueryConditionId id,  int conditionType, DnaExpQueryMaster dnaExpQueryMaster, String queryCondition, String operator) {
        this.id = id;
        this.conditionType=conditionType;
       this.dnaExpQueryMaster = dnaExpQueryMaster;
       this.queryCondition = queryCondition;
     this.operator=operator;
    }

    /**
     * This constructor sets only the key; the strings, the master link and the condition type stay
     * null or zero until their setters are called.
     */
    public DnaExpQueryCondition(DnaExpQueryConditionId id) {
        this.id = id;
    }
   

    public DnaExpQueryConditionId getId() {
        return this.id;
    }
    
    public void setId(DnaExpQueryConditionId id) {
        this.id = id;
    }
    public DnaExpQueryMaster getDnaExpQueryMaster() {
        return this.dnaExpQueryMaster;
    }
    
    public void setDnaExpQueryMaster(DnaExpQueryMaster dnaExpQueryMaster) {
        this.dnaExpQueryMaster = dnaExpQueryMaster;
    }
    public String getQueryCondition() {
        return this.queryCondition;
    }
    
    public void setQueryCondition(String queryCondition) {
        this.queryCondition = queryCondition;
    }


    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

}
