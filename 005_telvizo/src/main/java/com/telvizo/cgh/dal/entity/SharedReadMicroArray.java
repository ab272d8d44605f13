package com.telvizo.cgh.dal.entity;

/**
 * MicroArray that is shared by multiple users and can only be read by other users.
 */
public class SharedReadMicroArray extends MicroArray
{
	/**
	 * Sets entity type 1 after the MicroArray constructor, so the subclass value is the one kept.
	 */
	public SharedReadMicroArray()
	{
		super();
		// entity type 1: shared read
		setEntityType(1);
	}
}
