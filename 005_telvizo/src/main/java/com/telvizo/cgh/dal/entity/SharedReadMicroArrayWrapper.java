package com.telvizo.cgh.dal.entity;

/**
 * Wrapper for shared read microArray that contains the microArray object
 */
public class SharedReadMicroArrayWrapper extends MicroArrayWrapper
{
	/**
	 * Sets entity type 1 after the MicroArrayWrapper constructor, so the subclass value is the one
	 * kept.
	 */
	public SharedReadMicroArrayWrapper()
	{
		super();
		// entity type 1: shared read
		setEntityType(1);
	}
}
