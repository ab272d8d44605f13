package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoReportIndividualData implements Serializable {

    public DnaCytoReportIndividualData() {
    }
}
