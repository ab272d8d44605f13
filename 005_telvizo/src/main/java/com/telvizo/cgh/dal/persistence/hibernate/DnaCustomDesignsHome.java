package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaCustomDesignsHome extends BaseMasterHome {

    public DnaCustomDesignsHome() {
    }
}
