/*
 * Creates a new PGSQLAutoProcessingDAO, as a CghDAO, on every getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSAutoProcessingDAOFactory extends SpikeInDAOFactory {
	public CghDAO getDAO() {
		return new PGSQLAutoProcessingDAO();
	}
}
