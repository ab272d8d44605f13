/*
 * Gives the reference-sample DAO backed by PostgreSQL, creating a new instance per call.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * Implementation for RDBMS.
 *
 */
public class RDBMSReferenceSampleDAOFactory extends ReferenceSampleDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLReferenceSampleDAO();
	}

}
