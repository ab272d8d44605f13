package com.telvizo.cgh.dal.persistence;

/**
 * Factory for Cyto Report Template Data Access Components.
 * 
 */
public class RDBMSCytoReportTemplateDAOFactory extends CghDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	@Override
	public CghDAO getDAO() {
		// A new template DAO is built on every call; none is reused.
		return new MySQLCytoReportTemplateDAO();
	}

}
