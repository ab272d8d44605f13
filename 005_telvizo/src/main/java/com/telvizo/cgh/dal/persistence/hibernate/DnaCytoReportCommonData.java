package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoReportCommonData implements Serializable {

    public DnaCytoReportCommonData() {
    }
}
