package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Default Setting Data Access Components.
 * 
 */
public class RDBMSDefaultSettingDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; callers get no shared instance.
		return new MySQLDefaultSettingDAO();
	}

}
