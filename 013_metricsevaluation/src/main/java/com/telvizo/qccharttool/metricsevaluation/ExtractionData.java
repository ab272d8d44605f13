/*
 * Holds one extraction's column values keyed by column name, along with its name; EvaluationEngine
 * looks up expression columns in this map and files results under that name.
 */
package com.telvizo.qccharttool.metricsevaluation;

import java.util.HashMap;

public class ExtractionData {
	HashMap<String,DataValue> data=new HashMap<String,DataValue>();
	String extractionName;

	public HashMap<String, DataValue>  getData() {
		return data;
	}

	public void setData(HashMap<String,DataValue> data) {
		this.data = data;
	}

	public String getExtractionName() {
		return extractionName;
	}

	public void setExtractionName(String extractionName) {
		this.extractionName = extractionName;
	}

	/**
	 * put replaces any earlier value stored under the same name.
	 */
	public void addNameValue(String name,DataValue value){
		data.put(name, value);
	}
}
