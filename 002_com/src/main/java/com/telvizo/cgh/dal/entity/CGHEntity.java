package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.io.Serializable;

/**
 * This class is base class for all the persistent entities in the system
 */
public abstract class CGHEntity implements ICGHEntity, Serializable
{
    /**
     * owner id of the case
     */
	private String Owner_id;
	/*
	 * Entity type of this object.
	 * 0 = writable
	 * 1 = read-only
	 * 2 = writable-shared
	 * 3 = global
	 */
	private int entityType = 0;

	/*
	 * setter for owner id
	 */
    public void setOwner_id(String owner_id){
    	this.Owner_id = owner_id;
    }

	/*
	 * getter for owner id, falling back to the current owner id when not set
	 */
    public String getOwner_id(){
    	// An unset owner falls back to the current owner from the persistence layer.
    	if (Owner_id != null){
    		return Owner_id;
    	}
    	return AbstractPersistenceType.getInstance().getOwnerId();
    }

	/*
	 * Get the type of this object.
	 * 0 = writable
	 * 1 = read-only
	 * 2 = writable-shared
	 * 3 = global
	 */
    public int getEntityType(){
    	return this.entityType;
    }
    
	/*
	 * Set the type of this object.
	 * 0 = writable
	 * 1 = read-only
	 * 2 = writable-shared
	 * 3 = global
	 */
    public void setEntityType(int val){
    	this.entityType = val;
    }

	/*
	 * Is this object read-only? (type 1)
	 */
    public boolean isReadOnly(){
    	return (this.entityType == 1);
    }

	/*
	 * Is this a global object? (type 3)
	 */
	public boolean isGlobal(){
    	return (this.entityType == 3);
    }

	/*
	 * Is this a writable object? (types 0, 2 and 3)
	 */
    public boolean isWritable(){
    	// Global (3) counts as writable as well as type 0 and type 2.
    	return (this.entityType == 0) || (this.entityType == 2) || (this.entityType == 3);
    }

	/*
	 * Is this a Shared object? (types 1 and 2)
	 */
    public boolean isShared(){
    	// Read-only (1) and writable-shared (2) both count as shared; types 0 and 3 do not.
    	return (this.entityType == 1) || (this.entityType == 2);
    }

}
