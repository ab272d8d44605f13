package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * One audit log row: which entity changed (id, name, type), how, and the change text.
 */
public class AuditEntry implements Serializable {

    private String entityId;
    private String entityName;
    private String entityType;
    private String actionType;
    private String updateString;

    /**
     * Hibernate builds the object through this no-argument constructor and then fills the fields
     * through the setters.
     */
    public AuditEntry() {
    }

    /**
     * The arguments are in the order entity id, name, type, action, change text. Each argument is
     * a String, so swapping two of them would still compile.
     */
    public AuditEntry(String entityId, String entityName, String entityType, String actionType, String updateString) {
        this.entityId = entityId;
        this.entityName = entityName;
        this.entityType = entityType;
        this.actionType = actionType;
        this.updateString = updateString;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return this.entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityType() {
        return this.entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getUpdateString() {
        return this.updateString;
    }

    public void setUpdateString(String updateString) {
        this.updateString = updateString;
    }
}
