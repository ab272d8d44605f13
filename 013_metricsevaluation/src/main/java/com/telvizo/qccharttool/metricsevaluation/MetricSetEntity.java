/*
 * Holds one metric set's name, category, type and description, plus two ordered maps built from
 * XML: metric position to MetricEntity and metric position to ThresholdEntity. Both loaders read
 * the set-level attributes first, then walk the Metric elements in document order. Each metric
 * gets the 1-based id i + 1 in both maps, so a metric and its thresholds share an id. One loader
 * parses an XML string and the other reads an already parsed JDOM element. Each builds new maps,
 * installs them only after every Metric has been read, and reports failure by printing the stack
 * trace.
 */
package com.telvizo.qccharttool.metricsevaluation;

import com.telvizo.cgh.exception.CGHException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Pojo class with setters and getters for Metric set table.
 * This class also consists of a method which populates the attributes of this class
 * from a metric XML string. 
 */

public class MetricSetEntity implements Serializable {

	/**
	 * Fixed so that serialized instances stay compatible across recompiles that keep the same
	 * field layout.
	 */
	private static final long serialVersionUID = 8984262870413714532L;

	private Integer groupId;
	private String groupName;
	/**
	 * Starts empty, and the loaders overwrite it only with a non-empty attribute, so an absent
	 * attribute keeps the earlier value.
	 */
	private String category = "";
	private String listOfMetrics;
	/**
	 * Raw map from the 1-based metric id (an Integer) to MetricEntity; iteration follows document
	 * order.
	 */
	private LinkedHashMap metricsMap;
	/**
	 * Maps the same ids to ThresholdEntity. The string loader keys by Integer and the JDOM loader
	 * by the id's String form, so lookups must match the loader that was used.
	 */
	private LinkedHashMap thresholdsMap;
	private String description = "";
	private String metricSetType;

	public MetricSetEntity() {
	}

	public MetricSetEntity(String groupName, String category) {
		this.groupName = groupName;
		this.category = category;
	}

