package com.telvizo.cgh.dal.entity;

/**
 * Filter that is shared by multiple users and can only be read by other users.
 */
public class SharedReadFilter extends Filter
{
	/**
	 * Sets entity type 1 after the Filter constructor, so the subclass value is the one kept.
	 */
	public SharedReadFilter()
	{
		super();
		// entity type 1: shared read
		setEntityType(1);
	}
}
