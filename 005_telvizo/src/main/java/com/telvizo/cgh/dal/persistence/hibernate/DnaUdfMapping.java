package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A user-defined-field mapping owned by a person.
 */
public class DnaUdfMapping implements Serializable {

    private String id;
    private String personId;

    /**
     * Hibernate needs this public no-argument constructor to build the mapping when it loads a
     * row.
     */
    public DnaUdfMapping() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
