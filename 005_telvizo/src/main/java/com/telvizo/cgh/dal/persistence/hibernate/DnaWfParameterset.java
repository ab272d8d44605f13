/*
 * Holds one stored parameter set of a workflow: a composite key, the owning DnaWorkflow, a context
 * string and the parameter bytes. The three overridden entity methods report it under its
 * workflow's name and id with the fixed type "Workflow". A DnaWorkflow must therefore be set
 * before any of them is called, or they throw NullPointerException.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaWfParameterset  extends AbstractMaster implements Serializable, RestrictedInsert
{

	private DnaWfParametersetId id;
     private DnaWorkflow dnaWorkflow;
     private String context;
     /**
      * Kept as the caller's array reference, not a copy, in both the constructor and setParams, so
      * later changes to that array show through getParams.
      */
     private byte[] params;

    public DnaWfParameterset() {
    }

	
    public DnaWfParameterset(DnaWfParametersetId id, DnaWorkflow dnaWorkflow) {
        this.id = id;
        this.dnaWorkflow = dnaWorkflow;
    }
    public DnaWfParameterset(DnaWfParametersetId id, DnaWorkflow dnaWorkflow, String context, byte[] params) {
       this.id = id;
       this.dnaWorkflow = dnaWorkflow;
       this.context = context;
       this.params = params;
    }
   
    public DnaWfParametersetId getId() {
        return this.id;
    }
    
    public void setId(DnaWfParametersetId id) {
        this.id = id;
    }
    public DnaWorkflow getDnaWorkflow() {
        return this.dnaWorkflow;
    }
    
    public void setDnaWorkflow(DnaWorkflow dnaWorkflow) {
        this.dnaWorkflow = dnaWorkflow;
    }
    public String getContext() {
        return this.context;
    }
    
    public void setContext(String context) {
        this.context = context;
    }
    public byte[] getParams() {
        return this.params;
    }
    
    public void setParams(byte[] params) {
        this.params = params;
    }


	@Override
	public String getEntityName() 
	{
		return dnaWorkflow.getName();
	}


	@Override
	public String getEntityType() 
	{
		return "Workflow";
	}


	@Override
	public String getEntityid() 
	{
		return dnaWorkflow.getWorkflowId();
	}




}
