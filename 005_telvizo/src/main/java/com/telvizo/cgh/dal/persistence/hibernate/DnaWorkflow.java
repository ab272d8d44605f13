package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaWorkflow implements Serializable {

    public DnaWorkflow() {
    }
}
