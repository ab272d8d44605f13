/*
 * Returns a new PGSQLDesignDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSDesignDAOFactory</code>
 */
public class RDBMSDesignDAOFactory extends DesignDAOFactory {
	public CghDAO getDAO() {
		return new PGSQLDesignDAO();
	}

}
