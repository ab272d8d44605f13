package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;

/**
 * A saved record search query; an instance serves as the seed of the unique id given to a new
 * row of the search query table.
 */
public class DnaSearchRecordQuery implements Serializable {

    /**
     * Holds no fields; nothing of the query is kept here.
     */
    public DnaSearchRecordQuery() {
    }
}
