/*
 * Composite key of a workflow parameter set, made of a workflow id and a parameter-set id.
 * Equality is by value, so Hibernate and hash collections treat two instances holding the same
 * pair as the same key.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaWfParametersetId  implements Serializable 
{

     private String workflowId;
     private String parameterSetId;

    public DnaWfParametersetId() {
    }

    public DnaWfParametersetId(String workflowId, String parameterSetId) 
    {
       this.workflowId = workflowId;
       this.parameterSetId = parameterSetId;
    }
   
    public String getWorkflowId() 
    {
        return this.workflowId;
    }
    
    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }
    public String getParameterSetId() {
        return this.parameterSetId;
    }
    
    public void setParameterSetId(String parameterSetId) {
        this.parameterSetId = parameterSetId;
    }

    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaWfParametersetId) ) return false;
		 DnaWfParametersetId castOther = ( DnaWfParametersetId ) other; 
         
		 // Each part matches when both sides are null, or both are non-null and equal by
		 // String.equals. So (null, "P1") equals another (null, "P1") but not ("W1", "P1").
		 return ( (this.getWorkflowId()==castOther.getWorkflowId()) || ( this.getWorkflowId()!=null && castOther.getWorkflowId()!=null && this.getWorkflowId().equals(castOther.getWorkflowId()) ) )
 && ( (this.getParameterSetId()==castOther.getParameterSetId()) || ( this.getParameterSetId()!=null && castOther.getParameterSetId()!=null && this.getParameterSetId().equals(castOther.getParameterSetId()) ) );
   }
   
    public int hashCode() {
         int result = 17;
         
         // Folds each part in with multiplier 37 from seed 17, with null counting as 0. For two
         // null parts the result is 37 * (37 * 17) = 23273.
         result = 37 * result + ( getWorkflowId() == null ? 0 : this.getWorkflowId().hashCode() );
         result = 37 * result + ( getParameterSetId() == null ? 0 : this.getParameterSetId().hashCode() );
         return result;
   }   


	@Override
	public String toString() {
		
		// Joins both parts with no separator, and a null part prints as null, so ("W1", null)
		// gives W1null.
		return workflowId+parameterSetId;
	}

}
