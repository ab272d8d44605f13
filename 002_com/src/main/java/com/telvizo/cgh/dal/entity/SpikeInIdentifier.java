/*
 * Bean pairing an identifier name with its list of spike-in probe details, plus an owner id and a
 * disable flag, read and written as JSON through Jackson. The owner id and disable flag are marked
 * WRITE_ONLY, so they are accepted from incoming JSON but left out of serialized output.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SpikeInIdentifier {

	private String identifiername;
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private String userId;
	private List<SpikeInProbesData> details;
	@JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
	private boolean disable;
	
	public SpikeInIdentifier(String identifiername, List<SpikeInProbesData> details) {
		this.identifiername = identifiername;
		this.details = details;
	}

	public SpikeInIdentifier() {
		
	}

	/**
	 * Takes the owner id from AbstractPersistenceType.getInstance() when the object is built, and
	 * leaves details null.
	 */
	public SpikeInIdentifier(String identifierName, boolean disabled) {
		String userId = AbstractPersistenceType.getInstance().getOwnerId();
		this.identifiername = identifierName;
		this.userId = userId;
		this.disable = disabled;
	}

	public String getIdentifiername() {
		return identifiername;
	}
	public void setIdentifiername(String identifiername) {
		this.identifiername = identifiername;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public List<SpikeInProbesData> getDetails() {
		return details;
	}
	public void setDetails(List<SpikeInProbesData> details) {
		this.details = details;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

}