	public MetricSetEntity(String groupName, String category,
			String listOfMetrics, String description, String type) {
		this.groupName = groupName;
		this.category = category;
		this.listOfMetrics = listOfMetrics;
		this.description = description;
		this.metricSetType = type;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCategory() {
		if (category != null)
			return category;
		else
			return "";
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getListOfMetrics() {
		return listOfMetrics;
	}

	public void setListOfMetrics(String listOfMetrics) {
		this.listOfMetrics = listOfMetrics;
	}

	/**
	 * Declares CGHException although it only returns the field, so callers still have to catch or
	 * declare it.
	 */
	public LinkedHashMap getMetricsMap() throws CGHException {
		return metricsMap;
	}

	public void setMetricsMap(LinkedHashMap metricsMap) {
		this.metricsMap = metricsMap;
	}

	/**
	 * Typed as HashMap, but the object is the LinkedHashMap set below, so iteration still follows
	 * metric order.
	 */
	public HashMap getThresholdsMap() {
		return thresholdsMap;
	}

	public void setThresholdsMap(LinkedHashMap thresholdsMap) {
		this.thresholdsMap = thresholdsMap;
	}

	/**
	 * Create Metrics Map containing metric id and metric entity. Also create
	 * Threshold Map containing metric id and threshold entity.
	 */
	public void loadMetricSetFromXML(String xmlString) {
		// One catch covers parser setup, parsing and every number conversion, so a single bad
		// value abandons the whole set rather than one metric.
		try {
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			   // Do not resolve external entities or DTDs
			   dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			   dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			   dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			   dbf.setExpandEntityReferences(false);
			   DocumentBuilder db = dbf.newDocumentBuilder();
			   InputSource is = new InputSource();
			   is.setCharacterStream(new StringReader(xmlString));
		
		String attrib = null;		 
		LinkedHashMap metricMap = new LinkedHashMap();
		LinkedHashMap thresholdMap = new LinkedHashMap();
		
		// getElementsByTagName searches the whole tree, so MetricSet elements match at any depth;
		// if there are several, the last one's Name wins.
		Document doc = db.parse(is);			   
		NodeList nodes = doc.getElementsByTagName("MetricSet");
		for (int i = 0; i < nodes.getLength(); i++) { 
			Element element = (Element) nodes.item(i);			
			
			   attrib = element.getAttribute("Name");
			   this.setGroupName(attrib);			   
			   
			   attrib = element.getAttribute("CreatedOn");
			   if(!attrib.equals(""))
			   {
				   this.setCategory(attrib);
			   }
			   
			   attrib = element.getAttribute("Type");
			   if(!attrib.equals(""))
			   {
				   this.setMetricSetType(attrib);
			   }		   
		}

		// Metric elements are also found anywhere in the document, so metrics under different
		// MetricSet elements share one numbering.
		nodes = doc.getElementsByTagName("Metric");

		for (int i = 0; i < nodes.getLength(); i++) {
			
			MetricEntity metric = new MetricEntity();
			ThresholdEntity threshold = new ThresholdEntity();			
			   Element element = (Element) nodes.item(i);
			   			   
			   // Example: the third Metric (i = 2) gets id 3 in both maps, which ties the metric
			   // to its thresholds.
			   metric.setMetricId(i + 1);
			   threshold.setMetricId(i + 1);
					   			   
			   attrib = element.getAttribute("Name");
			   metric.setMetricName(attrib);			   

			   attrib = element.getAttribute("Expression");
			   metric.setExpression(attrib);	
			   
			   // getAttribute returns an empty string for a missing attribute, and that maps to
			   // null. "2" becomes 2, while "2.0" or "x" makes parseInt throw and ends the load.
			   attrib = element.getAttribute("ThresholdType");
			   if(attrib.equals(""))
			   threshold.setThresholdType(null);
			   else
				   threshold.setThresholdType(Integer.parseInt(attrib));
			   
			   attrib = element.getAttribute("StatisticType");
			   if(attrib.equals(""))
			   threshold.setCalculationType(null);
			   else
				   threshold.setCalculationType(Integer.parseInt(attrib));
			   
			   attrib = element.getAttribute("UpperLimitConst");
			   // The text -10000.00000 is the marker MetricResult writes for a missing limit, so
			   // it reads back as null, as does an empty attribute. The match is exact, so
			   // "-10000.0" stays a number. The same rule holds for the seven limits below.
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setUpperLimitConstant(null);
			   
			   attrib = element.getAttribute("UpperWarningLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperWarningLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setUpperWarningLimitConstant(null);
			   
			   attrib = element.getAttribute("LowerWarningLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerWarningLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setLowerWarningLimitConstant(null);
			   
			   attrib = element.getAttribute("LowerLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setLowerLimitConstant(null);
			   
			   attrib = element.getAttribute("UpperLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setUpperLimitValue(null);
			   
			   attrib = element.getAttribute("UpperWarningLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperWarningLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setUpperWarningLimitValue(null);
			   
			   attrib = element.getAttribute("LowerWarningLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerWarningLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setLowerWarningLimitValue(null);
			   
			   attrib = element.getAttribute("LowerLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setLowerLimitValue(null);			   
			   

			   // The same owner string goes to both the metric and its thresholds.
			   attrib = element.getAttribute("Owner");
			   metric.setOwner(attrib);
			   threshold.setOwner(attrib);
			   
			  // A failure while storing the dates is swallowed, so the metric is still added with
			  // whatever was set before.
			  try
			   {
			   attrib = element.getAttribute("CreatedOn");
			   metric.setCreatedOn(attrib);
			   threshold.setCreationDate(attrib);
			   }
			   catch(Exception ex) {}
			   
			   try
			   {			   
			   attrib = element.getAttribute("LastUpdated");			   			   
			   
			   metric.setLastUpdatedOn(attrib);
			   
			   threshold.setLastUpdated(attrib);
			   }
			   catch(Exception ex) {}			 			   			
			
			// Keys are autoboxed Integers, so callers must look up with an Integer, not the String
			// form.
			metricMap.put(i + 1, metric);
			thresholdMap.put(i + 1, threshold);
		}
		// Reached only if every Metric converted; otherwise the previous maps stay in place.
		this.setMetricsMap(metricMap);
		this.setThresholdsMap(thresholdMap);
		}
		
		catch (Exception e) {      
			    e.printStackTrace();
			    // Besides the printed trace, a null groupName is what marks the failure. Category
			    // and type already read keep their values, and the maps are not replaced.
			    this.setGroupName(null);   }
	}

	/**
	 * Reads the set attributes from this element and only its direct Metric children, not nested
	 * ones as the string loader would.
	 */
	public void loadMetricSetFromXML(org.jdom.Element xmlElement) {
		try {
			
		String attrib = null;		 
		LinkedHashMap metricMap = new LinkedHashMap();
		LinkedHashMap thresholdMap = new LinkedHashMap();
					
			   attrib = xmlElement.getAttributeValue("Name");
			   this.setGroupName(attrib);			   
			   
			   attrib = xmlElement.getAttributeValue("CreatedOn");
			   // JDOM returns null for an absent attribute, hence the extra null test before the
			   // empty check.
			   if(attrib != null && !attrib.equals(""))
			   {
				   this.setCategory(attrib);
			   }
			   
			   attrib = xmlElement.getAttributeValue("Type");
			   if(attrib != null && !attrib.equals(""))
			   {
				   this.setMetricSetType(attrib);
			   }		   
	

		
		List<org.jdom.Element> nodes = xmlElement.getChildren("Metric");

		for (int i = 0; i < nodes.size(); i++) {
			
			MetricEntity metric = new MetricEntity();
			ThresholdEntity threshold = new ThresholdEntity();			
			   org.jdom.Element element = nodes.get(i);
			   			   
			   metric.setMetricId(i + 1);
			   threshold.setMetricId(i + 1);
					   			   
			   attrib = element.getAttributeValue("Name");
			   metric.setMetricName(attrib);			   

			   attrib = element.getAttributeValue("Expression");
			   metric.setExpression(attrib);	
			   
			   attrib = element.getAttributeValue("ThresholdType");
			   // Only ThresholdType accepts an absent or blank value here; text made only of
			   // whitespace also counts as empty.
			   if(attrib==null || attrib.trim().equals(""))
			   threshold.setThresholdType(null);
			   else
				   threshold.setThresholdType(Integer.parseInt(attrib));
			   
			   attrib = element.getAttributeValue("StatisticType");
			   // From here on, each attribute must be present, even if empty. An absent one gives
			   // null, the equals call throws, and the whole load ends in the catch below.
			   if(attrib.equals(""))
			   threshold.setCalculationType(null);
			   else
				   threshold.setCalculationType(Integer.parseInt(attrib));
			   
			   attrib = element.getAttributeValue("UpperLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setUpperLimitConstant(null);
			   
			   attrib = element.getAttributeValue("UpperWarningLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperWarningLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setUpperWarningLimitConstant(null);
			   
			   attrib = element.getAttributeValue("LowerWarningLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerWarningLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setLowerWarningLimitConstant(null);
			   
			   attrib = element.getAttributeValue("LowerLimitConst");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerLimitConstant(Double.parseDouble(attrib));
			   else
				   threshold.setLowerLimitConstant(null);
			   
			   attrib = element.getAttributeValue("UpperLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setUpperLimitValue(null);
			   
			   attrib = element.getAttributeValue("UpperWarningLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setUpperWarningLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setUpperWarningLimitValue(null);
			   
			   attrib = element.getAttributeValue("LowerWarningLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerWarningLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setLowerWarningLimitValue(null);
			   
			   attrib = element.getAttributeValue("LowerLimitValue");
			   if(!attrib.equals("") && !attrib.equals("-10000.00000"))
			   threshold.setLowerLimitValue(Double.parseDouble(attrib));
			   else
				   threshold.setLowerLimitValue(null);			   
			   

			   attrib = element.getAttributeValue("Owner");
			   metric.setOwner(attrib);
			   threshold.setOwner(attrib);
			   
			  try
			   {
			   attrib = element.getAttributeValue("CreatedOn");
			   metric.setCreatedOn(attrib);
			   threshold.setCreationDate(attrib);
			   }
			   catch(Exception ex) {}
			   
			   try
			   {			   
			   attrib = element.getAttributeValue("LastUpdated");			   			   
			   
			   metric.setLastUpdatedOn(attrib);
			   
			   threshold.setLastUpdated(attrib);
			   }
			   catch(Exception ex) {}			 			   			
			
			metricMap.put(i + 1, metric);
			// Threshold keys are Strings here, for example "3" for the third metric, while metric
			// keys stay Integer.
			thresholdMap.put((Integer.valueOf(i + 1)).toString(), threshold);
		}
		this.setMetricsMap(metricMap);
		this.setThresholdsMap(thresholdMap);
		}
		
		catch (Exception e) {      
			    // Unlike the string loader, this one leaves groupName as read; the maps keep
			    // whatever they held before the call.
			    e.printStackTrace();   }
	}

	public String getDescription() {
		
		// Never returns null, so text built from it needs no check.
		if(description != null)
		return description;
		else
		return "";
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getMetricSetType() {
		// Empty when the type was never set or was set to null.
		if(this.metricSetType != null)
		return metricSetType;
		else
			return "";
	}


	public void setMetricSetType(String metricSetType) {
		this.metricSetType = metricSetType;
	}	
}
