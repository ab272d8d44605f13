/*
 * Returns a new PGSQLStandardNotesDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSStdNotesDAOFactory</code>
 */
public class RDBMSStdNotesDAOFactory extends CghDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLStandardNotesDAO();
	}

}
