/*
 * Provides the table model that QCMetricsTableModel.getModel creates when the persistence layer is
 * not RDBMS. Each query returns zero or null, and this class's own mutators do nothing, so a table
 * bound to it shows no rows or columns.
 */
package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDialog;

/**
 * Table Model for QCMetrics Panel.
 * 
 * 
 */
public class QCMetricsTableModelForStandardEdtn extends QCMetricsTableModel {

	private static final long serialVersionUID = -7757470105360081750L;

	/**
	 * getModel builds this class by name with Class.newInstance, so it needs this public
	 * no-argument constructor; without it getModel logs a fatal error and returns null.
	 */
	public QCMetricsTableModelForStandardEdtn() {
	}
	
	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public int getRowCount() {
		// With zero rows and zero columns, a JTable never asks getValueAt for a cell.
		return 0;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return null;
	}

	@Override
	public double getMetricLowerLimitValue(int rowIndex) {
		return 0;
	}

	@Override
	public double getMetricLowerWarningLimitValue(int rowIndex) {
		return 0;
	}

	@Override
	public String[] getMetricNames() {
		// Callers get null here and from the other array getters, not an empty array, so they must
		// check for null before iterating.
		return null;
	}

	@Override
	public String[] getMetricSetNames() {
		return null;
	}

	@Override
	public double getMetricUpperLimitValue(int rowIndex) {
		return 0;
	}

	@Override
	public double getMetricUpperWarningLimitValue(int rowIndex) {
		return 0;
	}

	@Override
	public double[] getMetricValues(int metric, int microarray) {
		return null;
	}

	@Override
	public String[] getMicroArrayNames() {
		return null;
	}

	@Override
	public String[] getResultStatus() {
		return null;
	}

	@Override
	public void orderRowsByAttribute(String attrName) {
		
	}

	@Override
	public void setMetricSet(String selectedItem) {
		
	}

	@Override
	public void applyChanges() {
		
	}

	@Override
	public String getResultStatusForMetric(int rowIndex, int columnIndex) {
		return null;
	}

	@Override
	public String getSelectedMetricSet() {
		return null;
	}

	@Override
	public void setDialog(CGHDialog dialog) {
		
	}


}
