package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDesignMetadataId implements Serializable {

    public DnaDesignMetadataId() {
    }
}
