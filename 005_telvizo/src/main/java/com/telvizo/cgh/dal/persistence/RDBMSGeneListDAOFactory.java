package com.telvizo.cgh.dal.persistence;

public class RDBMSGeneListDAOFactory
{
	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// A fresh DAO per call, so callers never share DAO state.
		return (CghDAO) new MySQLGeneListDAO();
	}
}
