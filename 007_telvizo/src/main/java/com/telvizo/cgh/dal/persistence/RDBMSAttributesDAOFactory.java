/*
 * Creates a new PGSQLAttributesDAO, as a CghDAO, on every getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSAttributesDAOFactory extends AttributesDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLAttributesDAO();
	}
}
