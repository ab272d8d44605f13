package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * A classification row as the database holds it; Annotations turns each one into an Annotation.
 */
public class Classification implements Serializable {

	private static final long serialVersionUID = 1L;

	private String classificationId;
	private String name;
	private String description;
	private String createdBy;
	private boolean disable;
	private boolean showInTriage;

	/**
	 * Leaves every field null or false; unlike Annotation, no id is generated.
	 */
	public Classification() {
	}

	/**
	 * disable comes before showInTriage; both are booleans, so swapped arguments still compile.
	 */
	public Classification(String classificationId, String name, String description, String createdBy,
			boolean disable, boolean showInTriage) {
		this.classificationId = classificationId;
		this.name = name;
		this.description = description;
		this.createdBy = createdBy;
		this.disable = disable;
		this.showInTriage = showInTriage;
	}

	public String getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public boolean isShowInTriage() {
		return showInTriage;
	}

	public void setShowInTriage(boolean showInTriage) {
		this.showInTriage = showInTriage;
	}
}
