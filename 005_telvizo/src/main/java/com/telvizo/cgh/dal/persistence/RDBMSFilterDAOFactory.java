package com.telvizo.cgh.dal.persistence;

/**
 * Interface for Filter DAO Factory methods
 * 
 * 
 */
public class RDBMSFilterDAOFactory extends FilterDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; no instance is cached.
		return new MySQLFilterDAO();
	}

}
