package com.telvizo.cgh.dal.persistence;

/**
 * RDBMSRecordSearchQueryDAOFactory is responsible for creating
 * suitable RDBMS implementation of RecordSearchQueryDAO.
 *
 */
public class RDBMSRecordSearchQueryDAOFactory extends RecordSearchQueryDAOFactory {

	/**
	 * Returns a new PGSQLRecordSearchQueryDAO on each call.
	 */
	public CghDAO getDAO() {
		return new PGSQLRecordSearchQueryDAO();
	}

}
