/*
 * An experiment-related entity with a name, a person id, optional binary data and a set of
 * DnaResultMaster records. Its entity id and entity name are both taken from one element of that
 * set. The getters fall back to an empty string when the set is null or empty.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * DnaCommonAberration entity.
 */

public class DnaCommonAberration extends AbstractMaster implements
        Serializable, RestrictedInsert {

    // Fields

    private String commonAbrId;

    private String name;

    private byte[] data;

    private String personId;

    /**
     * Starts as an empty set so the entity getters see a non-null collection. It can still become
     * null through the setter or the five-argument constructor.
     */
    private Set dnaResultMasters = new HashSet(0);

    // Constructors
    
    public DnaCommonAberration() {
    }

    public DnaCommonAberration(String commonAbrId, 
            String name, String personId) {
        this.commonAbrId = commonAbrId;
        this.name = name;
        this.personId = personId;
    }

    /**
     * Keeps the caller's Set reference as is, so later changes to that set show up in this entity.
     */
    public DnaCommonAberration(String commonAbrId, 
            String name, byte[] data, String personId, Set dnaResultMasters) {
        this.commonAbrId = commonAbrId;
        this.name = name;
        this.data = data;
        this.personId = personId;
        this.dnaResultMasters = dnaResultMasters;
    }

    // Property accessors

    public String getCommonAbrId() {
        return this.commonAbrId;
    }

    public void setCommonAbrId(String commonAbrId) {
        this.commonAbrId = commonAbrId;
    }

    public String getPersonId() {
        return this.personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }
    
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Set getDnaResultMasters() {
        return this.dnaResultMasters;
    }

    public void setDnaResultMasters(Set dnaResultMasters) {
        this.dnaResultMasters = dnaResultMasters;
    }
    /**
     * Converts the set to a DnaResultMaster array and reads element 0, so it uses whichever
     * element iteration gives first. If more than one master is linked, the result depends on set
     * order. Every element must be a DnaResultMaster, or toArray throws ArrayStoreException.
     */
    public String getEntityName() {
		Set rmset = dnaResultMasters;
		return (dnaResultMasters == null || dnaResultMasters.isEmpty())?"":((DnaResultMaster )rmset.toArray(new DnaResultMaster[0])[0]).getEntityid();
	}
	
	public String getEntityType() {
		return "Experiment";
	}
	
	/**
	 * Computed exactly as getEntityName, so the two always return the same string for the same
	 * set.
	 */
	public String getEntityid() {
		Set rmset = dnaResultMasters;
		return (dnaResultMasters == null || dnaResultMasters.isEmpty())?"":((DnaResultMaster )rmset.toArray(new DnaResultMaster[0])[0]).getEntityid();
	}
}
