/*
 * Returns a new PGSQLCytoReportTemplateDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSCytoReportTemplateDAOFactory</code>
 */
public class RDBMSCytoReportTemplateDAOFactory extends CghDAOFactory {

	public CghDAO getDAO() {
		return new PGSQLCytoReportTemplateDAO();
	}

}
