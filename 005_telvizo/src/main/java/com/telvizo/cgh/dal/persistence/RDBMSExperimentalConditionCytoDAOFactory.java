package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Experimental Condition Cyto Data Access Components.
 * 
 */
public class RDBMSExperimentalConditionCytoDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// Each call builds a new MySQL DAO; no instance is kept between calls.
		return new MySQLExperimentalConditionCytoDAO();
	}

}
