/*
 * Returns a new PGSQLRecordResultDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSRecordResultDAOFactory</code>
 */
public class RDBMSRecordResultDAOFactory extends CghDAOFactory{

	public CghDAO getDAO() {
		return new PGSQLRecordResultDAO();
	}

}
