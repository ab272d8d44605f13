/*
 * Composite key for DnaDesignSource made of chromosome, design id and person id, with a
 * case-sensitive, null-tolerant equals and a matching hashCode.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary Key for DnaDesignSource
 */
public class DnaDesignSourceId implements Serializable {
    private String chromosome;
	private String designId;
	private String personId;
    public DnaDesignSourceId() {
    }

    /**
     * Arguments come in the order chromosome, design id, person id, the same order used by equals
     * and hashCode.
     */
    public DnaDesignSourceId(String chromosome, String designId,String personId) {
        this.chromosome = chromosome;
        this.designId = designId;
        this.personId = personId;
    }
    
    public String getChromosome() {
		return chromosome;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public String getDesignId() {
        return designId;
    }
 
    public void setDesignId(String designId) {
        this.designId = designId;
    }
     
    public boolean equals(Object other) {
		if ( this == other ) return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof DnaDesignSourceId) ) return false;
		DnaDesignSourceId castOther = ( DnaDesignSourceId ) other;
		
		// Each field is equal when both sides are the same reference, including both null, or both
		// are non-null and equal by String.equals; a null against a value is unequal.
		return ( (this.getChromosome()==castOther.getChromosome()) || ( this.getChromosome()!=null && castOther.getChromosome()!=null && this.getChromosome().equals(castOther.getChromosome() ) ) )
		 && ( (this.getDesignId()==castOther.getDesignId()) || ( this.getDesignId()!=null && castOther.getDesignId()!=null && this.getDesignId().equals(castOther.getDesignId() ) ) )
		 && ( (this.getPersonId()==castOther.getPersonId()) || ( this.getPersonId()!=null && castOther.getPersonId()!=null && this.getPersonId().equals(castOther.getPersonId() ) ) );
   }
     
    public int hashCode() 
    {
		// Standard 17/37 accumulation over chromosome, design id and person id, with null counting
		// as 0; with all three null the result is 37*(37*(37*17)) = 861101.
		int result = 17;
		result = 37 * result + ( getChromosome() == null ? 0 : this.getChromosome().hashCode() );
		result = 37 * result + ( getDesignId() == null ? 0 : this.getDesignId().hashCode() );
		result = 37 * result + ( getPersonId() == null ? 0 : this.getPersonId().hashCode() );
        return result;        
    }

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
    
}
