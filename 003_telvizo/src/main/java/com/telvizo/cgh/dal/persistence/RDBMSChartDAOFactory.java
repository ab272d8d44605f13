/*
 * Hands out a new MYSQLChartDAO on each getDAO call, with no caching.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSChartDAOFactory extends CghDAOFactory {
    @Override
	public CghDAO getDAO() {
        return new MYSQLChartDAO();
    }
}
