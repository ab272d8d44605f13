/*
 * A serializable composite key of filter id and condition sequence that identifies one
 * DnaFilterCondition. equals compares both parts, while hashCode uses only the filter id.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaFilterConditionId implements Serializable
{

    private int conditionSequence;

    private String filterId;

    // Constructors

    /** default constructor */
    public DnaFilterConditionId()
    {
    }

    /** full constructor */
    public DnaFilterConditionId(String filterId, int conditionSequence)
    {
        this.conditionSequence = conditionSequence;
        this.filterId = filterId;
    }

    // Property accessors
    public int getConditionSequence()
    {
        return this.conditionSequence;
    }

    public void setConditionSequence(int conditionSequence)
    {
        this.conditionSequence = conditionSequence;
    }

    public String getFilterId()
    {
        return this.filterId;
    }

    public void setFilterId(String filterId)
    {
        this.filterId = filterId;
    }

    public boolean equals(Object other)
    {
        if ((this == other))
            return true;
        if ((other == null))
            return false;
        if (!(other instanceof DnaFilterConditionId))
            return false;
        DnaFilterConditionId castOther = (DnaFilterConditionId) other;

        // The sequence is compared as a primitive int and filterId null-safely. Two ids with a
        // null filterId and the same sequence are therefore equal.
        return (( this.getConditionSequence()== castOther.getConditionSequence() ) )
                && ((this.getFilterId() == castOther.getFilterId()) || (this.getFilterId() != null
                        && castOther.getFilterId() != null && this.getFilterId().equals(
                        castOther.getFilterId())));
    }

    public int hashCode()
    {
        int result = 17;

        // conditionSequence is left out, so all conditions of one filter share a hash. This still
        // agrees with equals: a null filterId gives 37 * 17 + 0 = 629 for every sequence.
        result = 37 * result + (getFilterId() == null ? 0 : this.getFilterId().hashCode());
        return result;
    }

}
