/*
 * Pairs a correction value with the experimental condition it was computed for, and defines
 * equality by condition alone through isSameCentralizationCondition, ignoring the correction.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

public class Centralizer implements Serializable {
    
    
    private float correction;
    private ExperimentalConditionCGH condition;
    

    /**
     * @param correction
     * @param condition
     */
    public Centralizer(float correction, ExperimentalConditionCGH condition) {
        setCorrection(correction);
        setCondition(condition);
    }

    
    @Override
    public boolean equals(Object obj) {
        // List searches such as ArrayList.indexOf call this overload, so routing to the typed
        // version lets a probe with any correction find a stored entry.
        if(obj instanceof Centralizer)
            return equals (
                    (Centralizer)obj);
        else
            return false;
    }
    
    public boolean equals(Centralizer centrlizationObj) {
        // With no condition, an instance equals nothing, not even itself.
        if(null != this.condition)
            return this.condition.isSameCentralizationCondition(
               centrlizationObj.getCondition() );
        else
            return false;
    }

    /**
     * @param correction the correction to set
     */
    void setCorrection(float correction) {
        this.correction = correction;
    }

    /**
     * @return the correction
     */
    public float getCorrection() {
        return correction;
    }

    /**
     * @param condition the condition to set
     */
    void setCondition(ExperimentalConditionCGH condition) {
        this.condition = condition;
    }

    /**
     * @return the condition
     */
    ExperimentalConditionCGH getCondition() {
        return condition;
    }

    
}
