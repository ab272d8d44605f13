package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoReportTemplate implements Serializable {

    public DnaCytoReportTemplate() {
    }
}
