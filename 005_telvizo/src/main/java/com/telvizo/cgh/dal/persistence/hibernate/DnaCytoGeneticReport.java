package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A cytogenetic report stored for a record; individual data rows point to it by report.
 */
public class DnaCytoGeneticReport implements Serializable {

    private String id;
    private DnaRecord record;

    /**
     * Hibernate builds the object through this no-argument constructor and then fills it through
     * the setters.
     */
    public DnaCytoGeneticReport() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DnaRecord getRecord() {
        return this.record;
    }

    public void setRecord(DnaRecord record) {
        this.record = record;
    }
}
