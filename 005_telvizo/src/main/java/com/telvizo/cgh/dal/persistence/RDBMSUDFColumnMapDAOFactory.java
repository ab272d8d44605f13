package com.telvizo.cgh.dal.persistence;

/**
 * Factory for UDF Column Map Data Access Components.
 * 
 */
public class RDBMSUDFColumnMapDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// Each call builds a new MySQL DAO; nothing is kept between calls.
		return (CghDAO) new MySQLUDFColumnMapDAO();
	}
}
