/*
 * Returns a new PGSQLWorkflowJobDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSWorkflowJobDAOFactory</code>
 */
public class RDBMSWorkflowJobDAOFactory extends CghDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLWorkflowJobDAO();
	}

}
