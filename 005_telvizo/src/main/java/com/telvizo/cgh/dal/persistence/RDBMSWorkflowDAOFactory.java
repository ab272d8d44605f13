package com.telvizo.cgh.dal.persistence;

public class RDBMSWorkflowDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; no instance is cached.
		return (CghDAO) new MySQLWorkflowDAO();
	}
}
