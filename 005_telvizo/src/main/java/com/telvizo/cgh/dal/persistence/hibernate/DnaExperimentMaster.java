/*
 * Persistent experiment record holding descriptive strings, the owning person id, and two child
 * collections of result masters and microarrays. Through AbstractMaster it offers a generic entity
 * view: its name, its experimentId as the entity id, and the fixed type label Experiment, which
 * DnaExperimentMicroarray also reports. The collections start as empty HashSets, while the full
 * constructor and the setters store the passed sets directly, so the entity and the caller share
 * them.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class DnaExperimentMaster extends AbstractMaster implements  Serializable
{

    /**
     * This is the primary key. It is also returned by getEntityid and gathered by
     * DnaExperimentMasterHome into the set of visible experiment ids.
     */
    private String experimentId;
    private String version;
    private String name;
    private String build;
    private String workflowId;
    /**
     * This is stored as a string rather than a boolean, and this class enforces no particular
     * values.
     */
    private String isWorkflow;
    private String description;
    private String personId;
    private Set dnaResultMasters = new HashSet(0);
    private Set dnaExperimentMicroarraies = new HashSet(0);


    public DnaExperimentMaster() {
    }

    /**
     * This constructor sets only the key, name and owner; the other strings stay null and both
     * collections stay empty.
     */
    public DnaExperimentMaster(String experimentId, String name, String personId) {
        this.experimentId = experimentId;
        this.name = name;
        this.personId = personId;
    }
    public DnaExperimentMaster(String experimentId, String version, String name, String build, String workflowId, String isWorkflow, String description, String personId, Set dnaResultMasters, Set dnaExperimentMicroarraies) {
       this.experimentId = experimentId;
       this.version = version;
       this.name = name;
       this.build = build;
       this.workflowId = workflowId;
       this.isWorkflow = isWorkflow;
       this.description = description;
       this.personId = personId;
       this.dnaResultMasters = dnaResultMasters;
       this.dnaExperimentMicroarraies = dnaExperimentMicroarraies;
    }
	

    public String getExperimentId() {
        return this.experimentId;
    }
    
    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public String getBuild() {
        return this.build;
    }
    
    public void setBuild(String build) {
        this.build = build;
    }
    public String getWorkflowId() {
        return this.workflowId;
    }
    
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    public String getPersonId() {
        return this.personId;
    }
    
    public void setPersonId(String personId) {
        this.personId = personId;
    }
    public Set getDnaResultMasters() {
        return this.dnaResultMasters;
    }
    
    public void setDnaResultMasters(Set dnaResultMasters) {
        this.dnaResultMasters = dnaResultMasters;
    }
    public Set getDnaExperimentMicroarraies() {
        return this.dnaExperimentMicroarraies;
    }
    
    public void setDnaExperimentMicroarraies(Set dnaExperimentMicroarraies) {
        this.dnaExperimentMicroarraies = dnaExperimentMicroarraies;
    }



    public String getIsWorkflow() {
        return isWorkflow;
    }

    public void setIsWorkflow(String isWorkflow) {
        this.isWorkflow = isWorkflow;
    }


	public String getEntityName() {
		
		return this.name;
	}

	public String getEntityid() {
		return this.experimentId;
	}

	/**
	 * Every instance returns the same label, so code working through AbstractMaster cannot tell an
	 * experiment from one of its microarrays by type alone.
	 */
	public String getEntityType() {
		
		return "Experiment";
	}

}
