/*
 * Hands out a new SerializedMetricSetDAO on each getDAO call, typed as CghDAO.
 */
package com.telvizo.cgh.dal.persistence;

public class SerializedMetricSetDAOFactory extends MetricSetDAOFactory{
    @Override
    public CghDAO getDAO(){
        return new SerializedMetricSetDAO();
    }
}
