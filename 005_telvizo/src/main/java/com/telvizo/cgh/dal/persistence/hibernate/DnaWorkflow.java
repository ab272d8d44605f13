package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * A workflow owned by a person.
 */
public class DnaWorkflow implements Serializable {

    private String workflowId;
    private String name;
    /**
     * The owner is held as a plain id string, not as an object, so loading a workflow does not
     * load the person.
     */
    private String personId;

    public DnaWorkflow() {
    }

    public String getWorkflowId() {
        return this.workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
}
