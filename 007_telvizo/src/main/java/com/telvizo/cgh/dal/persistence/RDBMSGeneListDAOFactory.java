/*
 * Returns a new PGSQLGeneListDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSGeneListDAOFactory</code>
 */
public class RDBMSGeneListDAOFactory extends GeneListDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLGeneListDAO();
	}

}
