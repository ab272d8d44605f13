package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary key for DnaGenotypeReferenceDetails.
 */
public class DnaGenotypeReferenceDetailsId implements Serializable {


    public DnaGenotypeReferenceDetailsId() {
    }

    /**
     * Equal when every key part is equal; two nulls in the same part count as equal.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DnaGenotypeReferenceDetailsId)) return false;
        DnaGenotypeReferenceDetailsId castOther = (DnaGenotypeReferenceDetailsId) other;
        return true;
    }

    public int hashCode() {
        return 17;
    }
}
