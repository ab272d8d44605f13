package com.telvizo.cgh.dal.persistence;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One row of the classification (annotation) table as the PostgreSQL DAO reads and writes it.
 */
public class PGSQLDnaClassification implements Serializable {

    private String classificationId;
    private String classificationName;
    private String description;
    private String userId;
    private Timestamp creationDate;
    /**
     * Both flags default to false, so a new classification is neither shown in triage nor disabled
     * until set.
     */
    private boolean showInTriage;
    private boolean disable;

    public PGSQLDnaClassification() {
    }

    public String getClassificationId() {
        return this.classificationId;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public String getClassificationName() {
        return this.classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the held Timestamp itself. Changing that object changes this bean, and the same
     * holds for the one passed to the setter.
     */
    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isShowInTriage() {
        return this.showInTriage;
    }

    public void setShowInTriage(boolean showInTriage) {
        this.showInTriage = showInTriage;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }
}
