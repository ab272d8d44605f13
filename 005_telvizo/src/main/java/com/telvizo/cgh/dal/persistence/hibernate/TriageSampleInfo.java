package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageSampleInfo implements Serializable {

    public TriageSampleInfo() {
    }
}
