/*
 * Carries the two inputs of one evaluation run, the metric set and the extraction set;
 * EvaluationEngine reads both from here each time it evaluates.
 */
package com.telvizo.qccharttool.metricsevaluation;

public class EvaluationData {

	MetricSetEntity metricSetObject;
	ExtractionSetData extractionSetDataObject;

	public ExtractionSetData getExtractionSetDataObject() {
		return extractionSetDataObject;
	}

	public MetricSetEntity getMetricSetObject() {
		return metricSetObject;
	}

	public void setExtractionSetDataObject(ExtractionSetData extractionSetDataObject) {
		this.extractionSetDataObject = extractionSetDataObject;
	}

	public void setMetricSetObject(MetricSetEntity metricSetObject) {
		this.metricSetObject = metricSetObject;
	}
}
