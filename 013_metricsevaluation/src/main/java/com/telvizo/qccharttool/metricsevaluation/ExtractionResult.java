package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 
 * This class is used to store the results for a given metric set
 */
public class ExtractionResult implements Serializable {

	/**
	 * Keyed by metric name; the LinkedHashMap keeps insertion order, so metrics appear in the XML
	 * in the order they were added. Adding a name again replaces the earlier result.
	 */
	LinkedHashMap<String,MetricResult> result;
	String metricSetName = "";
	String designNo = "";
	
	Integer poorCount = 0;	
	Integer excellentCount = 0;
	Integer goodCount = 0;

	public ExtractionResult()
	{
		result = new LinkedHashMap<String,MetricResult>();
	}
	/**
	 * Get the collection of MetricResults
	 */
	public LinkedHashMap<String,MetricResult> getResult() {
		return result;
	}


	/**
	 * Set the collection of MetricResults
	 */
	public void setResult(LinkedHashMap<String, MetricResult> result) {
		this.result = result;
	}
	
	/**
	 * Adds a MetricResult to the collection of MetricResults
	 * 
	 * @param name - name of the metric for which the result is being added
	 * @param metric - MetricResult object
	 */
	public void addResult(String name, MetricResult metric)	{
		result.put(name,metric);
	}

	/**
	 * Builds one Extraction element holding the three range counts followed by every metric
	 * element. The counts are recomputed first, so results added since the last call are included.
	 */
	public String toXML()
	{
		getSummaryOfMetricResult();
		// The Ordinal attribute is always written as "1".
		String xml = "<Extraction Ordinal = \""+ "1" + "\" MetricSetName = \"";
		xml	= xml + this.getMetricSetName() + "\"";
		xml = xml + " Metrics_InExcellentRange = ";
		xml = xml + "\"" + excellentCount.toString() + "\"";
		
		
		xml = xml + " Metrics_InGoodRange = ";
		xml = xml + "\"" + goodCount.toString() + "\"";
		
		xml = xml + " Metrics_InPoorRange = ";
		xml = xml + "\"" + poorCount.toString() + "\"";
		
		xml = xml + ">";
		xml = xml + getIndividualMetricResultXML();
		xml = xml +  toXMLCloseTag();
		return xml;
	}
	
	public String toXMLCloseTag()
	{
		return "</Extraction>";
	}

	/**
	 * Gets the name of the metricset  which corresponds to the  result
	 */
	public String getMetricSetName() {
		return metricSetName;
	}

	/**
	 * Set the name of the metricset  which corresponds to the  result
	 * @param metricSetName
	 */	
	public void setMetricSetName(String metricSetName) {
		this.metricSetName = metricSetName;
	}

	/**
	 * Gets the designno  of the test data  which corresponds to the  result
	 */
	public String getDesignNo() {
		return designNo;
	}

	/**
	 * Set the designno of the test data  which corresponds to the  result
	 * @param designNo
	 */	
	public void setDesignNo(String designNo) {
		this.designNo = designNo;
	}
	
	/**
	 * Gets the summary values for attributes like 
	 * PoorCount , GoodCount and ExcellentCount
	 */	
	public void getSummaryOfMetricResult()
	{
		// Counts are reset before counting so that repeated calls do not accumulate. For example,
		// calling toXML twice on two Poor results still reports 2, not 4.
		poorCount = 0;
    	excellentCount = 0;
    	goodCount = 0;
		
		Set<Entry<String,MetricResult>> entrySet = result.entrySet();
		if(entrySet.size() > 0)
		{
			
			Iterator<Entry<String,MetricResult>> allUserDetails = entrySet.iterator();
			while(allUserDetails.hasNext())
			{	  
				 Entry<String,MetricResult> newEntity = allUserDetails.next();
				 MetricResult metricResult = newEntity.getValue();
				 
				 // Index 0 of QcMetricResultStatus is counted as Poor, 1 as Good and 2 as
				 // Excellent. A result matching none of them is left out of all three counts.
				 if(CGHUtil.QcMetricResultStatus[0].equals(metricResult.getResult()))
				 {
					 poorCount = poorCount +1;
				 }
				 else if(CGHUtil.QcMetricResultStatus[1].equals(metricResult.getResult()))
				 {
					 goodCount = goodCount +1;
				 }	
				 else if(metricResult.getResult().equals(CGHUtil.QcMetricResultStatus[2]))
				 {
					 excellentCount = excellentCount +1;
				 }				 
			} 				
		}		
		
		
		
	}
	
	/**
	 * Gets the xml representation of MetricResult
	 */		
	public String getIndividualMetricResultXML()
	{
		// Returns an empty string when there are no results, giving an Extraction element with no
		// children.
		String finalXML = "";
		Set<Entry<String,MetricResult>> entrySet = result.entrySet();
		if(entrySet.size() > 0)
		{
			
			Iterator<Entry<String,MetricResult>> allUserDetails = entrySet.iterator();
			while(allUserDetails.hasNext())
			{	  
				 Entry<String,MetricResult> newEntity = allUserDetails.next();
				 MetricResult metricResult = newEntity.getValue();
				 finalXML = finalXML.concat(metricResult.toXML());
			} 				
		}		
		return finalXML;		
	}
}
