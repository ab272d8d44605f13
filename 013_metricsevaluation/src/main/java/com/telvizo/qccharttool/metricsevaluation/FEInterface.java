/*
 * Runs one evaluation: metrics come from metricsXML, Stat values from inputXML are stored under
 * extractionName, and the engine's result is returned as XML.
 */
package com.telvizo.qccharttool.metricsevaluation;

public class FEInterface {
	
	public static String MetricEvaluation(String inputXML,String metricsXML, String extractionName)
	{
	MetricSetEntity metricSet = new MetricSetEntity();
	// Both loaders catch their own parse errors, so bad XML gives partial data here rather than an
	// exception.
	metricSet.loadMetricSetFromXML(metricsXML);
	
	ExtractionSetData extractionSetData = new ExtractionSetData();
	extractionSetData.addExtractionDataFromXML(inputXML, extractionName);
	
	EvaluationData inputData = new EvaluationData();
	inputData.setExtractionSetDataObject(extractionSetData);
	inputData.setMetricSetObject(metricSet);
	
	EvaluationEngine engine = new EvaluationEngine();
	engine.setEvaluationDataObject(inputData);
	
	ResultData resultData  = engine.evaluate();
	return resultData.toXML();
}
}
