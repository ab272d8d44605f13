/*
 * Returns a new PGSQLRecordResultDAO, the same DAO type as RDBMSRecordResultDAOFactory.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSRecordDAOFactory</code>
 */
public class RDBMSRecordDAOFactory extends CghDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLRecordResultDAO();
	}

}
