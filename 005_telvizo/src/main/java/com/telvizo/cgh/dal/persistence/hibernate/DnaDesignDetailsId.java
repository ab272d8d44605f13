package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDesignDetailsId implements Serializable {

    public DnaDesignDetailsId() {
    }
}
