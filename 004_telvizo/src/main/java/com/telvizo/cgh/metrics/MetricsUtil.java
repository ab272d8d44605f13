/*
 * Static statistics helpers that skip NaN values, plus lookups of metric names from the QC metrics
 * XML configuration. getMedian, getMean and the two standard deviation forms ignore NaN entries.
 * getMean and both standard deviations return 0 for null or empty input and NaN when every entry
 * is NaN. Each name lookup parses the configuration file afresh with external entities disabled
 * and selects metric elements by one attribute value. Any failure in a lookup yields an empty
 * array rather than an exception.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class MetricsUtil {

    /**
     * Resolved once at class load from the QC_METRICS property, so a later change to the property
     * has no effect.
     */
    private static String qcConfigFileName = CGHUtil.getProperty("QC_METRICS", "config/QCMetrics.xml");

    /**
     * @param data Median of this data will be computed. NaN values are removed from it.
     * @return median of the non-NaN values, or NaN if there are none
     */
    public static double getMedian(List data) {
    	// Both the NaN removal and the sort below change the caller's list in place, so it must be
    	// modifiable and hold mutually comparable Number elements.
    	Iterator iter = data.iterator();
    	while(iter.hasNext()){
            if(Double.isNaN(((Number)iter.next()).doubleValue())){
                iter.remove();
            }
        }
        Collections.sort(data);
        int size = data.size();
        if(size == 0) return Double.NaN;
        // Odd size takes the middle element: sorted [1, 3, 7] gives index 1, which is 3.
        if ((size % 2) == 1) {
            Number val = (Number) data.get((size - 1) / 2);
            return val.doubleValue();
        }
        // Even size averages the two middle elements: sorted [1, 3, 7, 9] reads indices 2 and 1,
        // giving (7 + 3) / 2 = 5.
        double val1 = ((Number) data.get(size / 2)).doubleValue();
        double val2 = ((Number) data.get((size - 2) / 2)).doubleValue();
        return (val1 + val2) / 2;
    }


    /**
     * @param data data
     * @return mean of the non-NaN values of this data.
     */
    public static double getMean(Double[] data) {
        if(data != null && data.length > 0){
            double sum = 0;
            int validSize = 0;
	        for(int dataCnt = 0; dataCnt < data.length; dataCnt++) {
		        // Each element must be non-null, since isNaN is called on it directly.
		        if (!data[dataCnt].isNaN()) {
                    sum += data[dataCnt];
                    validSize++;
                }
            }
            if(validSize == 0) return Double.NaN;
	        return sum / validSize;
        } else return 0;
    }

    /**
     * @param data data
     * @return mean of the non-NaN values of this data.
     */
    public static double getMean(double[] data) {
        if(data != null && data.length > 0){
            double sum = 0;
            int validSize = 0;
	        for (double datum : data) {
		        if (!Double.isNaN(datum)) {
			        sum += datum;
			        validSize++;
		        }
	        }
            if(validSize == 0) return Double.NaN;
            return sum / validSize;
        } else return 0;
    }

    /**
     * @param data data
     * @return mean of the non-NaN values of this data.
     */
    public static double getMean(ArrayList data) {
        // The list must hold only Double values; any other element makes toArray throw
        // ArrayStoreException.
        Double[] arrData = (Double[]) data.toArray(new Double[0]);
        return getMean(arrData);
    }

    /**
     * @param data
     * Data for which standard deviation needs to be calculated
     * @return sample standard deviation of the non-NaN values
     */
    public static double getStdDevForBiasedSample(Double[] data) {
        if(data != null && data.length > 0) {
            double mean = getMean(data);
            double sumOfSquare = 0.0;
            int validSize = 0;
            for (int dataCnt = 0; dataCnt < data.length; dataCnt++) {
                if(!data[dataCnt].isNaN()){
                    sumOfSquare = sumOfSquare + Math.pow(data[dataCnt], 2);
                    validSize++;
                }
            }
            if(validSize == 0) return Double.NaN;
            //use this formula for biased data sample
            return Math.sqrt(Math.max(0.0, sumOfSquare - ((validSize) * mean * mean)) / (validSize -1));

        } else return 0;
    }

    /**
     * @param data data
     * @return standard deviation of the non-NaN values of this data.
     */
    public static double getStDev(Double[] data) {
        if(data != null && data.length > 0){
            double mean = getMean(data);
            double sumOfSquare = 0.0;
            int validSize = 0;
	        for(int dataCnt = 0; dataCnt < data.length; dataCnt++) {
		        if (!data[dataCnt].isNaN()) {
                    sumOfSquare = sumOfSquare + Math.pow((data[dataCnt] - mean), 2);
                    validSize++;
                }
            }
            if(validSize == 0) return Double.NaN;
            // Divides by n, not n − 1: for [2, 4, 6] the squared deviations sum to 8, and sqrt(8 /
            // 3) ≈ 1.633.
            return Math.sqrt(sumOfSquare / (validSize));
        } else return 0;
    }

    /**
     * @param data data
     * @return standard deviation of the non-NaN values of this data.
     */
    public static double getStDev(double[] data) {
        if(data != null && data.length > 0){
            double mean = getMean(data);
            double sumOfSquare = 0.0;
            int validSize = 0;
	        for(int dataCnt = 0; dataCnt < data.length; dataCnt++) {
		        if (!Double.isNaN(data[dataCnt])) {
                    sumOfSquare = sumOfSquare + Math.pow((data[dataCnt] - mean), 2);
                    validSize++;
                }
            }
            if(validSize == 0) return Double.NaN;
            return Math.sqrt(sumOfSquare / (validSize));
        } else return 0;
    }

    public static String[] getFlippedMetricsToCalculate()
    {
        // Returns the flipped_name of every metric element marked calculate="true".
        return getFlippedMetricNamesForAttribute("calculate", "true");
    }

    public static String[] getFlippedMetricNamesForAttribute(String pAttribute, String pValue)
    {
        String[ ] lResultToReturn = new String[ 0 ];
        try {
            SAXBuilder lBuilder = new SAXBuilder();
            lBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            lBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document lDocumentForInputXML = lBuilder.build( new File( qcConfigFileName ) );
            // Matches metric elements whose named attribute equals the value exactly;
            // ("calculate", "true") gives //metric[@calculate="true"].
            XPath lXPathselector = XPath.newInstance("//metric[@" + pAttribute + "=\"" + pValue + "\"]");
            List lNodes = lXPathselector.selectNodes(lDocumentForInputXML);
            if( lNodes != null && lNodes.size() != 0 )
            {
                lResultToReturn = new String[lNodes.size()];
                int metricsCounter = 0;
                for (Object lSingleNode1 : lNodes) {
                    Element lSingleNode = (Element) lSingleNode1;
                    // A matched element without a flipped_name attribute leaves null in its slot,
                    // because JDOM returns null for an absent attribute.
                    String lName = lSingleNode.getAttributeValue("flipped_name");
                    lResultToReturn[metricsCounter++] = lName;
                }
            }
        } catch( Exception e ) {
            CGHException lException = new CGHException( 1001, e );
            lException.toString();
            lResultToReturn = new String[ 0 ];
        }
        return lResultToReturn;
    }

    public static String[] getMetricsToCalculate()
    {
        // Returns the name attribute of every metric element marked calculate="true".
        return getMetricNamesForAttribute("calculate", "true");
    }

    public static String[] getMetricNamesForAttribute(String pAttribute, String pValue)
    {
        String[ ] lResultToReturn = new String[ 0 ];
        try {
            SAXBuilder lBuilder = new SAXBuilder();
            lBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            lBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document lDocumentForInputXML = lBuilder.build( new File( qcConfigFileName ) );
            XPath lXPathselector = XPath.newInstance("//metric[@" + pAttribute + "=\"" + pValue + "\"]");
            List lNodes = lXPathselector.selectNodes(lDocumentForInputXML);
            if( lNodes != null && lNodes.size() != 0 )
            {
                lResultToReturn = new String[lNodes.size()];
                int metricsCounter = 0;
                for (Object lSingleNode1 : lNodes) {
                    Element lSingleNode = (Element) lSingleNode1;
                    // Same selection as the flipped lookup, but it reads the name attribute; a
                    // missing name leaves null in its slot.
                    String lName = lSingleNode.getAttributeValue("name");
                    lResultToReturn[metricsCounter++] = lName;
                }
            }
        } catch( Exception e ) {
            CGHException lException = new CGHException( 1001, e );
            lException.toString();
            lResultToReturn = new String[ 0 ];
        }

        return lResultToReturn;
    }

    public static String[] getMetricsToDisplay()
    {
        // Returns the names of metrics marked display="true", using the same lookup as the
        // calculation list.
        return getMetricNamesForAttribute("display", "true");
    }
}
