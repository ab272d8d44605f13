package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class TriageRecordLog implements Serializable {

    public TriageRecordLog() {
    }
}
