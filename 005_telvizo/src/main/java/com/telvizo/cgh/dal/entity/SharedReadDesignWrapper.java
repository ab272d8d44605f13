package com.telvizo.cgh.dal.entity;

/**
 * Wrapper for shared read design that contains the readDesign object
 */
public class SharedReadDesignWrapper extends DesignWrapper
{
	/**
	 * Sets entity type 1 after the DesignWrapper constructor, so the subclass value is the one
	 * kept.
	 */
	public SharedReadDesignWrapper()
	{
		super();
		// entity type 1: shared read
		setEntityType(1);
	}
}
