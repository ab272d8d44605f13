package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A genotype reference owned by a person.
 */
public class DnaGenotypeReferenceMaster implements Serializable {

    private String referenceId;
    private String personId;

    /**
     * Hibernate needs this public no-argument constructor to build the entity when it loads a row.
     */
    public DnaGenotypeReferenceMaster() {
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
