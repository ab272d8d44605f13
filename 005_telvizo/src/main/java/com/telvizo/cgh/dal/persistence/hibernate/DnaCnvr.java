/*
 * An experiment-related entity holding a name, a person id, optional binary data and a link to one
 * DnaResultMaster. Its entity id and entity name both come from that result master. The getters
 * return an empty string instead of failing when no master is set.
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

/**
 * DnaCnvr entity.
 */

public class DnaCnvr extends AbstractMaster implements Serializable,
		RestrictedInsert {

	// Fields

	private String cnvrId;

	/**
	 * Both getEntityName and getEntityid read from this field. It is also the association that the
	 * criteria in DnaCnvrHome filter on.
	 */
	private DnaResultMaster dnaResultMaster;

	private String name;

	/**
	 * Binary content. It stays null when the four-argument constructor is used.
	 */
	private byte[] data;

	private String personId;

	// Constructors
	public DnaCnvr() {
	}

	/**
	 * Leaves data null, so it suits creating a record before its binary content is available.
	 */
	public DnaCnvr(String cnvrId, DnaResultMaster dnaResultMaster,
			String name, String personId) {
		this.cnvrId = cnvrId;
		this.dnaResultMaster = dnaResultMaster;
		this.name = name;
		this.personId = personId;
	}

	public DnaCnvr(String cnvrId, DnaResultMaster dnaResultMaster,
			String name, byte[] data, String personId) {
		this.cnvrId = cnvrId;
		this.dnaResultMaster = dnaResultMaster;
		this.name = name;
		this.data = data;
		this.personId = personId;
	}

	// Property accessors

	public String getCnvrId() {
		return this.cnvrId;
	}

	public void setCnvrId(String cnvrId) {
		this.cnvrId = cnvrId;
	}

	public DnaResultMaster getDnaResultMaster() {
		return this.dnaResultMaster;
	}

	public void setDnaResultMaster(DnaResultMaster dnaResultMaster) {
		this.dnaResultMaster = dnaResultMaster;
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

	public String getPersonId() {
		return this.personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	/**
	 * Returns the result master's entity id, not a separate name, so it always equals getEntityid.
	 * It returns an empty string when there is no master.
	 */
	public String getEntityName() {
		return (dnaResultMaster == null)?"":dnaResultMaster.getEntityid();
	}

	/**
	 * A fixed type label, returned whatever the field values are.
	 */
	public String getEntityType() {
		return "Experiment";
	}

	public String getEntityid() {
		return (dnaResultMaster == null)?"":dnaResultMaster.getEntityid();
	}

}
