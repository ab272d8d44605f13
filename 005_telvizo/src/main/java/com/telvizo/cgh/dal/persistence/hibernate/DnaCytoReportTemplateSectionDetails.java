package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoReportTemplateSectionDetails implements Serializable {

    public DnaCytoReportTemplateSectionDetails() {
    }
}
