package com.telvizo.qccharttool.metricsevaluation;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The Class ResultData.
 */
public class ResultData {
	
	/** The data. */
	LinkedHashMap<String,ExtractionResult> data = new LinkedHashMap<String,ExtractionResult>();
	
	/**
	 * Instantiates a new result data.
	 */
	public ResultData()
	{
		
	}
	
	/**
	 * Gets the data.
	 * 
	 * @return the data
	 */
	public LinkedHashMap<String, ExtractionResult> getData() {
		return data;
	}
	
	/**
	 * Sets the data.
	 * 
	 * @param data
	 *            the data
	 */
	public void setData(LinkedHashMap<String, ExtractionResult> data) {
		// The passed map is stored by reference, so later addData calls write into the caller's
		// map.
		this.data = data;
	}
	
	/**
	 * Adds the data.
	 * 
	 * @param name
	 *            The name
	 * @param singleResult
	 *            The single result
	 */
	public void addData(String name,ExtractionResult singleResult)
	{
		// An existing name is overwritten, but LinkedHashMap keeps that key at its original
		// insertion position.
		data.put(name, singleResult);
	}
	
	/**
	 * To xml. Only the first extraction result is converted.
	 * 
	 * @return The XML format
	 */
	public String toXML()
	{
		String xml = "";
		ExtractionResult extractionResult;
		// The loop body returns on the first key, so only the first entry in insertion order is
		// converted. The rest are ignored.
		for (Iterator<String> iterator = data.keySet().iterator(); iterator.hasNext();) {
			extractionResult = data.get(iterator.next());
			return extractionResult.toXML();				
		}
		
		// This is reached only when the map is empty, so an empty ResultData yields an empty
		// string.
		return xml;
	}
	
}
