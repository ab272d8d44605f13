package com.telvizo.cgh.dal.persistence;

/**
 * Supplies a new PGSQLAberrantIntervalDAO on every call.
 */
public class RDBMSAberrantIntervalDAOFactory extends CghDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLAberrantIntervalDAO();
	}
}
