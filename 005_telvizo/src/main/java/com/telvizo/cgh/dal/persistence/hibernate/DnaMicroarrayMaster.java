package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Master row for a microarray. It holds the owning person, an include count, and the sets of array
 * rows and metadata rows belonging to it.
 */
public class DnaMicroarrayMaster extends AbstractMaster implements Serializable {

	// Fields
	private String microarrayId;

	private String personId;

	/**
	 * Counts how many experiments include this entity; increaseCount and decreaseCount change it.
	 */
	private int expIncludeCount;

	private Set dnaMicroarraies = new HashSet(0);

	private Set dnaMicroarrayMetadatas = new HashSet(0);

	// Constructors

	/** default constructor */
	public DnaMicroarrayMaster() {
	}

	/** minimal constructor */
	public DnaMicroarrayMaster(String microarrayId) {
		this.microarrayId = microarrayId;
	}

	/** full constructor */
	public DnaMicroarrayMaster(String microarrayId,
			Set dnaMicroarraies, Set dnaMicroarrayMetadatas) {
		this.microarrayId = microarrayId;
		this.dnaMicroarraies = dnaMicroarraies;
		this.dnaMicroarrayMetadatas = dnaMicroarrayMetadatas;
	}

	// Property accessors

	/**
	 * @return the microarrayId
	 */
	public String getMicroarrayId() {
		return this.microarrayId;
	}

	/**
	 * @param microarrayId
	 *            the microarrayId
	 */
	public void setMicroarrayId(String microarrayId) {
		this.microarrayId = microarrayId;
	}

	/**
	 * @return the dnaMicroarraies
	 */
	public Set getDnaMicroarraies() {
		return this.dnaMicroarraies;
	}

	/**
	 * @param dnaMicroarraies
	 *            the dnaMicroarraies
	 */
	public void setDnaMicroarraies(Set dnaMicroarraies) {
		this.dnaMicroarraies = dnaMicroarraies;
	}

	/**
	 * @return the dnaMicroarrayMetadatas
	 */
	public Set getDnaMicroarrayMetadatas() {
		return this.dnaMicroarrayMetadatas;
	}

	/**
	 * @param dnaMicroarrayMetadatas
	 *            the dnaMicroarrayMetadatas
	 */
	public void setDnaMicroarrayMetadatas(Set dnaMicroarrayMetadatas) {
		this.dnaMicroarrayMetadatas = dnaMicroarrayMetadatas;
	}

	/***************************************************************************
	 * This method returns persion id
	 * 
	 * @return the person id
	 */
	public String getPersonId() {
		return this.personId;
	}

	/***************************************************************************
	 * This method sets the value for person id of an entity
	 * 
	 * @param personId
	 *            This is the persion id of entity
	 */
	public void setPersonId(String personId) {
		this.personId = personId;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.hibernate.Entity#getExpIncludeCount()
	 */
	public int getExpIncludeCount() {
		return this.expIncludeCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.hibernate.Entity#setExpIncludeCount(int)
	 */
	public void setExpIncludeCount(int count) {
		this.expIncludeCount = count;
		// An int can never lie outside the int range, so these two checks never change the stored
		// value.
		if (count > Integer.MAX_VALUE)
			expIncludeCount = Integer.MAX_VALUE;
		if (count < Integer.MIN_VALUE)
			expIncludeCount = Integer.MIN_VALUE;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.hibernate.Entity#increaseCount()
	 */
	public void increaseCount() {
		// At Integer.MAX_VALUE, adding 1 wraps around to Integer.MIN_VALUE, and the check below
		// can never catch that.
		expIncludeCount = expIncludeCount + 1;
		if (expIncludeCount > Integer.MAX_VALUE)
			expIncludeCount = Integer.MAX_VALUE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.hibernate.Entity#decreaseCount()
	 */
	public void decreaseCount() {
		// The count never goes below zero through this method; at 0 it stays 0.
		if (expIncludeCount > 0)
			expIncludeCount = expIncludeCount - 1;
		if (expIncludeCount < Integer.MIN_VALUE)
			expIncludeCount = Integer.MIN_VALUE;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.cgh.dal.persistence.hibernate.Entity#getEntityName()
	 */
	public String getEntityName() {
		// Returns the value of the first metadata row whose attribute name equals "name", ignoring
		// case, and an empty string when there is no such row. Every metadata row must have a
		// non-null id and attribute name.
		String name = "";

		for (Iterator iterator = dnaMicroarrayMetadatas.iterator(); iterator
				.hasNext();) {

			DnaMicroarrayMetadata metaData = (DnaMicroarrayMetadata) iterator
					.next();

			if (metaData.getId().getAttributeName().equalsIgnoreCase("name")) {
				name = metaData.getValue();
				break;
			}
		}

		return name;
	}

	public String getEntityid() {

		return this.microarrayId;
	}

	public String getEntityType() {

		return "MicroArray";
	}

}
