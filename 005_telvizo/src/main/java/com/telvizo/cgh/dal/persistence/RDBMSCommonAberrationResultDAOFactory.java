package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Common Aberration Result Data Access Components.
 * 
 */
public class RDBMSCommonAberrationResultDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Each call builds a new MySQL DAO; no instance is cached.
		return new MySQLCommonAberrationResultDAO();
	}

}
