/*
 * Returns a new PGSQLSpikeInDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSSpikeInDAOFactory</code>
 */
public class RDBMSSpikeInDAOFactory extends SpikeInDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLSpikeInDAO();
	}

}
