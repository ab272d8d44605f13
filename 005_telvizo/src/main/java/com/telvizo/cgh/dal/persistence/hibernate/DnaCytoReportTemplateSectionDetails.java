package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * One named, typed detail of a section placed in a template (its mapping).
 */
public class DnaCytoReportTemplateSectionDetails implements Serializable {

    private String id;
    private String name;
    private String type;
    /**
     * Holds the mapping object itself, not its id, so a detail always belongs to one placement of
     * a section in a template.
     */
    private DnaCytoReportTemplateSectionMapping mapping;

    /**
     * Hibernate needs this public no-argument constructor to build the detail when it loads a row.
     */
    public DnaCytoReportTemplateSectionDetails() {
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

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DnaCytoReportTemplateSectionMapping getMapping() {
        return this.mapping;
    }

    public void setMapping(DnaCytoReportTemplateSectionMapping mapping) {
        this.mapping = mapping;
    }
}
