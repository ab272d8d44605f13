package com.telvizo.cgh.dal.persistence;

/**
 * Interface for Experiment DAO Factory methods.
 * 
 * 
 */
public class RDBMSExperimentDAOFactory extends ExperimentDAOFactory
{

	/**
	 * Factory method for MySql DAO objects.
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		// Each call returns a new MySQL DAO; nothing is cached or reused.
		return (CghDAO) new MySQLExperimentDAO();
	}

}
