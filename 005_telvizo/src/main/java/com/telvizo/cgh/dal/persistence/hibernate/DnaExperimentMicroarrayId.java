/*
 * A serializable two-part key of experiment id and microarray id. Its equals and hashCode compare
 * both fields null-safely, so Hibernate and hash collections treat two keys with the same parts as
 * one.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite Key for DnaExperimentMicroarray object.
 */
public class DnaExperimentMicroarrayId implements Serializable
{

    private String experimentId;

    private String microarrayId;

    // Constructors

    /** default constructor */
    public DnaExperimentMicroarrayId()
    {
    }

    /** full constructor */
    public DnaExperimentMicroarrayId(String experimentId, String microarrayId)
    {
        this.experimentId = experimentId;
        this.microarrayId = microarrayId;
    }

    // Property accessors

    public String getExperimentId()
    {
        return this.experimentId;
    }

    public void setExperimentId(String experimentId)
    {
        this.experimentId = experimentId;
    }

    public String getMicroarrayId()
    {
        return this.microarrayId;
    }

    public void setMicroarrayId(String microarrayId)
    {
        this.microarrayId = microarrayId;
    }

    public boolean equals(Object other)
    {
        if ((this == other))
            return true;
        if ((other == null))
        {
            return false;
        }

        if (!(other instanceof DnaExperimentMicroarrayId))
            return false;
        DnaExperimentMicroarrayId castOther = (DnaExperimentMicroarrayId) other;

        // A field matches when both references are identical, which covers both being null, or
        // when both are non-null and String.equals agrees. A null never matches a non-null value,
        // and both fields must match.
        return (
                   (this.getExperimentId() == castOther.getExperimentId())
                   || (this.getExperimentId() != null && castOther.getExperimentId() != null && this.getExperimentId().equals(castOther.getExperimentId()))
               )
               && (
                      (this.getMicroarrayId() == castOther.getMicroarrayId())
                      || (this.getMicroarrayId() != null && castOther.getMicroarrayId() != null && this.getMicroarrayId().equals(castOther.getMicroarrayId()))
                  );
    }

    public int hashCode()
    {
        // Standard 17/37 combination that counts a null field as 0. With both fields null the
        // result is 37 * (37 * 17) = 23273. Equal keys have equal field hashes, so this agrees
        // with equals.
        int result = 17;

        result = 37 * result + ( getExperimentId() == null ? 0 : this.getExperimentId().hashCode() );
        result = 37 * result + ( getMicroarrayId() == null ? 0 : this.getMicroarrayId().hashCode() );
        return result;
    }

}
