package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaDefaultSetting implements Serializable {

    public DnaDefaultSetting() {
    }
}
