/*
 * Composite key for DnaDesignMaster, made of a design id and a person id, compared ignoring case.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * Serializable (composite) primary Key for DnaDesignMaster
 */
public class DnaDesignMasterId implements Serializable {
    private String designId;
    private String personId;
    public DnaDesignMasterId()
    {
                
    }

    public DnaDesignMasterId(String designId, String personId)
    {
        setDesignId(designId);
        setPersonId(personId);
    }
 
    public String getDesignId() {
        return designId;
    }
 
    public void setDesignId(String designId) {
        this.designId = designId;
    }
     
    public String getPersonId() {
        return personId;
    }
 
    public void setPersonId(String personId) {
        this.personId = personId;
    }
 
    public boolean equals(Object o) 
    {
        // Both fields of this key must be non-null, since equalsIgnoreCase is called on them; null
        // fields in the other key just give false.
        if(o instanceof DnaDesignMasterId && o!= null)
        {
        	DnaDesignMasterId id = (DnaDesignMasterId)o;       	
        	if(this.personId.equalsIgnoreCase(id.getPersonId())&&  this.designId.equalsIgnoreCase(id.getDesignId())  )
        		return true;
        	else
         		return false;
        }
        else
        		return false;
    }
     
    public int hashCode() 
    {
        // Multiplies the two string hash codes, so both fields must be set.
        return designId.hashCode()*personId.hashCode();        
    }
    
    public String toString() {
        // With both fields set, design D1 and person P1 give "[D1:P1] " with a trailing space;
        // otherwise Object.toString is used.
        return (designId!= null) && (personId!= null) ? "[" + this.designId + ":" + this.personId + "] " : super.toString();
    }
}
