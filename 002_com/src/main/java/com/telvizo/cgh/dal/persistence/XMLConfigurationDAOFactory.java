package com.telvizo.cgh.dal.persistence;

/**
 * CghDAOFactory that creates XMLConfigurationDAO object.
 * 
 *
 */
public class XMLConfigurationDAOFactory extends ConfigurationDAOFactory {
	/**
	 * Each call returns a new DAO.
	 */
	@Override
	public CghDAO getDAO()
	{
		return new XMLConfigurationDAO();
	}
}
