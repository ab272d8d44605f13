package com.telvizo.qccharttool.metricsevaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

class EvaluationEngineTest {

	/** Evaluates one metric over one extraction holding col1 and col2, as the QC chart tool does. */
	private static MetricResult evaluate(String expression, String col1, String col2, ThresholdEntity threshold) {
		ExtractionData extraction = new ExtractionData();
		extraction.setExtractionName("ext1");
		extraction.addNameValue("col1", value(col1));
		if (col2 != null) {
			extraction.addNameValue("col2", value(col2));
		}
		ExtractionSetData extractions = new ExtractionSetData();
		extractions.addExtractionData("ext1", extraction);

		MetricEntity metric = new MetricEntity("metric1");
		metric.setExpression(expression);
		// The metric id, the metrics key and the thresholds key are all 1, so the threshold
		// applies to this metric.
		metric.setMetricId(1);
		LinkedHashMap metrics = new LinkedHashMap();
		metrics.put(1, metric);
		LinkedHashMap thresholds = new LinkedHashMap();
		if (threshold != null) {
			thresholds.put(1, threshold);
		}
		MetricSetEntity metricSet = new MetricSetEntity();
		metricSet.setMetricsMap(metrics);
		metricSet.setThresholdsMap(thresholds);

		EvaluationData input = new EvaluationData();
		input.setExtractionSetDataObject(extractions);
		input.setMetricSetObject(metricSet);
		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(input);
		return engine.evaluate().getData().get("ext1").getResult().get("metric1");
	}

	private static DataValue value(String text) {
		DataValue value = new DataValue();
		value.setValue(text);
		value.setValueType("Double");
		return value;
	}

	private static ThresholdEntity limits(Double upper, Double upperWarning, Double lowerWarning, Double lower) {
		// Only the four limits vary, and they sit ninth to twelfth in the constructor's argument
		// list.
		return new ThresholdEntity(1, 1, 0, 0, null, null, null, null, upper, upperWarning, lowerWarning, lower,
				"query", "owner", 1, null, null);
	}

	@Test
	void metricValueIsRatedAgainstItsLimits() {
		// With limits 0, 2, 8 and 10, 7 lies between the warning limits (Excellent). 9 and 1 lie
		// between a warning and a hard limit (Good), and 11 and -1 lie outside the hard limits
		// (Evaluate).
		ThresholdEntity threshold = limits(10.0, 8.0, 2.0, 0.0);
		MetricResult result = evaluate("col1+col2", "3", "4", threshold);
		assertEquals(7.0, result.getValue(), 1e-9);
		assertEquals("Excellent", result.getResult());
		assertEquals("Good", evaluate("col1+col2", "5", "4", threshold).getResult());
		assertEquals("Evaluate", evaluate("col1+col2", "6", "5", threshold).getResult());
		assertEquals("Good", evaluate("col1+col2", "0.5", "0.5", threshold).getResult());
		assertEquals("Evaluate", evaluate("col1-col2", "1", "2", threshold).getResult());
	}

	@Test
	void onlyHardLimitsRateInRangeAsGood() {
		// 2 * 3 = 6 is inside the hard limits; with no warning limits it rates Good, not
		// Excellent.
		assertEquals("Good", evaluate("col1*col2", "2", "3", limits(10.0, null, null, 0.0)).getResult());
	}

	@Test
	void metricWithoutThresholdOrColumnIsNotAvailable() {
		// Without a threshold the result is NA even though the value can be computed.
		assertEquals("NA", evaluate("col1", "3", null, null).getResult());
		// A column the expression names but the extraction lacks gives no value at all.
		MetricResult missing = evaluate("col1+col2", "3", null, limits(10.0, 8.0, 2.0, 0.0));
		assertNull(missing.getValue());
		assertEquals("NA", missing.getResult());
	}
}
