/*
 * Always instantiates RDBMSWorkflowJobDAOFactory reflectively, without consulting the persistence
 * source properties. Any failure prints a stack trace and returns null.
 */
package com.telvizo.cgh.dal.persistence;

public abstract class WorkflowStatusDAOFactory extends CghDAOFactory 
{
	public static CghDAOFactory getDAOFactory()
	{
		Class daoFactoryClass = null;
		CghDAOFactory daoFactory = null;
		try
		{
			daoFactoryClass = Class.forName("com.telvizo.cgh.dal.persistence.RDBMSWorkflowJobDAOFactory");
			daoFactory = (CghDAOFactory) daoFactoryClass.getConstructor().newInstance();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return daoFactory;
		
	}
	
	
	/**
	 * Redeclared abstract here, so every concrete subclass must supply getDAO.
	 */
	@Override
	public abstract CghDAO getDAO();
	

}
