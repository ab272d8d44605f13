/*
 * Small driver routines that each build sample inputs for the metric-evaluation classes, run them,
 * and report the outcome through the log4j logger or standard output. The fullest path is FE. It
 * clears a text log on drive C, then appends a start line. It reads a metric XML file and an input
 * XML file, loads the input XML into an ExtractionSetData, and wraps it with an empty
 * MetricSetEntity in an EvaluationData. It then runs EvaluationEngine.evaluate and prints the XML
 * of the returned ResultData before appending an end line. readFile, deleteFile and appendFile are
 * the file helpers these routines share.
 */
package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.qccharttool.ui.ChartEntity;
import com.telvizo.qccharttool.ui.Chartutility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * The Class Tester.
 */
public class Tester {

	/**
	 * One static logger is shared by every instance, and all debug output of the routines goes to
	 * it.
	 */
	private static Logger objLogger = Logger.getLogger(Tester.class.getName());

	/**
	 * Evaluate metric.
	 * 
	 * @param ul
	 *            the upper limit
	 * @param uwl
	 *            the upper warning limit
	 * @param lwl
	 *            the lower warning limit
	 * @param ll
	 *            the lower limit
	 */
	public void evaluateMetric(Double ul, Double uwl, Double lwl, Double ll) {
		
		// A single DataValue instance is registered under both column names, so col1 and col2
		// share one object holding "0.0".
		DataValue dv = new DataValue();
		dv.setValue("0.0");
		dv.setValueType("Double");

		ExtractionData exdata = new ExtractionData();
		exdata.addNameValue("col1", dv);
		exdata.addNameValue("col2", dv);
		exdata.setExtractionName("ext1");

		ExtractionSetData exSetData = new ExtractionSetData();
		exSetData.addExtractionData("ext1", exdata);

		// The formula refers to the same two column names added to the extraction data above, so
		// evaluation can resolve both from exdata.
		MetricEntity metric = new MetricEntity("metric1", "¿col1¿+¿col2¿", Integer.valueOf(1), "jdoe", new Date(0)
				.toString(), new Date(0).toString());
		metric.setMetricId(1);

		MetricSetEntity metricset = new MetricSetEntity();
		LinkedHashMap metricmap = new LinkedHashMap();

		// The map key 1 matches the id set on the metric just above.
		metricmap.put(1, metric);
		metricset.setMetricsMap(metricmap);

		// An empty threshold map is passed, so this run supplies no limits for metric1.
		LinkedHashMap thresholMap = new LinkedHashMap();

		metricset.setThresholdsMap(thresholMap);

		EvaluationData inputData = new EvaluationData();
		inputData.setExtractionSetDataObject(exSetData);
		inputData.setMetricSetObject(metricset);

		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(inputData);
		engine.evaluate();

	}

	/**
	 * Evaluate expression.
	 */
	public void evaluateExpression() {

		ExpressionEvaluator e = new ExpressionEvaluator();

		double result;
		// calculateDouble returns nothing that is used here; the value is read back from the
		// public result field after each call, so each read must follow its own calculation.
		e.calculateDouble("2+1");
		result = e.result;
		objLogger.debug("2+1 : " + result);

		e.calculateDouble("3-2");
		result = e.result;
		objLogger.debug("3-2 : " + result);

		e.calculateDouble("4*3");
		result = e.result;
		objLogger.debug("4*3 : " + result);

		e.calculateDouble("6/2");
		result = e.result;
		objLogger.debug("6/2 : " + result);

		e.calculateDouble("(3-2)*4");
		result = e.result;
		objLogger.debug("(3-2)*4 : " + result);

		e.calculateDouble("(2-1)*(4-2)");
		result = e.result;
		objLogger.debug("(2-1)*(4-2) : " + result);
	}

	/**
	 * Fill ext data from xml.
	 */
	public void fillExtDataFromXML() {
		ExtractionSetData ex = new ExtractionSetData();
		ex.addExtractionDataFromXML("yo", "array1");
	}

	/**
	 * Xml.
	 */
	public void XML() {
		MetricResult mr = new MetricResult(10.0, "Pass", "Metric1", 1.0, 2.0, 3.0, 4.0);
		objLogger.debug(mr.toXML());
	}

	/**
	 * Fill dummy result data for charting.
	 */
	public void fillDummyResultDataForCharting() {
		ResultData resultdata = new ResultData();

		ExtractionResult extResult1 = new ExtractionResult();
		extResult1.setMetricSetName("Array1");

		MetricResult mr1 = new MetricResult(5.0, "Pass", "Metric1", 3.0, 4.0, 5.0, 6.0);
		MetricResult mr2 = new MetricResult(5.0, "Fail", "Metric2", 4.0, 5.0, 6.0, 7.0);

		extResult1.addResult("Metric1", mr1);
		extResult1.addResult("Metric2", mr2);

		ExtractionResult extResult2 = new ExtractionResult();
		extResult2.setMetricSetName("Array2");

		MetricResult mr3 = new MetricResult(9.0, "Fail", "Metric1", 3.0, 4.0, 5.0, 6.0);
		MetricResult mr4 = new MetricResult(5.0, "Fail", "Metric2", 4.0, 5.0, 6.0, 7.0);

		extResult2.addResult("Metric1", mr3);
		extResult2.addResult("Metric2", mr4);

		resultdata.addData("Array1", extResult1);
		resultdata.addData("Array2", extResult2);

	}

