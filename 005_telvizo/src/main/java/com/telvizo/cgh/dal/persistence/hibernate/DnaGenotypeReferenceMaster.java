package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaGenotypeReferenceMaster implements Serializable {

    public DnaGenotypeReferenceMaster() {
    }
}
