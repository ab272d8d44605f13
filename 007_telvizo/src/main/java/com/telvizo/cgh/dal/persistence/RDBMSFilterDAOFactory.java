/*
 * Returns a new PGSQLFilterDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSFilterDAOFactory</code>
 */
public class RDBMSFilterDAOFactory extends FilterDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLFilterDAO();
	}

}
