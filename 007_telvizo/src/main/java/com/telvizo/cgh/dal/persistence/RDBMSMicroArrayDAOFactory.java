/*
 * Returns a new PGSQLMicroArrayDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSMicroArrayDAOFactory</code>
 */
public class RDBMSMicroArrayDAOFactory extends MicroArrayDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLMicroArrayDAO();
	}

}
