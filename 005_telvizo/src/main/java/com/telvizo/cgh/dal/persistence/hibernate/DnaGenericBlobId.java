package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaGenericBlobId implements Serializable {

    public DnaGenericBlobId() {
    }
}
