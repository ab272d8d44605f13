package com.telvizo.cgh.dal.persistence.hibernate;

public class DnaSpecieCurrentBuildMappingsHome extends BaseMasterHome {

    public DnaSpecieCurrentBuildMappingsHome() {
    }
}
