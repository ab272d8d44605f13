package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaDesignSourceHome extends BaseMasterHome {

    public DnaDesignSourceHome() {
    }
}
