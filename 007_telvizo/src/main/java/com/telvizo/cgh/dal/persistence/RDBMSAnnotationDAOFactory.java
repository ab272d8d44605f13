/*
 * Creates a new PGSQLClassificationDAO, as a CghDAO, on every getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSAnnotationDAOFactory extends CghDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLClassificationDAO();
	}
}
