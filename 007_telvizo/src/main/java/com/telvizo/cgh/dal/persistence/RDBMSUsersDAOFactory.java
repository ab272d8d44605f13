/*
 * Returns a new PGSQLUsersDAO on each getDAO call; the factory holds no state.
 */
package com.telvizo.cgh.dal.persistence;

/**
 * <code>RDBMSUsersDAOFactory</code>
 */
public class RDBMSUsersDAOFactory extends UsersDAOFactory{
	public CghDAO getDAO() {
		return new PGSQLUsersDAO();
	}

}
