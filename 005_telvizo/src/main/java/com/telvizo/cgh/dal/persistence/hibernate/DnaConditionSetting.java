package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaConditionSetting implements Serializable {

    public DnaConditionSetting() {
    }
}
