package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaParamsId implements Serializable {

    public DnaParamsId() {
    }
}
