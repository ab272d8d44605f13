/*
 * Persistent microarray belonging to one experiment, keyed by DnaExperimentMicroarrayId and
 * carrying a name and an integer status. Its AbstractMaster view defers to the parent
 * DnaExperimentMaster, so a microarray reports its experiment's name and id under the type
 * Experiment. It also implements RestrictedInsert.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaExperimentMicroarray extends AbstractMaster implements  RestrictedInsert,Serializable {


     private DnaExperimentMicroarrayId id;
     private DnaExperimentMaster dnaExperimentMaster;
     private String name;
     private int status;


    public DnaExperimentMicroarray() {
    }

    public DnaExperimentMicroarray(DnaExperimentMicroarrayId id, DnaExperimentMaster dnaExperimentMaster, String name, int status) {
       this.id = id;
       this.dnaExperimentMaster = dnaExperimentMaster;
       this.name = name;
       this.status = status;
    }
   
    public DnaExperimentMicroarrayId getId() {
        return this.id;
    }
    
    public void setId(DnaExperimentMicroarrayId id) {
        this.id = id;
    }
    public DnaExperimentMaster getDnaExperimentMaster() {
        return this.dnaExperimentMaster;
    }
    
    public void setDnaExperimentMaster(DnaExperimentMaster dnaExperimentMaster) {
        this.dnaExperimentMaster = dnaExperimentMaster;
    }
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public int getStatus() {
        return this.status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

	public String getEntityName() {
		// With no parent experiment set, both the name here and the id below come back as an empty
		// string rather than null.
		return this.dnaExperimentMaster==null?"":this.dnaExperimentMaster.getName();
		
	}

	public String getEntityid() {
		return this.dnaExperimentMaster==null?"":this.dnaExperimentMaster.getExperimentId();
	}

	public String getEntityType() {
	
		return "Experiment";
	}




}
