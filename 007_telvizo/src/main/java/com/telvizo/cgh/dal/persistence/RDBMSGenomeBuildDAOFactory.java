/*
 * Returns a new PGSQLGenomeBuildDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSGenomeBuildDAOFactory</code>
 */
public class RDBMSGenomeBuildDAOFactory extends GenomeBuildDAOFactory {
	public CghDAO getDAO() {
		return new PGSQLGenomeBuildDAO();
	}
}
