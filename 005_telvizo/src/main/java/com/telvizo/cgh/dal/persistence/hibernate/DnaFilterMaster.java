package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaFilterMaster implements Serializable {

    public DnaFilterMaster() {
    }
}
