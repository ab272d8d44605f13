package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaUdfMapping implements Serializable {

    public DnaUdfMapping() {
    }
}
