/*
 * Creates a new RDBMSCghNormlizationDAO, as a CghDAO, on every getDAO call.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSCghNormlizationDAOFactory extends CghNormlizationDAOFactory
{
	public CghDAO getDAO()
	{
		return new RDBMSCghNormlizationDAO() ;
	}
}
