package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaGenomeBuildMasterHome extends BaseMasterHome {

    public DnaGenomeBuildMasterHome() {
    }
}
