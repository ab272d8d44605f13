package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaCytoGeneticReport implements Serializable {

    public DnaCytoGeneticReport() {
    }
}
