package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * One named value of a cytogenetic report.
 */
public class DnaCytoReportIndividualData implements Serializable {

    private String id;
    private String name;
    private DnaCytoGeneticReport report;

    /**
     * Hibernate builds the object through this no-argument constructor. Each instance points to
     * its report through the report field.
     */
    public DnaCytoReportIndividualData() {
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

    public DnaCytoGeneticReport getReport() {
        return this.report;
    }

    public void setReport(DnaCytoGeneticReport report) {
        this.report = report;
    }
}
