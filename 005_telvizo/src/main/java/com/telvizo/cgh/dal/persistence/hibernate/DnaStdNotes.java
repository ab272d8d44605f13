package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A standard note, keyed by stdNoteId.
 */
public class DnaStdNotes implements Serializable {

    private String stdNoteId;

    /**
     * Hibernate needs this public no-argument constructor to build the note when it loads a row.
     */
    public DnaStdNotes() {
    }

    public String getStdNoteId() {
        return this.stdNoteId;
    }

    public void setStdNoteId(String stdNoteId) {
        this.stdNoteId = stdNoteId;
    }
}
