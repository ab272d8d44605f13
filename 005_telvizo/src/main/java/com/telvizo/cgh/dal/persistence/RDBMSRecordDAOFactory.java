package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Record Data Access Components.
 * 
 */
public class RDBMSRecordDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; no instance is cached.
		return new MySQLRecordDAO();
	}

}
