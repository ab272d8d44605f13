package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Report data shared by every report made from one template.
 */
public class DnaCytoReportCommonData implements Serializable {

    private String id;
    private DnaCytoReportTemplate template;

    /**
     * Hibernate builds the object through this no-argument constructor and then fills it through
     * the setters.
     */
    public DnaCytoReportCommonData() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DnaCytoReportTemplate getTemplate() {
        return this.template;
    }

    public void setTemplate(DnaCytoReportTemplate template) {
        this.template = template;
    }
}
