package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageData implements Serializable {

    public TriageData() {
    }
}
