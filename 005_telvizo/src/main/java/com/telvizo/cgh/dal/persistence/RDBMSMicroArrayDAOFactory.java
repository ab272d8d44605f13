package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.util.CGHUtil;

/**
 * Interface for Microarray DAO Factory methods
 * 
 */
public class RDBMSMicroArrayDAOFactory extends MicroArrayDAOFactory
{

	/**
	 * Factory method for MySql DAO objects
	 * 
	 * @see com.telvizo.cgh.dal.persistence.CghDAOFactory#getDAO()
	 */
	public CghDAO getDAO() {
		CGHUtil.getProperty("RDBMS_VENDOR");
		CghDAO dao = null;

		// only the MySQL DAO is provided, whatever the vendor
		dao = new MySQLMicroarrayDAO();

		// A new DAO is built per call; no instance is shared between callers.
		return dao;
	}

}
