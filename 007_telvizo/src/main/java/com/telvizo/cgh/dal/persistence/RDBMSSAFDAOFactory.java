/*
 * Returns a new PGSQLSAFDAO on each getDAO call, as a SpikeInDAOFactory.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSSAFDAOFactory</code>
 */
public class RDBMSSAFDAOFactory extends SpikeInDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLSAFDAO();
	}

}
