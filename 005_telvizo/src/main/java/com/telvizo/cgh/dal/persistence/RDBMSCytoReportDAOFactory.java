package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Cyto Report Data Access Components.
 */
public class RDBMSCytoReportDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; nothing is cached here.
		return new MySQLCytoReportDAO();
	}

}