	/**
	 * Chart test.
	 */
	public void chartTest() {
		Chartutility utility = new Chartutility();

		try {
			ChartEntity chart = new ChartEntity();
			chart.setQcchartId(1);
			chart.setQcchartName("JaneDoeChart");
			chart.setAuthor("JaneDoe");
			chart.setOrderByColumn("Col1");

			utility.setChartObject(chart);
			// Reads back by id 1, the same id given to the chart stored on the line before.
			ChartEntity chart2 = utility.getChartObject(1);

			if (chart2 != null) {
				System.out.println(chart2.getQcchartName());

			}

		} catch (CGHException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expression make ready.
	 */
	public void expressionMakeReady() {
		EvaluationEngine engine = new EvaluationEngine();
		// The input has spaces around every token and a function name, so it exercises the
		// preparation step rather than plain arithmetic.
		engine.expressionMakeReady("Abs ( 5 - 2 )");
	}

	/**
	 * Validate expression.
	 */
	public void validateExpression() {
		EvaluationEngine engine = new EvaluationEngine();
		// The input ends with a dangling operator, so the logged status shows how the engine
		// reports an incomplete expression.
		int status = engine.validateExpression("a + ");

		objLogger.debug("status : " + status);
	}

	public void FE() {
		// deleteFile is called only when the log file exists. If it cannot be removed,
		// deleteFile throws IllegalArgumentException and FE stops before any evaluation runs.
		if (new File("c:" + "\\MetricSetEvalLogger.txt").exists()) {
			deleteFile("c:" + "\\MetricSetEvalLogger.txt");
		}
		appendFile("Evaluation Step started");
		String metricsXML = null;
		String inputXML = null;

		// If either readFile call throws, the catch only prints the trace, and the variables not
		// yet assigned stay null.
		try {
			metricsXML = readFile("C:\\MS.xml");
			objLogger.debug("metricsXML : \n\n" + metricsXML);

			inputXML = readFile("C:\\Stat.xml");
			if (inputXML == null) {
				inputXML = "hfgjhghgh";
			}
			objLogger.debug("inputXML : \n\n" + inputXML);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String extractionName = "hfgjhghgh";
		MetricSetEntity metricSet = new MetricSetEntity();

		// Populating extraction data
		ExtractionSetData extractionSetData = new ExtractionSetData();

		// Extraction data is loaded only when the input XML was read; otherwise the engine runs on
		// an empty ExtractionSetData.
		if (inputXML != null) {
			extractionSetData.addExtractionDataFromXML(inputXML, extractionName);
		}

		// Create InputData
		EvaluationData inputData = new EvaluationData();
		inputData.setExtractionSetDataObject(extractionSetData);
		inputData.setMetricSetObject(metricSet);

		// Call Evaluation Engine
		EvaluationEngine engine = new EvaluationEngine();
		engine.setEvaluationDataObject(inputData);
		ResultData resultData = engine.evaluate();
		// ResultData.toXML converts only the first entry of its map, so only one extraction's
		// result is printed.
		String outputXml = resultData.toXML();
		System.out.println("Jdoe::" + outputXml);

		appendFile("Evaluation Step Ended");
	}

	/**
	 * Read file.
	 * 
	 * @param file
	 *            the file
	 * @return the string
	 * @throws IOException
	 *             Signals that an I O exception has occurred.
	 */
	private String readFile(String file) throws IOException {
		BufferedReader reader = null;
		StringBuilder stringBuilder = null;
		try {

			reader = new BufferedReader(new FileReader(file));

			String line = null;
			stringBuilder = new StringBuilder();
			// Each line is followed by the platform separator, so the result always ends with one;
			// for example, lines "a" and "b" give "a" + ls + "b" + ls.
			String ls = System.getProperty("line.separator");

			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
				stringBuilder.append(ls);

			}
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		} finally {
			if (reader != null)
				reader.close();
		}

		return stringBuilder.toString();
	}

	/**
	 * Delete file.
	 * 
	 * @param fileName
	 *            the file name
	 */
	public static void deleteFile(String fileName) {

		// The checks run in a fixed order: existence, then writability, then emptiness for
		// directories. The first one that fails decides the message of the
		// IllegalArgumentException.
		File f = new File(fileName);

		if (!f.exists()) {
			throw new IllegalArgumentException("Delete: no such file or directory: " + fileName);
		}

		if (!f.canWrite()) {
			throw new IllegalArgumentException("Delete: write protected: " + fileName);
		}

		// If it is a directory, make sure it is empty
		if (f.isDirectory()) {
			String[] files = f.list();
			if (files.length > 0) {
				throw new IllegalArgumentException("Delete: directory not empty: " + fileName);
			}
		}

		// Attempt to delete it
		boolean success = f.delete();

		// File.delete reports failure only through its return value, so it is turned into an
		// exception here to match the other checks.
		if (!success) {
			throw new IllegalArgumentException("Delete: deletion failed");
		}
	}

	/**
	 * Append file.
	 * 
	 * @param data
	 *            the data
	 */
	public static void appendFile(String data) {

		FileWriter fstream = null;
		BufferedWriter out = null;
		try {

			// Open file in append mode
			fstream = new FileWriter("c:" + "\\MetricSetEvalLogger.txt", true);
			out = new BufferedWriter(fstream);

			// Each entry ends with a carriage return and line feed, whatever the platform
			// separator is.
			out.write(data + "\r\n");
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		} finally {	
				

			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (fstream != null)
					fstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
