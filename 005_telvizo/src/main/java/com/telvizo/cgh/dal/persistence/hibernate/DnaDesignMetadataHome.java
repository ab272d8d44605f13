package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaDesignMetadataHome extends BaseMasterHome {

    public DnaDesignMetadataHome() {
    }
}
