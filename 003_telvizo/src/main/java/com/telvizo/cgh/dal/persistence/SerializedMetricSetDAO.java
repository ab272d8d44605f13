/*
 * Implements MetricSetDAO without keeping any data: every method that returns a value returns
 * null, and every void method returns at once. It overrides none of the migration reads, so those
 * inherited methods call the overrides here and also yield null.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

public class SerializedMetricSetDAO extends MetricSetDAO {

    /**
     * delete, getValue and setValue take String ids and column names, unlike the Integer-keyed
     * metric-set methods.
     */
    public void delete(String id) {
    }
    
    public Object getValue(String id, String columnName, Object auxParams) {
        return null;
    }
    
    public Object getValue(String id, String columnName, Object auxParams, int start, int stop) {
        return null;
    }

    public void setValue(String id, String columnName, Object data, Object auxParams) {
    }

	public Properties getAllMetricSetNames() {
		return null;
	}

	public void renameMetricSet(String oldMetricSetName,
			String newMetricSetName) {
		
	}

	/**
	 * Returns null instead of an Integer, so a caller that unboxes the result to an int would get
	 * a NullPointerException.
	 */
	public Integer addNewMetric(MetricEntity m) throws CGHException {
		return null;
	}

	public void addNewThreshold(ThresholdEntity t) throws CGHException {
		
	}

	/**
	 * Returns null rather than a status string, so callers comparing the result must use null-safe
	 * checks.
	 */
	public String associateExistingMetric(Integer metricSetid, Integer metricId)
			throws CGHException {
		return null;
	}

	public void deleteMetric(Integer metricid) throws CGHException {
		
	}

	public void deleteMetricSet(Integer id) throws CGHException {
		
	}
	
	public void dissociate(Integer metricSetId, Integer metricId)
			throws CGHException {
		
	}

	public void duplicateMetricSet(Integer id, String newName)
			throws CGHException {
		
	}

	public Properties getListOfAllMetrics() throws CGHException {
		return null;
	}

	public Properties getListOfMetrics(Integer metricSetId) throws CGHException {
		return null;
	}

	/**
	 * Returns null, not an empty list, so looping over the result directly throws
	 * NullPointerException.
	 */
	public List<MetricEntity> getListOfDeletableMetrics() throws CGHException {
		return null;
	}

	public Properties getListOfUnassociatedMetricsName(Integer metricSetId)
			throws CGHException {
		return null;
	}

	public MetricEntity getMetricEntity(Integer metricId) throws CGHException {
		return null;
	}

	/**
	 * getMetrics, getThresholds and getUnassociatedMetrics all return null, and
	 * getMetricsForMigration and getThresholdsForMigration pass that null straight back to their
	 * callers.
	 */
	public LinkedHashMap getMetrics(Integer groupId) throws CGHException {
		return null;
	}

	public MetricSetEntity getMetricSetEntity(Integer id) throws CGHException {
		return null;
	}

	public LinkedHashMap getThresholds(Integer metricSetId)
			throws CGHException {
		return null;
	}

	public LinkedHashMap getUnassociatedMetrics(Integer groupId)
			throws CGHException {
		return null;
	}

	public void renameMetricSet(Integer id, String newName)
			throws CGHException {
		
	}

	/**
	 * Declares CGHException but never throws it; it returns null in place of an Integer id.
	 */
	public Integer addMetricSetEntry(String metricSetName,String desc, String metricSetType, String createdOn) throws CGHException{
		return null;
	}


}
