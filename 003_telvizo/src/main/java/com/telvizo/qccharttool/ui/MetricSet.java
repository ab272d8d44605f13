/*
 * Plain holder pairing a metric set name with an untyped List of its metrics, read and replaced
 * through getters and setters.
 */
package com.telvizo.qccharttool.ui;

import java.util.List;

public class MetricSet {

	private List Metrics;
	private String MetricSetName;
	
	public List getMetrics() {
		return Metrics;
	}
	public void setMetrics(List metrics) {
		Metrics = metrics;
	}
	public String getMetricSetName() {
		return MetricSetName;
	}
	public void setMetricSetName(String metricSetName) {
		MetricSetName = metricSetName;
	}
}
