package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaStdNotes implements Serializable {

    public DnaStdNotes() {
    }
}
