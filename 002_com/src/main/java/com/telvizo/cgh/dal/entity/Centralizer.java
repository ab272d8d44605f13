package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * Centralizer.java class holds the amount of Log ratio shift done to mean of the data without
 * Genomic Amplification, along with experimental condition like array Group on which Genome wide
 * Centralization was performed
 */
public class Centralizer implements Serializable
{
    /**
     * Log ratio shift applied by genome wide centralization; it plays no part in equals.
     */
    private float correction;
    // condition used for genome wide centralization. (only array design id  and array group id
    // fields of this object is used )
    private ExperimentalConditionCGH condition;

    private static final long serialVersionUID = 4122053138080674658L;

    /**
     * constuctor
     * 
     * @param correction
     *            - amount of genome wide correction
     * @param expCondition
     *            -experimental condition when the genome wide centralization was done
     */
    public Centralizer(float correction, ExperimentalConditionCGH expCondition)
    {
        setCorrection(correction);
        setCondition(expCondition);
    }

    /**
     * @param object
     */
    @Override
    public boolean equals(Object object)
    {
        // Matches only other Centralizer objects; any other type, including null, compares
        // unequal.
        if (object instanceof Centralizer)
        {
            // The cast picks the typed overload, so equality depends only on the condition and
            // never on the correction value.
            return equals((Centralizer) object);
        }
        return false;
    }

    /**
     * @param centralizer
     */
    public boolean equals(Centralizer centralizer)
    {
        // A Centralizer with a null condition is never equal to anything, not even itself, so list
        // lookups cannot find it.
        if (condition != null)
        {
            // The argument's condition is handed over without a null check; whether a null
            // condition matches is decided by isSameCentralizationCondition.
            return condition.isSameCentralizationCondition(centralizer.getCondition());
        }
        return false;
    }

    /**
     * set the amount of genome wide correction
     * 
     * @param correction
     *            -amount of genome wide correction
     */
    void setCorrection(float correction)
    {
        this.correction = correction;
    }

    /**
     * returns the amount of genome wide correction
     * 
     * @return amount of genome wide correction
     */
    public float getCorrection()
    {
        return correction;
    }

    /**
     * sets the experimental condition used for genome wide center
     * 
     * @param condition
     *            -experimental condition used for genome wide center
     */
    void setCondition(ExperimentalConditionCGH condition)
    {
        this.condition = condition;
    }

    /**
     * returns the experimental condition used for genome wide center
     * 
     * @return returns the experimental condition used for genome wide center
     */
    ExperimentalConditionCGH getCondition()
    {
        return condition;
    }

}
