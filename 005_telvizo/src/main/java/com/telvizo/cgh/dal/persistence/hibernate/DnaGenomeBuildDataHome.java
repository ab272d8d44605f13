package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaGenomeBuildDataHome extends BaseMasterHome {

    public DnaGenomeBuildDataHome() {
    }
}
