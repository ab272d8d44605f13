/*
 * Supplies a fresh RDBMSConfigurationDAO on each getDAO call, for configuration access.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSConfigurationDAOFactory</code>
 */
public class RDBMSConfigurationDAOFactory extends ConfigurationDAOFactory {
    
	public CghDAO getDAO() {
		return new RDBMSConfigurationDAO();
	}

}
