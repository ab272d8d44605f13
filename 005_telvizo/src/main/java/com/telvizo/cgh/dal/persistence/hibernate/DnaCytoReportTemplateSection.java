package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A section that report templates place through DnaCytoReportTemplateSectionMapping;
 * looked up by name.
 */
public class DnaCytoReportTemplateSection implements Serializable {

    private String id;
    private String name;

    public DnaCytoReportTemplateSection() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
