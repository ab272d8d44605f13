package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.dal.persistence.hibernate.MySQLGlobalSettingsHistoryDAO;

/**
 * Factory for Global Settings History Data Access Components.
 * 
 */
public class RDBMSGlobalSettingsHistoryDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// This DAO comes from the hibernate subpackage, unlike the MySQL DAOs these factories
		// build.
		return new MySQLGlobalSettingsHistoryDAO();
	}

}
