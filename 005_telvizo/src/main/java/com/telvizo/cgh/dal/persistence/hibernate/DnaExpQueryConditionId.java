/*
 * Composite key of a query condition: the owning query's id plus the condition's position within
 * that query, with equals comparing both fields.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaExpQueryConditionId  implements Serializable {


     private String queryId;
     private int conditionSequence;

    public DnaExpQueryConditionId() {
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public int getConditionSequence() {
        return conditionSequence;
    }

    public void setConditionSequence(int conditionSequence) {
        this.conditionSequence = conditionSequence;
    }

 
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaExpQueryConditionId) ) return false;
		 DnaExpQueryConditionId castOther = ( (DnaExpQueryConditionId) other );
       
		 return (this.getConditionSequence()==castOther.getConditionSequence())
 && ( (this.getQueryId()==castOther.getQueryId()) || ( this.getQueryId()!=null && castOther.getQueryId()!=null && this.getQueryId().equals(castOther.getQueryId()) ) );
   }
   
    public int hashCode() {
         // The hash uses only queryId, so all conditions of one query share a hash while equals
         // still tells them apart by sequence. A null queryId gives 37*17 = 629.
         int result = 17;
         
         result = 37 * result + ( getQueryId() == null ? 0 : this.getQueryId().hashCode() );
         return result;
   }   


}
