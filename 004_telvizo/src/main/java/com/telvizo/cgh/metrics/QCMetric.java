/*
 * Base for QC metric calculators, driven by an XML configuration that each instance parses once. A
 * metric element is looked up by its name together with the runtime class name of the subclass, or
 * for one specific class by an isFEHeader flag. Its attributes name a filter, a property file,
 * required metrics and an alternate metric. getFilteredData combines an array's data column with a
 * filter built by getFilter and replaces rejected positions with NaN. The property lookups share a
 * one-file cache in properties and propertyFileName, so consecutive lookups for metrics that use
 * the same file reuse one load.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricDependencyException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public abstract class QCMetric {
	
	private static Logger objLogger = Logger.getLogger(QCMetric.class.getName());
	
	/**
	 * Path of the XML config, read from the application property QC_METRICS with
	 * config/QCMetrics.xml as the default; it is evaluated each time an instance is built.
	 */
	String qcConfigFileName = CGHUtil.getProperty("QC_METRICS", "config/QCMetrics.xml");
	/**
	 * Parsed config; every XPath lookup in this class runs against it.
	 */
	Document doc;
	
	/**
	 * Runtime class name of the concrete subclass, matched against each metric element's source
	 * attribute.
	 */
	String source;
	
	/**
	 * Contents of the last property file loaded by getProperty, with propertyFileName holding that
	 * file's name; propertyFileName is set only after a load succeeds.
	 */
	Properties properties;
	String propertyFileName;
	
	/**
	 * Parses the config file. On a parse or I/O failure the message and stack are only logged and
	 * the constructor still returns. Because source is assigned after the build, both doc and
	 * source stay null in that case.
	 */
	public QCMetric() {
		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(new File(qcConfigFileName));
			source = this.getClass().getName();
		} catch (RuntimeException e) {
			objLogger.fatal(e.getMessage());
			StackTraceElement[] stacktraceArr = e.getStackTrace();
			for (int i = 0; i < stacktraceArr.length; i++) {
				objLogger.fatal(stacktraceArr[i].toString());
			}
		} catch (JDOMException e) {
			objLogger.fatal(e.getMessage());
			StackTraceElement[] stacktraceArr = e.getStackTrace();
			for (int i = 0; i < stacktraceArr.length; i++) {
				objLogger.fatal(stacktraceArr[i].toString());
			}
		} catch (IOException e) {
			objLogger.fatal(e.getMessage());
			StackTraceElement[] stacktraceArr = e.getStackTrace();
			for (int i = 0; i < stacktraceArr.length; i++) {
				objLogger.fatal(stacktraceArr[i].toString());
			}
		}
	}
	
	/**
	 * Computes the named metrics for each array; how flippedMetricNames and requiredMetricMap are
	 * used is up to each subclass.
	 */
	public abstract void calculateMetrics(MicroArray[] mArray, String[] metricsNames, String[] flippedMetricNames, HashMap requiredMetricMap) throws MetricException;
	
	/**
	 * Returns the named data column as an ArrayList in which every position rejected by the
	 * metric's filter is replaced by NaN. LogRatio is fetched through getLogRatios and other names
	 * through getData, and a float[] result is converted to a list. Without a configured filter
	 * the data comes back unmasked. When the configured filter matches appliedFilter, the array's
	 * stored FILTERMASK is reused instead of evaluating the conditions again.
	 */
	protected Object getFilteredData(String metricName, String dataName, MicroArray array, Filter appliedFilter) throws JDOMException, CGHException, IncompleteImportException {
		
		Filter filter = getFilter(metricName);
		
		Object dataObject = null;
		if ("LogRatio".equals(dataName)) {
			dataObject = array.getLogRatios(false, false);
		} else {
			dataObject = array.getData(dataName);
		}
		ArrayList data = null;
		if (dataObject instanceof float[]) {
			data = CGHUtil.floatArrayToArrayList((float[]) dataObject);
		} else if (dataObject instanceof ArrayList) {
			data = (ArrayList) dataObject;
		}
	
		boolean[] filterMask = null;

		if (filter == null) {
		      return data;
		}
		
		// Here the mask is rebuilt: each condition reads the column named by its operand and tests
		// every value as a string. The first column fetched fixes the mask length, and every entry
		// starts as true.
		if (isSameFilter(filter, appliedFilter) == false) {
			Conditions conditions = filter.getConditions();
			int len = conditions.size();
			
			for (int i = 0; i < len ; i++) {
				Condition condition = (Condition)conditions.get(i);
				int dataLength = 0;
				ArrayList tempData = null;
				try {
					tempData = (ArrayList)array.getData(condition.getOperand());
				} catch (ClassCastException e) {
					StackTraceElement[] stacktraceArr = e.getStackTrace();
					objLogger.fatal(e.getMessage());
					for (int j = 0; j < stacktraceArr.length; j++) {
						objLogger.fatal(stacktraceArr[j].toString());
					}	
				} catch (Exception e) {
					StackTraceElement[] stacktraceArr = e.getStackTrace();
					objLogger.fatal(e.getMessage());
					for (int j = 0; j < stacktraceArr.length; j++) {
						objLogger.fatal(stacktraceArr[j].toString());
					}	
				}
				
				// An operand column that is missing, is not a list or is empty ends the call with
				// CGHException 1001, since no mask can be built from it.
				if (tempData == null || tempData.size() == 0) {
					objLogger.fatal("Could not fetch column " + dataName + " for micro array " + array.getId());
					throw new CGHException(1001);
				}
				dataLength = tempData.size();
				if (filterMask == null) {
					filterMask = new boolean[tempData.size()];
					Arrays.fill(filterMask, true);	
			    }
				// Worked fold: for conditions A, then B with OR, then C with AND, each position
				// ends as (A || B) && C.
				for (int j = 0; j < dataLength; j++) {
					try {
						// Conditions fold left to right: AND and OR combine with the running mask,
						// and any other or a missing operator replaces it.
						if ("AND".equals(condition.getPrevConditionOperator())) {
							filterMask[j] = filterMask[j] && condition.test(tempData.get(j).toString());
						} else if ("OR".equals(condition.getPrevConditionOperator())) {
							filterMask[j] = filterMask[j] || condition.test(tempData.get(j).toString());
						} else {
							filterMask[j] = condition.test(tempData.get(j).toString());
						}
					} catch (Throwable e) {
						System.out.println("");
					}
				}
			}
			// An excluding filter keeps the positions the conditions reject, so the finished mask
			// is inverted.
			if (!filter.isIncludingFilter()) {
				for (int j = 0, len1 = filterMask.length; j < len1; j++) {
					filterMask[j] = !filterMask[j];
				}
			} 
		} else {
			// The configured filter equals appliedFilter, so the mask stored on the array under
			// FILTERMASK is used as it is.
			filterMask = (boolean[])array.getData("FILTERMASK");
		}
		
		// Positions whose mask entry is false are overwritten with NaN in data itself, which for a
		// list column is the object getData returned. A mask whose length differs from the data
		// throws error 1001, and a null or empty mask leaves the data untouched.
		if (filterMask != null && filterMask.length > 0) {
			if (filterMask.length == data.size()) {
				for (int i = 0; i < filterMask.length; i++) {
					if (! filterMask[i]) {
						data.set(i, new Double(Double.NaN));
					}
				}
				return data;
			} else {
				objLogger.fatal(CGHUtil.getDebugMsg(1010, "Length of filter mask does not matches length of data."));
				throw new CGHException(1001);
			}
		} else {
			return data;
		}
	}
	
	/**
	 * Two filters match when both are null, or when they share the include flag and their
	 * conditions agree pairwise in order on operand, operator, value and previous-condition
	 * operator. A null previous-condition operator matches only another null. Two filters whose
	 * condition lists are both null also match. The same conditions in a different order do not
	 * match.
	 */
	private boolean isSameFilter(Filter oldFilter, Filter currentFilter) {
		int conditionCountOfOld = 0;
		int conditionCountOfCurrent = 0;
		if (oldFilter == null && currentFilter == null) {
			return true;
		} 
		if (oldFilter == null || currentFilter == null) {
			return false;
		}
		if (oldFilter.isIncludingFilter() != currentFilter.isIncludingFilter()) {
			return false;
		}
		Conditions conditionsOld = oldFilter.getConditions();
		Conditions conditionsCurrent = currentFilter.getConditions();
		
		if (conditionsOld == null && conditionsCurrent == null) {
			return true;
		}
		
		if (conditionsOld == null || conditionsCurrent == null) {
			return false;
		}
		conditionCountOfOld = conditionsOld.size();
		conditionCountOfCurrent = conditionsCurrent.size();
		if (conditionCountOfOld != conditionCountOfCurrent) {
			return false;
		}
		for (int i = 0; i < conditionCountOfOld; i++) {
			Condition conditionOld = (Condition)conditionsOld.get(i);
			Condition conditionCurrent = (Condition)conditionsCurrent.get(i);
			if (!(conditionOld.getOperand().equals(conditionCurrent.getOperand())
					&& conditionOld.getOperator().equals(conditionCurrent.getOperator())
					&& conditionOld.getValue().equals(conditionCurrent.getValue()))) {
				return false;
			}
			
			String oldPrevOperator = conditionOld.getPrevConditionOperator();
			String newPrevOperator = conditionCurrent.getPrevConditionOperator();
			if (!(oldPrevOperator == null && newPrevOperator == null)) {
				if (oldPrevOperator == null || newPrevOperator == null) {
					return false;
				}
				if (!oldPrevOperator.equals(newPrevOperator)) {
					return false;
				}
			}
			
		}
		return true;
	}
	
	/**
	 * Null when the metric element has no filter_name attribute.
	 */
	protected String getFilterName(String metricName) throws JDOMException {
		return getMetricElement(metricName).getAttributeValue("filter_name");
	}
	
	/**
	 * Builds a new Filter from the filter element whose name equals the metric's filter_name, or
	 * returns null when that attribute is absent or blank. Conditions are added in document order,
	 * which is the order getFilteredData folds them in.
	 */
	protected Filter getFilter(String metricName) throws JDOMException {
		Filter filter = null;
		String filterName = getFilterName(metricName);
		
		if (filterName != null && filterName.trim().length() > 0) {
			filter = new Filter();
			XPath filterXPath = XPath.newInstance("//filter[@name=\"" + filterName + "\"]");
			Element filterElement = (Element)filterXPath.selectSingleNode(doc);
			filter.setName(filterElement.getAttributeValue("name"));
			filter.setId(filterElement.getAttributeValue("identifier"));
			// type and each condition's datatype must be integer text, or Integer.parseInt throws
			// NumberFormatException.
			filter.setType(Integer.parseInt(filterElement.getAttributeValue("type")));
			// includes is true only for the text true in any letter case; any other text, or no
			// attribute at all, makes an excluding filter.
			filter.setIncludingFilter(Boolean.valueOf(filterElement.getAttributeValue("includes")).booleanValue());
			Iterator iterator = filterElement.getChild("Conditions").getChildren("Condition").iterator();
			Conditions conditions = new com.telvizo.cgh.dal.entity.Conditions();
			Element conditionElement;
			Condition condition;
		    while(iterator.hasNext()) {
		    	conditionElement = (Element)iterator.next();
		    	condition = new Condition();
		    	condition.setPrevConditionOperator(conditionElement.getAttributeValue("prevCondition"));
		    	condition.setOperand(conditionElement.getChildText("operand"));
		    	condition.setOperator(conditionElement.getChildText("operator"));
		    	condition.setValue(conditionElement.getChildText("value"));
		    	condition.setOperandDataType(Integer.parseInt(conditionElement.getChildText("datatype")));
		    	conditions.add(condition);
		    }
		    filter.setConditions(conditions);
		}
		return filter;
	}
	
	/**
	 * Looks up key for the metric's property_file. The name CGHAnalytics.properties routes to the
	 * application-wide CGHUtil properties. Any other name is opened from the file system, where a
	 * relative name resolves against the working directory, and is kept in the one-file cache. A
	 * blank or missing attribute yields null.
	 */
	protected String getProperty(String metricName, String key) throws JDOMException {
		
		String propertyFileCurrentMetric = getMetricElement(metricName).getAttributeValue("property_file");
		
		if (propertyFileCurrentMetric != null && propertyFileCurrentMetric.trim().length() != 0) {
			if (propertyFileCurrentMetric.equals("CGHAnalytics.properties")) {
				return CGHUtil.getProperty(key);
			} else {
				// A file is only loaded when none is cached yet or the cached one differs from the
				// metric's file; the loaded file's name is then kept.
				if (propertyFileName == null || propertyFileName.equals(propertyFileCurrentMetric) == false) {
					FileInputStream fiStream = null;
					// properties is replaced before the load, so after a failed load the cache is
					// empty and this lookup returns null.
					properties = new Properties();
					try {
						fiStream = new FileInputStream(propertyFileCurrentMetric);
						properties.clear();
						properties.load(fiStream);
						propertyFileName = propertyFileCurrentMetric;
					} catch (FileNotFoundException e) {
						StackTraceElement[] stacktraceArr = e.getStackTrace();
						objLogger.fatal(e.getMessage());
						for (int i = 0; i < stacktraceArr.length; i++) {
							objLogger.fatal(stacktraceArr[i].toString());
						}
					} catch (IOException e) {
						StackTraceElement[] stacktraceArr = e.getStackTrace();
						objLogger.fatal(e.getMessage());
						for (int i = 0; i < stacktraceArr.length; i++) {
							objLogger.fatal(stacktraceArr[i].toString());
						}
					}
				}
				return properties.getProperty(key);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Finds the config element for metricName. For most subclasses the element must also have a
	 * source attribute equal to this class name. For com.telvizo.cgh.metrics.MetricsFromFE it must
	 * instead have isFEHeader="true", whatever its source. Returns the first match in document
	 * order, or null when nothing matches.
	 */
	private Element getMetricElement(String metricName) throws JDOMException {
		XPath selectedMetricNamesXPath = null;
		if (!source.equals("com.telvizo.cgh.metrics.MetricsFromFE")) {
			selectedMetricNamesXPath = XPath.newInstance("//metric[@name=\"" + metricName +"\" and @source=\"" + source + "\"]");
		} else {
			selectedMetricNamesXPath = XPath.newInstance("//metric[@name=\"" + metricName +"\" and @isFEHeader=\"true\"]");
		} 
		return (Element)selectedMetricNamesXPath.selectSingleNode(doc);
	}
	
	/**
	 * Uses the same lookup and cache as the two-argument form, but returns defaultValue when the
	 * loaded file lacks the key or the load failed. A CGHAnalytics.properties metric returns the
	 * application property as it is, and a metric without property_file returns null rather than
	 * the default.
	 */
	protected String getProperty(String metricName, String key, String defaultValue) throws JDOMException {
		String propertyFileCurrentMetric = getMetricElement(metricName).getAttributeValue("property_file");
		
		if (propertyFileCurrentMetric != null && propertyFileCurrentMetric.trim().length() != 0) {
			if (propertyFileCurrentMetric.equals("CGHAnalytics.properties")) {
				return CGHUtil.getProperty(key);
			} else {
				if (propertyFileName == null || propertyFileName.equals(propertyFileCurrentMetric) == false) {
					FileInputStream fiStream = null;
					properties = new Properties();
					try {
						fiStream = new FileInputStream(propertyFileCurrentMetric);
						properties.clear();
						properties.load(fiStream);
						propertyFileName = propertyFileCurrentMetric;
					} catch (FileNotFoundException e) {
						StackTraceElement[] stacktraceArr = e.getStackTrace();
						objLogger.fatal(e.getMessage());
						for (int i = 0; i < stacktraceArr.length; i++) {
							objLogger.fatal(stacktraceArr[i].toString());
						}
					} catch (IOException e) {
						StackTraceElement[] stacktraceArr = e.getStackTrace();
						objLogger.fatal(e.getMessage());
						for (int i = 0; i < stacktraceArr.length; i++) {
							objLogger.fatal(stacktraceArr[i].toString());
						}
					}
				}
				String value = properties.getProperty(key);
				if (value != null) {
					return value;
				}
			}
		} else {
			return null;
		}
		return defaultValue;
	}
	
	/**
	 * Parses the two-argument lookup as an int. The text 12 gives 12. A missing key gives
	 * defaultValue, and text such as 12.5 is logged and also gives defaultValue.
	 */
	protected int getProperty(String metricName, String key, int defaultValue) throws JDOMException {
		int value = 0;
		String stringValue = getProperty(metricName, key);
		if (stringValue != null) {
			try {
				value = Integer.parseInt(stringValue);
				return value;
			} catch (NumberFormatException e) {
				StackTraceElement[] stacktraceArr = e.getStackTrace();
				objLogger.fatal(e.getMessage());
				for (int i = 0; i < stacktraceArr.length; i++) {
					objLogger.fatal(stacktraceArr[i].toString());
				}
			}
		}
		return defaultValue;
	}
	
	/**
	 * Returns the name attribute of every metric element configured for this source, in XML
	 * document order.
	 */
	protected String[] getMetricNames() throws JDOMException {
		// Returns an empty array, not null, when no metric matches.
		XPath selectedMetricNamesXPath = XPath.newInstance("//metric[@source=\"" + source + "\"]");
		List selectedMetricsNames = selectedMetricNamesXPath.selectNodes(doc);
		
		if (selectedMetricsNames != null && selectedMetricsNames.size() != 0) {
			String[] metricNames = new String[selectedMetricsNames.size()];
			int i = 0;
			for (Iterator iter = selectedMetricsNames.iterator(); iter.hasNext();) {
				metricNames[i] = ((Element)iter.next()).getAttributeValue("name");
				i++;
			}
			return metricNames; 
		}
		return new String[0];
	}
	
	/**
	 * Keeps the configured metrics for this source whose name appears in selectedMetricsNames, in
	 * config order rather than the caller's order. For example, selecting [B, A] when the config
	 * lists A and then B gives [A, B]. Selected names with no config entry are dropped, and every
	 * metric element for this source must carry a name attribute.
	 */
	protected String[] getMetricNames(String[] selectedMetricsNames) throws JDOMException {
		XPath selectedMetricNamesXPath = XPath.newInstance("//metric[@source=\"" + source + "\"]");
		List selectedMetricElements = selectedMetricNamesXPath.selectNodes(doc);
		Element element;
		
		if (selectedMetricElements != null && selectedMetricElements.size() != 0) {
			ArrayList metricNames = new ArrayList();
			for (Iterator iter = selectedMetricElements.iterator(); iter.hasNext();) {
				element = (Element) iter.next();
				String metricName = ((Attribute)element.getAttribute("name")).getValue();
				for (int i = 0; i < selectedMetricsNames.length; i++) {
					if (metricName.equals(selectedMetricsNames[i])) {
						metricNames.add(metricName);
						break;
					}
				}
			}
			return (String[])metricNames.toArray(new String[0]); 
		}
		return new String[0];
	}
	
	/**
	 * Filters the same way as getMetricNames(String[]) but on each element's flipped_name
	 * attribute, which every metric element for this source must carry.
	 */
	protected String[] getFlippedMetricNames(String[] selectedMetricsNames) throws JDOMException {
		XPath selectedMetricNamesXPath = XPath.newInstance("//metric[@source=\"" + source + "\"]");
		List selectedMetricElements = selectedMetricNamesXPath.selectNodes(doc);
		Element element;
		
		if (selectedMetricElements != null && selectedMetricElements.size() != 0) {
			ArrayList metricNames = new ArrayList();
			for (Iterator iter = selectedMetricElements.iterator(); iter.hasNext();) {
				element = (Element) iter.next();
				String metricName = ((Attribute)element.getAttribute("flipped_name")).getValue();
				for (int i = 0; i < selectedMetricsNames.length; i++) {
					if (metricName.equals(selectedMetricsNames[i])) {
						metricNames.add(metricName);
						break;
					}
				}
			}
			return (String[])metricNames.toArray(new String[0]); 
		}
		return new String[0];
	}
	
	/**
	 * Splits required_metrics on commas and trims each piece, so "A, B" gives [A, B].
	 * StringTokenizer skips empty pieces, so "A,,B" also gives two names. A blank or absent
	 * attribute gives an empty array.
	 */
	protected String[] getRequiredMetricNames(String matricName) throws JDOMException {
		String commaSeperatedMetricNames = getMetricElement(matricName).getAttributeValue("required_metrics");
		if (commaSeperatedMetricNames != null && commaSeperatedMetricNames.trim().length() != 0) {
			StringTokenizer strTok = new StringTokenizer(commaSeperatedMetricNames, ",");
			String[] metricNames = new String[strTok.countTokens()];
			int i = 0;
			while (strTok.hasMoreTokens()) {
				metricNames[i] = ((String)strTok.nextToken()).trim();
				i++;
			}
			return metricNames;
		} else {
			return new String[0];
		}
		
	}
	
	protected String getAlteranteMetricName(String metricName) throws JDOMException {
		return getMetricElement(metricName).getAttributeValue("alternate_FE_metric");
	}
	
	/**
	 * True when required_metrics holds any non-blank text; getRequiredMetricNames uses the same
	 * test before splitting.
	 */
	protected boolean isDependent(String metricName) throws JDOMException {
		String commaSeperatedMetricNames = getMetricElement(metricName).getAttributeValue("required_metrics");
		if (commaSeperatedMetricNames != null && commaSeperatedMetricNames.trim().length() != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	protected boolean hasAlternateFEMetric(String metricName) throws JDOMException {
		String alternateName = getMetricElement(metricName).getAttributeValue("alternate_FE_metric");
		if (alternateName != null && alternateName.trim().length() != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * For every selected metric that has dependencies, collects the value of each required metric
	 * already stored on the array, keyed by the required name. Each value is read with NaN as the
	 * fallback. A NaN aborts with MetricDependencyException, which names the required metric and
	 * the array. A name required by several metrics is stored once.
	 */
	protected HashMap getRequiredMetric(String[] selectedMetricsNames, MicroArray mArray) throws JDOMException, MetricException {
		HashMap dependedMetricMap = new HashMap();
		for (int i = 0; i< selectedMetricsNames.length; i++) {
			if (isDependent(selectedMetricsNames[i]) == true) {
				String[] dependedMetricNames = getRequiredMetricNames(selectedMetricsNames[i]);
				for (int j = 0; j< dependedMetricNames.length; j++) {
					double metricValue = mArray.getAttribute(dependedMetricNames[j], Double.NaN);
					if (Double.isNaN(metricValue)) {
						throw new MetricDependencyException(dependedMetricNames[j], mArray.getId());
					}
					dependedMetricMap.put(dependedMetricNames[j],new Double(metricValue));
				}
			}
		}
		return dependedMetricMap;
	}
}
