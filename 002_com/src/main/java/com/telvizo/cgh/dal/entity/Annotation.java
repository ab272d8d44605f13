package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.sql.Timestamp;

import com.telvizo.cgh.util.CGHUtil;

/**
 * A classification that users give to aberration intervals (shown in the triage view when
 * showInTriageView is set). Copied with CGHUtil.deepCopy, so it is Serializable.
 */
public class Annotation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String annotationId;
	private String name;
	private String createdBy;
	private Timestamp creationDate;
	private boolean showInTriageView;
	private boolean disable;

	/** A new classification gets its own id; one read from the database is given its stored id. */
	public Annotation() {
		// An object later filled from the database also gets a fresh id here, which
		// setAnnotationId then replaces.
		annotationId = CGHUtil.getUniqueId(this);
	}

	public String getAnnotationId() {
		return annotationId;
	}

	public void setAnnotationId(String annotationId) {
		this.annotationId = annotationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isShowInTriageView() {
		return showInTriageView;
	}

	public void setShowInTriageView(boolean showInTriageView) {
		this.showInTriageView = showInTriageView;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	/**
	 * Takes over the values of an edited copy of this annotation (same id).
	 */
	public void updateWithAnnotation(Annotation annotation) {
		// The id is not taken over, so the copy must be of this same annotation. A null argument
		// throws a NullPointerException.
		this.name = annotation.getName();
		this.createdBy = annotation.getCreatedBy();
		this.creationDate = annotation.getCreationDate();
		this.showInTriageView = annotation.isShowInTriageView();
		this.disable = annotation.isDisable();
	}
}
