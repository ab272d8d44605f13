package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaStatsId implements Serializable {

    public DnaStatsId() {
    }
}
