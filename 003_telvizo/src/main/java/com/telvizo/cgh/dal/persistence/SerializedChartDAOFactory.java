/*
 * Hands out a new SerializedChartDAO on each getDAO call, typed as CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedChartDAOFactory extends MetricSetDAOFactory {

    @Override
    public CghDAO getDAO() {
        return new SerializedChartDAO();
    }
}
