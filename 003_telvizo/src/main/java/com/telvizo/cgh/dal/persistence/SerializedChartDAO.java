/*
 * Every read returns null, both usage checks return false, and writes, renames and deletes return
 * without changing anything.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.qccharttool.ui.ChartEntity;

import java.util.Properties;

/** 
 *  Placeholder for serialized chart persistence; every operation is a no-op.
 */
public class SerializedChartDAO extends ChartDAO {
    @Override
	public void delete(String id) {
    }
   
    @Override
	public Object getValue(String id, String columnName, Object auxParams) {
        return null;
    }
    
	public Object getValue(String id, String columnName, Object auxParams, int start, int stop) {
        return null;
    }

    public void setValue(String id, String columnName, Object data, Object auxParams) {
    }

	@Override
	public ChartEntity getChartObject(Integer charttId) {
		return null;
	}

	@Override
	public Properties getListOfCharts() {
		return null;
	}


	@Override
	public void deleteChart(Integer chartId1) {
		
	}

	@Override
	public void setChartObject(ChartEntity chart) {
		
	}

	@Override
	public void renameChart(Integer id, String nuName) {
		
	}

	/**
	 * Callers receive null instead of a ChartEntity, so any code that uses the result must check
	 * it for null first.
	 */
	@Override
	public ChartEntity addNewChartEntry(String ChartName) {
		return null;
	}

    /**
     * Because both checks return false, no query or metric set is ever reported as used by a
     * chart.
     */
    @Override
    public boolean isQueryUsedByChart(Integer qId) {
        return false;
    }

    @Override
    public boolean isMSUsedByChart(Integer msId) {
        return false;
    }

}
