/*
 * Returns a new PGSQLProbeIdListDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSProbeIdListDAOFactory</code>
 */
public class RDBMSProbeIdListDAOFactory extends ProbeIdListDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLProbeIdListDAO();
	}

}
