package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * A cytogenetic report template with its creator, modifier, dates and properties.
 */
public class DnaCytoReportTemplate implements Serializable {

    private String id;
    private String createdBy;
    private Date creationDate;
    private String modifiedBy;
    private Date modificationDate;
    private Map<String, String> properties;

    /**
     * Hibernate builds the object through this no-argument constructor and then fills it through
     * the setters.
     */
    public DnaCytoReportTemplate() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getModifiedBy() {
        return this.modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public Date getModificationDate() {
        return this.modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        // The Date is stored as given, not copied, so a caller changing it later changes this
        // template.
        this.modificationDate = modificationDate;
    }

    public Map<String, String> getProperties() {
        return this.properties;
    }

    public void setProperties(Map<String, String> properties) {
        // The map is stored as given, so later changes the caller makes to it show in this
        // template.
        this.properties = properties;
    }
}
