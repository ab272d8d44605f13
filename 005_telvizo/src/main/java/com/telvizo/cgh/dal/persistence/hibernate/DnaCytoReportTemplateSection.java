package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoReportTemplateSection implements Serializable {

    public DnaCytoReportTemplateSection() {
    }
}
