/*
 * Holds one annotation: its id, name, creator, creation time and a flag for showing it in the
 * triage view. It extends AbstractMaster and adds three methods that describe the entity.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.sql.Timestamp;

public class DnaAnnotation extends AbstractMaster implements java.io.Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompilation, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -3175723490157732775L;
	private String annotationId;
    private String name;
    private String createdBy;
    private Timestamp creationDate;
    /**
     * No constructor sets this flag, so it stays false until setShowInTriageView is called.
     */
    private boolean showInTriageView;

    public DnaAnnotation() {
    }

    public DnaAnnotation(String annotationId) {
        this.annotationId = annotationId;
    }

    public DnaAnnotation(String annotationId, String name, String createdBy, Timestamp creationDate) {
        this.annotationId = annotationId;
        this.name = name;
        this.createdBy = createdBy;
        this.creationDate = creationDate;
    }

    public String getAnnotationId() {
        return this.annotationId;
    }

    public void setAnnotationId(String annotationId) {
        this.annotationId = annotationId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Returns the annotation id, not the name. getEntityid returns the same value, so both
     * identify the annotation by its key.
     */
    public String getEntityName() {
        return annotationId;
    }

    /**
     * Every annotation reports the fixed type string annotation.
     */
    public String getEntityType() {
        return "annotation";
    }

    public String getEntityid() {
        return annotationId;
    }

    public boolean isShowInTriageView() {
        return showInTriageView;
    }

    public void setShowInTriageView(boolean showInTriageView) {
        this.showInTriageView = showInTriageView;
    }
}
