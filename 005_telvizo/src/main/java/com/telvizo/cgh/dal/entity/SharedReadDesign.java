package com.telvizo.cgh.dal.entity;

/**
 * Design that is shared by multiple users and can only be read by other users.
 */
public class SharedReadDesign extends Design
{
	/**
	 * Sets entity type 1 after the Design constructor runs, so the subclass value wins over any
	 * default set there.
	 */
	public SharedReadDesign()
	{
		super();
		// entity type 1: shared read
		setEntityType(1);
	}
}
