/*
 * A serializable composite key of result id and aberration id that identifies a
 * DnaExpresultAberrationMap. equals and hashCode follow the same null-safe per-field rules, so
 * equal keys always hash alike.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaExpresultAberrationMapId implements Serializable 
{

    private String resultId;

    private String aberrationId;

    // Constructors

    /** default constructor */
    public DnaExpresultAberrationMapId() {
    }

    /** full constructor */
    public DnaExpresultAberrationMapId(String resultId, String aberrationId) {
        this.resultId = resultId;
        this.aberrationId = aberrationId;
    }

    // Property accessors

    public String getResultId() {
        return this.resultId;
    }
    
    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getAberrationId() {
        return this.aberrationId;
    }
    
    public void setAberrationId(String aberrationId) {
        this.aberrationId = aberrationId;
    }

    public boolean equals(Object other) {
        if ( (this == other ) ) return true;
		if ( (other == null ) ) return false;

		if ( !(other instanceof DnaExpresultAberrationMapId) ) return false;
		DnaExpresultAberrationMapId castOther = ( DnaExpresultAberrationMapId ) other; 
         
        // A field matches when both values are the same reference, which covers both being null,
        // or when both are non-null and equal by String.equals. Both fields must match.
        return ( (this.getResultId()==castOther.getResultId()) || ( this.getResultId()!=null && castOther.getResultId()!=null && this.getResultId().equals(castOther.getResultId()) ) )
 && ( (this.getAberrationId()==castOther.getAberrationId()) || ( this.getAberrationId()!=null && castOther.getAberrationId()!=null && this.getAberrationId().equals(castOther.getAberrationId()) ) );
   }
   
   public int hashCode() {
         int result = 17;
         
         // A null field contributes 0, so a key with both fields null hashes to 37 * 629 = 23273.
         result = 37 * result + ( getResultId() == null ? 0 : this.getResultId().hashCode() );
         result = 37 * result + ( getAberrationId() == null ? 0 : this.getAberrationId().hashCode() );
         return result;
   }   

}
