/*
 * Defines the storage contract for metric sets, the metrics they hold and their thresholds, with
 * results handed back as Properties, entity objects or ordered maps. Most methods take an Integer
 * id naming a set or a metric. The four migration reads at the end call the ordinary reads on the
 * same object unless a subclass overrides them.
 */
package com.telvizo.cgh.dal.persistence;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.metricsevaluation.MetricEntity;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.metricsevaluation.ThresholdEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

public abstract class MetricSetDAO implements CghDAO {
	
	public abstract Integer addMetricSetEntry(String metricSetName,String desc, String metricSetType, String createdOn)throws CGHException;
	
	/**
	 * Overloaded with the id-based renameMetricSet further down; this name-based form declares no
	 * checked exception, so an implementation cannot throw CGHException from it.
	 */
	public abstract void renameMetricSet(String oldMetricSetName,String newMetricSetName);
	
	public abstract Properties getAllMetricSetNames() throws CGHException;
	
	public abstract MetricSetEntity getMetricSetEntity(Integer id) throws CGHException;
	
	public abstract Integer addNewMetric(MetricEntity m)throws CGHException;
	
	/**
	 * Links a metric that already exists to a set, as opposed to addNewMetric, and gives back a
	 * String rather than an Integer.
	 */
	public abstract String associateExistingMetric(Integer metricSetid, Integer metricId)throws CGHException;
	
	public abstract void addNewThreshold(ThresholdEntity t)throws CGHException;
	
	/**
	 * Results are raw LinkedHashMaps, so entries keep the order the implementation inserted them
	 * in and callers must cast keys and values themselves.
	 */
	public abstract LinkedHashMap getMetrics(Integer groupId)throws CGHException;
	
	public abstract LinkedHashMap getThresholds(Integer metricSetId)throws CGHException;
	
	public abstract LinkedHashMap getUnassociatedMetrics(Integer groupId)throws CGHException;
	
	public abstract void deleteMetricSet(Integer id) throws CGHException;
	
	public abstract void renameMetricSet(Integer id,String newName) throws CGHException;
	
	public abstract void duplicateMetricSet(Integer id,String newName) throws CGHException;
	
	public abstract MetricEntity getMetricEntity(Integer metricId) throws CGHException;
	
	public abstract Properties getListOfMetrics(Integer metricSetId) throws CGHException;
	
	public abstract Properties getListOfAllMetrics() throws CGHException;
	
	public abstract void dissociate(Integer metricSetId,Integer metricId) throws CGHException;
	
	public abstract List<MetricEntity> getListOfDeletableMetrics() throws CGHException;
	
	public abstract void deleteMetric(Integer metricid) throws CGHException;
	
	public abstract Properties getListOfUnassociatedMetricsName(Integer metricSetId) throws CGHException;

	/**
	 * The metric set names of the database being migrated from. A store that is not migrated
	 * from reads its own metric sets.
	 */
	public Properties getAllMetricSetNamesForMigration() throws CGHException {
		return getAllMetricSetNames();
	}

	/**
	 * To read from another source, a subclass overrides this and its three sibling methods
	 * together; overriding only some would mix set names from one store with contents from
	 * another.
	 */
	public MetricSetEntity getMetricSetEntityForMigration(Integer groupId) throws CGHException {
		return getMetricSetEntity(groupId);
	}

	/**
	 * The groupId is passed on as the metricSetId argument of getThresholds, so both ids name the
	 * same set here.
	 */
	public LinkedHashMap getThresholdsForMigration(Integer groupId) throws CGHException {
		return getThresholds(groupId);
	}

	/**
	 * Passes groupId straight to getMetrics, so the result is whatever that method returns,
	 * including null.
	 */
	public LinkedHashMap getMetricsForMigration(Integer groupId) throws CGHException {
		return getMetrics(groupId);
	}
}
