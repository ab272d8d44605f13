package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.io.Serializable;

/**
 * ClassName: CGHEntity Description: base class for generic entity type
 *
 *
 */
public abstract class CGHEntity implements ICGHEntity, Serializable {

    // 0 = private, 1 = read only, 2 = shared writable, 3 = global
    private int entityType = 0;

    /**
     * Filled in at construction from the persistence layer's current owner, so an entity belongs
     * to whoever was active when it was created.
     */
    private String Owner_id;

    /**
     * Set the id to the entity
     * 
     * @param s
     *            String
     */
    public void setOwner_id(String s) {
        this.Owner_id = s;
    }

    public String getOwner_id() {
        return this.Owner_id;
    }

    public CGHEntity() {
        Owner_id = AbstractPersistenceType.getInstance().getOwnerId();
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public boolean isReadOnly() {
        return (entityType == 1);
    }

    public boolean isGlobal() {
        return (entityType == 3);
    }
    /**
     * Only read only (1) is not writable; any value outside 0 to 3 is also reported as not
     * writable.
     */
    public boolean isWritable() {
        return (entityType == 2
                || entityType == 3
                || entityType == 0);
    }
    
    /**
     * Read only (1) and shared writable (2) count as shared; private and global do not.
     */
    public boolean isShared() {
        return (entityType == 2 
                || entityType == 1);
    }
}
