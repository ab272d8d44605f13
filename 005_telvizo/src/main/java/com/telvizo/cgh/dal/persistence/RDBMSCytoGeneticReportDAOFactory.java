package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Cyto Genetic Report Data Access Components.
 *
 */
public class RDBMSCytoGeneticReportDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// A fresh DAO per call, so callers never share DAO state.
		return new MySQLCytoGeneticReportDAO();
	}

}
