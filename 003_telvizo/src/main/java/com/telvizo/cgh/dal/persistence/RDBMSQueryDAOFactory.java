/*
 * Hands out a new MYSQLQueryDAO on each getDAO call, with no caching.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSQueryDAOFactory extends QueryDAOFactory {
    @Override
	public CghDAO getDAO() {
        return new MYSQLQueryDAO();
    }
}
