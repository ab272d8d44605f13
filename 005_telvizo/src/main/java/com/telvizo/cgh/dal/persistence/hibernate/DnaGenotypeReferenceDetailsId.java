package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaGenotypeReferenceDetailsId implements Serializable {

    public DnaGenotypeReferenceDetailsId() {
    }
}
