/*
 * Composite key pairing a build number with a chromosome, compared by value so that two instances
 * with equal fields identify the same genome build data row.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Composite key of the genome build data
 */
public class DnaGenomeBuildDataId implements Serializable {


     private String buildNumber;
     private String chromosome;

    public DnaGenomeBuildDataId() {
    }

    public DnaGenomeBuildDataId(String buildNumber, String chromosome) {
       this.buildNumber = buildNumber;
       this.chromosome = chromosome;
    }
    public String getBuildNumber() {
        return this.buildNumber;
    }
    
    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }
    public String getChromosome() {
        return this.chromosome;
    }
    
    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }
    /**
     * Two keys are equal when each field is either the same reference, both null included, or both
     * non-null and equal by String.equals; a null field never equals a non-null one.
     */
    public boolean equals(Object other) {
         if ( (this == other ) ) return true;
		 if ( (other == null ) ) return false;
		 if ( !(other instanceof DnaGenomeBuildDataId) ) return false;
		 DnaGenomeBuildDataId castOther = (DnaGenomeBuildDataId) other; 
         
		 return ( (this.getBuildNumber()==castOther.getBuildNumber()) || ( this.getBuildNumber()!=null && castOther.getBuildNumber()!=null && this.getBuildNumber().equals(castOther.getBuildNumber()) ) )
 && ( (this.getChromosome()==castOther.getChromosome()) || ( this.getChromosome()!=null && castOther.getChromosome()!=null && this.getChromosome().equals(castOther.getChromosome()) ) );
   }
   
   /**
    * Combines both fields with the 17 and 37 multiply-add scheme, using 0 for a null field, so
    * keys that are equal always hash alike; with both fields null, 37*17 gives 629, then 37*629
    * gives 23273.
    */
   public int hashCode() {
         int result = 17;
         
         result = 37 * result + ( getBuildNumber() == null ? 0 : this.getBuildNumber().hashCode() );
         result = 37 * result + ( getChromosome() == null ? 0 : this.getChromosome().hashCode() );
         return result;
   }   





}
