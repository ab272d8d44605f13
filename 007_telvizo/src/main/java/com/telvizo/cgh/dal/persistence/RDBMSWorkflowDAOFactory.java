/*
 * Returns a new PGSQLAnalysisMethodDAO for workflows on each getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSWorkflowDAOFactory</code>
 */
public class RDBMSWorkflowDAOFactory extends WorkflowDAOFactory {
	public CghDAO getDAO() {
		return new PGSQLAnalysisMethodDAO();
	}

}
