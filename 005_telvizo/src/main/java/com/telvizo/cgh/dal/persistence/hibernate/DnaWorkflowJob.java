package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaWorkflowJob implements Serializable {

    public DnaWorkflowJob() {
    }
}
