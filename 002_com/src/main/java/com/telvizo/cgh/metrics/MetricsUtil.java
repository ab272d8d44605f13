package com.telvizo.cgh.metrics;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;

public class MetricsUtil {

	private static String	qcConfigFileName	=	CGHUtil.getProperty("QC_METRICS", "config/QCMetrics.xml");

	/**
	 * calculates the median of the list passed as argument
	 * @param List list
	 * @return double median of list
	 */
	public static double getMedian(List list) {
		// Removes NaN entries from the caller's list in place, so the caller sees the list shrink;
		// an unmodifiable list throws here.
		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			Number num =  (Number) itr.next();
			if (Double.isNaN(num.doubleValue())) {
				itr.remove();
			}
		}
		// Sorting needs mutually comparable elements; a list mixing Number types such as Integer
		// and Double throws ClassCastException.
		Collections.sort(list);
		int len = list.size();
		// An empty list, or one holding only NaN, has no median and yields NaN.
		if (len == 0)
			return	Double.NaN;
		// Odd length takes the middle element, e.g. 5 values give index 2; even length averages
		// the two middle ones, e.g. 4 values average indexes 1 and 2.
		if (len % 2 == 1)
			return ( ((Number) list.get(((len-1)/2))).doubleValue());
		else
			return	((((Number) list.get(len/2)).doubleValue() +
					  ((Number) list.get(((len-2)/2))).doubleValue()) / 2);
	}

	/**
	 * Calculate mean of array, excluding NaN values
	 * @param Double[] values
	 * @return
	 */
	public static double getMean(Double[] values) {
		// Null or empty input gives 0.0, whereas a non-empty array of only NaN gives NaN; callers
		// see these as two different results.
		if (values != null && values.length>0){
			double sum = 0;
			int n = 0;
			for(int i=0; i<values.length; i++) {
				// A null element throws NullPointerException here; only NaN is skipped.
				if (Double.isNaN(values[i].doubleValue()))
					continue;
				sum += values[i].doubleValue();
				n++;
			}
			if (n != 0)
				return sum/n;
			return Double.NaN;
		}
		else{
			return 0.0;
		}
	}

	/**
	 * Same rules as the Double[] overload: NaN values are skipped, all-NaN gives NaN, null or
	 * empty gives 0.0.
	 */
	public static double getMean(double[] ratios) {
		if (ratios != null && ratios.length>0){
			double sum = 0;
			int n = 0;
			for(int i=0; i<ratios.length; i++) {
				if (Double.isNaN(ratios[i]))
					continue;
				sum += ratios[i];
				n++;
			}
			if (n != 0)
				return sum/n;
			return Double.NaN;
		}
		else{
			return 0.0;
		}
	}

	public static double getMean(ArrayList ratios) {
		// Every element must be a Double, otherwise toArray throws ArrayStoreException.
		return getMean((Double[]) (ratios.toArray(new Double[0])));
	}

	public static double getStdDevForBiasedSample(Double[] values) {
		//Unbiased Standard Deviation== s = sqrt(Sigma(Xi^2 - (N*M^2))/N-1)
		if (values != null && values.length>0){
			// The mean already leaves NaN out, so it matches the n counted below.
			double mean = MetricsUtil.getMean(values);
			double sum_mean_square = 0;
			int n=0;
			for(int i=0; i<values.length; i++) {
				if (Double.isNaN(values[i].doubleValue()))
					continue;
				sum_mean_square +=  Math.pow(values[i].doubleValue(),2);
				n++;
			}
			if (n != 0) {//If for all values we have NaN in the datamatrix
				// Uses sum(x^2) - n*mean^2 divided by n-1, e.g. {1,2,3}: 14 - 3*4 = 2, 2/2 = 1,
				// sqrt gives 1; a single value divides 0 by 0 and yields NaN.
				sum_mean_square -= (n *mean * mean);
				return Math.sqrt(Math.max(0.0, sum_mean_square)/(n-1));
			}
			else
				return Double.NaN;
		}else{
			return 0.0;
		}
	}

	/**
	 * Population form that divides by n rather than n-1, e.g. {1,2,3}: squared deviations sum to
	 * 2, 2/3, sqrt is about 0.816.
	 */
	public static double getStDev(Double[] values) {
		if (values != null && values.length>0){
			double mean = MetricsUtil.getMean(values);
			double sum_mean_square = 0;
			int n=0;
			for(int i=0; i<values.length; i++) {
				if (Double.isNaN(values[i].doubleValue()))
					continue;
				sum_mean_square +=  Math.pow((values[i].doubleValue()-mean),2);
				n++;
			}
			if (n != 0) {//If for all values we have NaN in the datamatrix
				return Math.sqrt(sum_mean_square/n);
			}
			else
				return Double.NaN;
		}
		else{
			return 0.0;
		}
	}

	/**
	 * Same population formula as the Double[] overload, for primitive arrays.
	 */
	public static double getStDev(double[] values) {
		if (values != null && values.length>0){
			double mean = MetricsUtil.getMean(values);
			double sum_mean_square = 0;
			int n=0;
			for(int i=0; i<values.length; i++) {
				if (Double.isNaN(values[i]))
					continue;
				sum_mean_square +=  Math.pow((values[i]-mean),2);
				n++;
			}
			if (n != 0) {//If for all values we have NaN in the datamatrix
				return Math.sqrt(sum_mean_square/n);
			}
			else
				return Double.NaN;
		}
		else{
			return 0.0;
		}
	}

	/**
	 * This method gives a String Array of all flipped metrics value names 
	 * for which <i>calculate</i> attributes value is <B>true</B> 
	 * in &lt;metric&gt; tag and hence to be calculated.
	 * @return String Array of flipped metric names to be calculated.
	 */
	public static String[] getFlippedMetricsToCalculate() {
		return getFlippedMetricNamesForAttribute("calculate", "true");
	}
	
	public static String[] getFlippedMetricNamesForAttribute(String attribute, String value) {
		
		try {
			SAXBuilder sxb = new SAXBuilder();
			sxb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sxb.setExpandEntities(false);
			// The config file is parsed again on every call, so edits to it take effect without a
			// restart.
			Document	doc = sxb.build(new File(qcConfigFileName));
			// The attribute and value are put straight into the XPath; a value containing a double
			// quote breaks the expression and ends up in the catch below.
			XPath		xpath = XPath.newInstance("//metric[@" + attribute + "=" + '"' + value + '"' + "]");
			List 		results = xpath.selectNodes(doc);
			if(results == null || results.size() == 0) {
				return new String[0];
			}
			String[] flippedMetrics = new String[results.size()];
			int i = 0;
			Iterator it = results.iterator();
			while (it.hasNext()) {
				Element e = (Element) it.next();
				// Metrics without a flipped_name attribute leave null entries in the array.
				flippedMetrics[i] = e.getAttributeValue("flipped_name");
				i++;
			}
			return flippedMetrics;
		
		}catch (Exception e) {
			// Any failure is swallowed and the caller gets an empty array, the same result as
			// finding no matches.
			new CGHException(1001,e).toString();
		}
		return new String[0];
	}

	/**
	 * This method gives a String Array of all default metrics value names 
	 * for which <i>calculate</i> attributes value is <B>true</B> 
	 * in &lt;metric&gt; tag and hence to be calculated.
	 * @return String Array of metric names to be calculated.
	 */
	public static String[] getMetricsToCalculate() {
		return getMetricNamesForAttribute("calculate", "true");
	}
	
	public static String[] getMetricNamesForAttribute(String attribute, String value) {
		try {
			SAXBuilder sxb = new SAXBuilder();
			sxb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sxb.setExpandEntities(false);
			Document	doc = sxb.build(new File(qcConfigFileName));
			XPath		xpath = XPath.newInstance("//metric[@" + attribute + "=" + '"' + value + '"' + "]");
			List 		results = xpath.selectNodes(doc);
			if(results == null || results.size() == 0) {
				return new String[0];
			}
			String[] defaultMetrics = new String[results.size()];
			int i = 0;
			Iterator it = results.iterator();
			while (it.hasNext()) {
				Element e = (Element) it.next();
				// Collects the name attribute, whereas the flipped variant above collects
				// flipped_name.
				defaultMetrics[i] = e.getAttributeValue("name");
				i++;
			}
			return defaultMetrics;
		
		}catch (Exception e) {
			new CGHException(1001,e).toString();
		}
		return new String[0];
	}	
	
	/**
	 * This method gives a String Array of all default metrics value names 
	 * for which <i>display</i> attributes value is <B>true</B> 
	 * in &lt;metric&gt; tag and hence to be displayed.
	 * @return String Array of metric names to be displayed.
	 */
	public static String[] getMetricsToDisplay() {
		return getMetricNamesForAttribute("display", "true");
	}


}
