/*
 * Hands out a new PGSQLMetricSetDAO on each getDAO call, with no caching.
 */
package com.telvizo.cgh.dal.persistence;

public class RDBMSMetricSetDAOFactory extends MetricSetDAOFactory {
    @Override
	public CghDAO getDAO() {
        return new PGSQLMetricSetDAO();
    }
}
