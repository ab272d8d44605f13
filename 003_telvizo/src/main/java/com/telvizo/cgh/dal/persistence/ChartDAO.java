/*
 * Abstract contract for storing charts as ChartEntity objects: create one from a name, load and
 * save by id, rename, list and delete, and report whether a given query or metric set id is used
 * by a chart. Every operation reports failure through CGHException.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.ui.ChartEntity;

import java.util.Properties;

public abstract class ChartDAO implements CghDAO {

    public abstract ChartEntity addNewChartEntry(String chartName) throws CGHException;

    public abstract ChartEntity getChartObject(Integer chartId) throws CGHException;

    public abstract void setChartObject(ChartEntity chartEntity) throws CGHException;

    public abstract void renameChart(Integer chartId, String chartName) throws CGHException;

    public abstract Properties getListOfCharts() throws CGHException;


    //delete
    public abstract void deleteChart(Integer chartId) throws CGHException;


    //others
    public abstract boolean isQueryUsedByChart(Integer queryId) throws CGHException;

    public abstract boolean isMSUsedByChart(Integer metricSetId) throws CGHException;
    
    
}
