package com.telvizo.cgh.dal.persistence;

/**
 * Interface for experiment result DAO Factory methods.
 * 
 * 
 */
public class RDBMSExperimentResultDAOFactory extends ExperimentResultDAOFactory
{

	/**
	 * Factory method for MySql DAO objects.
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// A fresh DAO per call, so callers never share DAO state.
		return (CghDAO) new MySQLExperimentResultDAO();
	}

}
