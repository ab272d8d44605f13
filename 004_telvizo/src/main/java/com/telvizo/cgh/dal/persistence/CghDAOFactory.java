package com.telvizo.cgh.dal.persistence;

/**
 * This is abstract factory class to create different DAO's based on underlying project type.
 */
public abstract class CghDAOFactory 
{
	/**
	 * This always returns null; callers need a subclass factory such as ConfigurationDAOFactory.
	 */
	public static CghDAOFactory getDAOFactory()
	{
		return null;
	}
	
	public abstract CghDAO getDAO();
	
}
