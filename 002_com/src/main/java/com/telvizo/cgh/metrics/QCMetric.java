/*
 * Serves as the base for quality-control metric calculators that take their settings from an XML
 * configuration, parsed once per instance in the constructor. Each metric element is found by its
 * name together with the runtime class name held in source. Its attributes name a filter, a
 * property file, required metrics and an alternate metric. Subclasses implement calculateMetrics
 * and can use getFilteredData to get a column as a list with rejected positions set to NaN,
 * getProperty for tuning values, and getRequiredMetric to collect prerequisite values. Loaded
 * property files are cached in the shared properties and propertyFileName fields, so one instance
 * reuses the last file until a metric names a different one.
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
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPath;

public abstract class QCMetric {

    private static Logger objLogger = Logger.getLogger(QCMetric.class.getName());

    /**
     * Resolved through CGHUtil from the QC_METRICS setting, falling back to config/QCMetrics.xml;
     * as a field initializer it is set before the constructor body reads it.
     */
    String qcConfigFileName =
            CGHUtil.getProperty("QC_METRICS", "config/QCMetrics.xml");
    /**
     * Parsed configuration used by every lookup; stays null if the constructor could not parse the
     * file.
     */
    Document doc;
    /**
     * Runtime class name of the concrete subclass, e.g. com.telvizo.cgh.metrics.RoCMetrics for a
     * RoCMetrics instance; metric elements are matched against it through their source attribute.
     */
    String source;
    /**
     * Contents of the file named in propertyFileName; both are reused across getProperty calls and
     * reloaded only when a metric names another file.
     */
    Properties properties = new Properties();
    String propertyFileName;

    public QCMetric() {
        try {

            SAXBuilder docBuilder = new SAXBuilder();
            // DOCTYPE declarations are rejected and external entities are neither fetched nor
            // expanded, so the parser reads only the configuration file itself.
            docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder.setExpandEntities ( false ) ;
            doc = docBuilder.build(new File(qcConfigFileName));
            // Assigned after the build, so a parse failure leaves source null as well as doc.
            source = getClass().getName();
        }
        catch (RuntimeException e) {

            // Failures are logged with their stack trace rather than thrown, so construction
            // completes even without a usable configuration.
            objLogger.fatal(e.getMessage());
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                objLogger.fatal(stackTrace[i].toString());
            }
        }
        catch (JDOMException e) {

            objLogger.fatal(e.getMessage());
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                objLogger.fatal(stackTrace[i].toString());
            }
        }
        catch (IOException e) {

            objLogger.fatal(e.getMessage());
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++) {
                objLogger.fatal(stackTrace[i].toString());
            }
        }
    }

    /**
     * Implemented by each metric family; metricSelected names the metrics the caller wants and
     * attr carries extra settings such as the applied filter.
     */
    public abstract void calculateMetrics(MicroArray[] microArray,
                                          String[] metricSelected, HashMap attr) throws MetricException;

    /**
     * Returns the named column of one array as an ArrayList, with NaN at each position the
     * metric's configured filter rejects. When the configured filter matches appliedFilter per
     * isSameFilter, the array's stored FILTERMASK is reused instead of re-evaluating the
     * conditions. Without a configured filter the column comes back unmasked.
     */
    protected Object getFilteredData(String metricName, String wholeColName,
                                     MicroArray array, Filter appliedFilter) throws JDOMException,
                                                                             CGHException,
                                                                             IncompleteImportException {

        Filter objFilter = getFilter(metricName);
        String columnName = null;
        Object columnData = null;
        ArrayList oriArrlist = null;
        boolean[] filtermask = null;
        // LogRatio is not read as a plain column but through getLogRatios.
        if (!"LogRatio".equals(wholeColName)) {
            columnName = wholeColName;
            columnData = array.getData(columnName);
        }
        else {
            columnData = array.getLogRatios(false, false, null);
        }
        // float[] data is copied into a list so positions can be set to NaN; any type other than
        // float[] and ArrayList leaves oriArrlist null.
        if (columnData instanceof float[]) {
            oriArrlist = CGHUtil.floatArrayToArrayList((float[])columnData);
        }
        else if (columnData instanceof ArrayList) {
            oriArrlist = (ArrayList)columnData;
        }


        if (objFilter == null) {
            return oriArrlist;
        }
        else {
            if (!isSameFilter(objFilter, appliedFilter)) {
                Condition objCondition;
                String operand;
                Conditions objConditions = objFilter.getConditions();
                int count = objConditions.size();


                // Conditions are folded left to right into one mask: prevCondition AND narrows the
                // running mask, OR widens it, and any other value replaces it. For A then B with
                // AND, mask[j] = A(j) && B(j); a third condition C with OR makes it (A && B) || C.
                for (int i = 0; i < count; i++) {
                    ArrayList objTmpArray = null;
                    objCondition = objConditions.get(i);

                    operand = objCondition.getOperand();

                    try {
                        // Each condition reads the column named by its operand and tests the
                        // string form of each value.
                        objTmpArray = (ArrayList)array.getData(operand);
                    }
                    catch (ClassCastException e) {

                        StackTraceElement[] stackTrace = e.getStackTrace();
                        objLogger.fatal(e.getMessage());
                        for (int j = 0; j < stackTrace.length; j++) {
                            objLogger.fatal(stackTrace[j].toString());
                        }
                    }
                    catch (Exception e) {

                        StackTraceElement[] stackTrace = e.getStackTrace();
                        objLogger.fatal(e.getMessage());
                        for (int j = 0; j < stackTrace.length; j++) {
                            objLogger.fatal(stackTrace[j].toString());
                        }
                    }
                    // A missing or empty operand column aborts with error 1001 rather than
                    // filtering on partial data.
                    if (objTmpArray == null || objTmpArray.size() == 0) {
                        objLogger.fatal("Could not fetch column " + wholeColName +
                                        " for micro array " + array.getId());

                        throw new CGHException(1001);
                    }
                    else {
                        int size = objTmpArray.size();
                        // The mask is sized by, and set to all true from, the first condition's
                        // column.
                        if (filtermask == null) {
                            filtermask = new boolean[objTmpArray.size()];
                            Arrays.fill(filtermask, true);
                        }
                        for (int j = 0; j < size; j++) {
                            try {

                                if ("AND".equals(objCondition.getPrevConditionOperator())) {
                                    filtermask[j] = filtermask[j] && objCondition.test(objTmpArray.get(j).toString());
                                }
                                else if ("OR".equals(objCondition.getPrevConditionOperator())) {
                                    filtermask[j] = filtermask[j] || objCondition.test(objTmpArray.get(j).toString());
                                }
                                else {
                                    filtermask[j] = objCondition.test(objTmpArray.get(j).
                                            toString());
                                }
                            }
                            catch (Exception e) {

                            }
                        }
                    }
                }
                // For an excluding filter the mask is inverted, so positions matching the
                // conditions become the ones blanked.
                if (!objFilter.isIncludingFilter()) {
                    if (filtermask != null) {
                        int len = filtermask.length;

                        for (int i = 0; i < len; i++) {
                            filtermask[i] = !filtermask[i];
                        }
                    }

                }

            }
            else {
                // The filter already applied to the array is the same one, so its precomputed mask
                // is taken from the FILTERMASK data.
                filtermask = (boolean[])array.getData("FILTERMASK");
            }
            // Positions whose mask is false become Double.NaN; e.g. mask [true, false, true] over
            // [0.2, 0.5, -0.1] gives [0.2, NaN, -0.1].
            if (filtermask != null && filtermask.length > 0) {

                if (filtermask.length == oriArrlist.size()) {
                    for (int i = 0; i < filtermask.length; i++) {

                        if (!filtermask[i]) {
                            oriArrlist.set(i, Double.NaN);
                        }
                    }
                    return oriArrlist;
                }
                else {
                    // When mask and data lengths differ, the mismatch is only logged and the data
                    // is returned without masking.
                    objLogger.
                            fatal(CGHUtil.getDebugMsg(1010,
                            "Length of filter mask does not matches length of data."));
                }
            }
        }

        return oriArrlist;


    }

    /**
     * Decides whether the array's stored filter mask can stand in for the metric's configured
     * filter. Both null counts as the same. One null, a differing including flag, or conditions
     * present on one side only counts as different.
     */
    private boolean isSameFilter(Filter source, Filter destination) {
        if (source == null && destination == null) {
            return true;
        }

        if ((source == null && destination != null) ||
                (source != null && destination == null)) {

            return false;
        }

        if (source.isIncludingFilter() != destination.isIncludingFilter()) {

            return false;
        }
        else {
            int index = 0;
            int size = 0;
            Conditions associatedXmlConditions = source.getConditions();
            Conditions staticConditions = destination.getConditions();
            if (associatedXmlConditions == null &&
                    staticConditions == null) {
                return true;
            }
            if ((associatedXmlConditions == null &&
                 staticConditions != null) ||
                (associatedXmlConditions != null &&
                 staticConditions == null)) {
                return false;
            }
            if (size != staticConditions.size()) {
                return false;
            }
        }


        return true;

    }

    /**
     * Precondition: the metric must have an element for this source (see getMetricElement);
     * returns null when it has no filter_name attribute.
     */
    protected String getFilterName(String metricName) throws JDOMException {
        Element metricNode = getMetricElement(metricName);
        return metricNode.getAttributeValue("filter_name");

    }

    /**
     * Builds a Filter from the filter element whose name attribute equals the metric's
     * filter_name. Returns null when the metric names no filter; when the name matches no element
     * it returns a new Filter with nothing set.
     */
    protected Filter getFilter(String metricName) throws JDOMException {
        Filter objFilter = null;
        String filterNameAttr = getFilterName(metricName);
        XPath xpath = null;
        Element filterNode = null;
        if (filterNameAttr == null || filterNameAttr.trim().length() <= 0) {
            return null;
        }
        objFilter = new Filter();
        xpath = XPath.newInstance("//filter[@name=\"" + filterNameAttr + "\"]");
        filterNode = (Element)xpath.selectSingleNode(doc);


        if (filterNode != null) {
            objFilter.setName(filterNode.getAttributeValue("name"));
            objFilter.setId(filterNode.getAttributeValue("identifier"));

            // type, and each condition's datatype, must be integers or Integer.parseInt throws
            // NumberFormatException; includes counts as true only for the text true, ignoring
            // case.
            objFilter.setType(Integer.parseInt(filterNode.getAttributeValue("type")));
            objFilter.setIncludingFilter(Boolean.valueOf(filterNode.getAttributeValue(
                    "includes")));
            // The filter element must contain a Conditions child; its Condition children are read
            // in document order, which is the order getFilteredData combines them in.
            Iterator iter =
                    filterNode.getChild("Conditions").getChildren("Condition").
                    iterator();

            Condition objCondition;
            Element conditionElement;
            Conditions objConditions = new Conditions();

            // For each condition
            while (iter.hasNext()) {

                conditionElement = (Element)iter.next();

                objCondition = new Condition();

                // prevCondition holds the AND or OR that joins this condition to the ones before
                // it.
                objCondition.setPrevConditionOperator
                        (conditionElement.getAttributeValue("prevCondition"));
                objCondition.setOperand(conditionElement.getChildText("operand"));
                objCondition.setOperator(conditionElement.getChildText("operator"));
                objCondition.setValue(conditionElement.getChildText("value"));
                objCondition.setOperandDataType(Integer.parseInt(conditionElement.getChildText(
                        "datatype")));
                objConditions.add(objCondition);
            }

            objFilter.setConditions(objConditions);
        }
        return objFilter;
    }

    /**
     *
     * @param metricName String
     * @param key String
     * @throws JDOMException
     * @return String
     */
    protected String getProperty(String metricName, String key) throws JDOMException {
        FileInputStream fis = null;
        // The metric's property_file attribute decides where the key is looked up: blank gives
        // null, CGHAnalytics.properties delegates to the application-wide CGHUtil settings, and
        // any other value is opened as a file path.
        Element metricNode = getMetricElement(metricName);
        String propertyFileNameValue = metricNode.getAttributeValue("property_file");
        if (propertyFileNameValue == null || propertyFileNameValue.trim().length() == 0) {
            return null;
        }
        else if (propertyFileNameValue.equals("CGHAnalytics.properties")) {
            return CGHUtil.getProperty(key);
        }

        // The file is loaded only when it differs from the one last loaded, whose name is kept in
        // propertyFileName.
        if (!propertyFileNameValue.equals(propertyFileName)) {

            try {
                // propertyFileName is updated only after a successful load, so a failed load is
                // retried on the next call; properties is cleared only once the file has opened.
                fis = new FileInputStream(propertyFileNameValue);
                properties.clear();
                properties.load(fis);
                propertyFileName = propertyFileNameValue;
            }
            catch (FileNotFoundException e) {

                StackTraceElement[] stackTrace = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for (int i = 0; i < stackTrace.length; i++) {
                    objLogger.fatal(stackTrace[i].toString());
                }
            }
            catch (IOException e) {

                StackTraceElement[] stackTrace = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for (int i = 0; i < stackTrace.length; i++) {
                    objLogger.fatal(stackTrace[i].toString());
                }
            }
            finally {
                // The stream is closed whether or not loading succeeded.
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e1) {

                        e1.printStackTrace();
                    }
                }


            }
        }

        // Returns null when the loaded file lacks the key.
        return properties.getProperty(key);
    }

    /**
     * Returns the first metric element whose name matches and whose source equals this class name,
     * or null if none matches. For MetricsFromFE the source attribute is ignored and the metric
     * must carry isFEHeader="true" instead.
     */
    private Element getMetricElement(String metricName) throws JDOMException {
        XPath xpath;
        if (!"com.telvizo.cgh.metrics.MetricsFromFE".equals(source)) {
            xpath = XPath.newInstance("//" + "metric" + "[@" +
                                      "name" + "=\"" + metricName +
                                      "\" and @" +
                                      "source" +
                                      "=\"" + source + "\"]");
        }
        else {
            xpath = XPath.newInstance("//" + "metric" + "[@" +
                                      "name" + "=\"" + metricName +
                                      "\" and @" +
                                      "isFEHeader" +
                                      "=\"true\"]");

        }

        return (Element)xpath.selectSingleNode(doc);
    }

    /**
     * Same lookup as the two-argument getProperty, but returns defaultValue when the loaded file
     * lacks the key. A blank property_file still yields null, and the CGHAnalytics.properties case
     * returns the CGHUtil value without applying the default.
     */
    protected String getProperty(String metricName, String key, String defaultValue) throws
            JDOMException {
        String value = null;
        FileInputStream fis = null;

        Element metricNode = getMetricElement(metricName);
        String propertyFileNameValue = metricNode.getAttributeValue("property_file");

        if (propertyFileNameValue == null || propertyFileNameValue.trim().length() == 0) {
            return null;
        }
        else if (propertyFileNameValue.equals("CGHAnalytics.properties")) {
            return CGHUtil.getProperty(key);
        }
        // Shares the properties cache with the two-argument overload, so calls to either reuse the
        // same loaded file.
        if (!propertyFileNameValue.equals(propertyFileName)) {
            try {
                fis = new FileInputStream(propertyFileNameValue);
                properties.clear();
                properties.load(fis);
                propertyFileName = propertyFileNameValue;
            }
            catch (FileNotFoundException e) {

                StackTraceElement[] stackTrace = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for (int i = 0; i < stackTrace.length; i++) {
                    objLogger.fatal(stackTrace[i].toString());
                }
            }
            catch (IOException e) {

                StackTraceElement[] stackTrace = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for (int i = 0; i < stackTrace.length; i++) {
                    objLogger.fatal(stackTrace[i].toString());
                }
            }
            finally {
                if (fis != null) {
                    try {
                        fis.close();
                    }
                    catch (IOException e1) {

                        e1.printStackTrace();
                    }
                }
            }
        }
        value = properties.getProperty(key);

        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    /**
     * Parses the two-argument lookup as an int, falling back to defaultVlue when the value is
     * missing or not an integer; e.g. "25" gives 25 while "2.5" is logged and gives the default.
     */
    protected int getProperty(String metricName, String key, int defaultVlue) throws
            JDOMException {
        String value = getProperty(metricName, key);

        if (value != null) {

            try {
                return Integer.parseInt(value);
            }
            catch (NumberFormatException e) {

                StackTraceElement[] stackTrace = e.getStackTrace();
                objLogger.fatal(e.getMessage());
                for (int i = 0; i < stackTrace.length; i++) {
                    objLogger.fatal(stackTrace[i].toString());
                }
            }
        }
        return defaultVlue;
    }

    /**
     * Lists the name attribute of every metric configured for this source, in document order, or
     * an empty array when there are none.
     */
    protected String[] getMetricNames() throws JDOMException {
        // Select the name attributes of the metrics of this source
        XPath xpath = XPath.newInstance("//" + "metric" + "[@" +
                                        "source" + "=\"" + source +
                                        "\"]/@name");
        List metrics = xpath.selectNodes(doc);

        if (metrics == null || metrics.size() == 0) {
            return new String[0];
        }
        String[] metricNamesArray = new String[metrics.size()];
        Iterator iterator = metrics.iterator();
        Attribute nodeAttr = null;
        int i = 0;
        while (iterator.hasNext()) {
            nodeAttr = (Attribute)iterator.next();
            metricNamesArray[i] = nodeAttr.getValue();
            i++;
        }
        return metricNamesArray;

    }

    /**
     * Keeps the configured metric names of this source that also appear in metricsNames, in
     * configuration order rather than request order; e.g. a request [B, X, A] against configured
     * A, B, C yields [A, B], and X is dropped. Every metric element of this source must have a
     * name attribute.
     */
    protected String[] getMetricNames(String[] metricsNames) throws JDOMException {
        ArrayList<String> metricNames = new ArrayList<String>();
        XPath xpath = XPath.newInstance("//" + "metric" + "[@" +
                                        "source" + "=\"" + source +
                                        "\"]");
        List metrics = xpath.selectNodes(doc);

        if (metrics == null || metrics.size() == 0) {
            return new String[0];
        }
        Iterator iterator = metrics.iterator();
        Element metricElement = null;
        Attribute nameAttr = null;
        String name = null;
        while (iterator.hasNext()) {
            metricElement = (Element)iterator.next();
            nameAttr = metricElement.getAttribute("name");
            name = nameAttr.getValue();
            // break stops at the first match, so a name repeated in the request is added once.
            for (int i = 0; i < metricsNames.length; i++) {
                if (name.equals(metricsNames[i])) {

                    metricNames.add(name);
                    break;
                }
            }
        }

        return metricNames.toArray(new String[0]);

    }

    /**
     * Filters like getMetricNames(String[]) but matches and returns the flipped_name attribute;
     * every metric of this source must carry flipped_name.
     */
    protected String[] getFlippedMetricNames(String[] metricsNames) throws
            JDOMException {
        ArrayList<String> metricNames = new ArrayList<String>();
        XPath xpath = XPath.newInstance("//" + "metric" + "[@" +
                                        "source" + "=\"" + source +
                                        "\"]");
        List metrics = xpath.selectNodes(doc);

        if (metrics == null || metrics.size() == 0) {
            return new String[0];
        }
        String attrValue = null;
        Iterator iterator = metrics.iterator();
        Element metricElement = null;
        Attribute nameAttr = null;
        while (iterator.hasNext()) {
            metricElement = (Element)iterator.next();
            nameAttr = metricElement.getAttribute("flipped_name");
            attrValue = nameAttr.getValue();
            for (int i = 0; i < metricsNames.length; i++) {
                if (attrValue.equals(metricsNames[i])) {

                    metricNames.add(attrValue);
                    break;
                }
            }
        }

        return metricNames.toArray(new String[0]);

    }

    /**
     * Splits the metric's required_metrics attribute on commas and trims each token, e.g. "A, B"
     * gives [A, B]; blank or absent gives an empty array.
     */
    protected String[] getRequiredMetricNames(String metricName) throws JDOMException {
        String attrValueAsString = null;
        Element metricNode = getMetricElement(metricName);
        attrValueAsString = metricNode.getAttributeValue("required_metrics");

        if (attrValueAsString == null || attrValueAsString.trim().length() == 0) {
            return new String[0];
        }
        StringTokenizer tokenizer = new StringTokenizer(attrValueAsString, ",");
        String[] requiredMetricsNames = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            requiredMetricsNames[i] = tokenizer.nextToken().trim();
            i++;

        }
        return requiredMetricsNames;
    }

    /**
     * Returns the alternate_FE_metric attribute, or null when it is absent.
     */
    protected String getAlteranteMetricName(String metricName) throws JDOMException {
        Element metricNode = getMetricElement(metricName);
        return metricNode.getAttributeValue("alternate_FE_metric");
    }

    /**
     * True when required_metrics is present and non-blank, the same test that makes
     * getRequiredMetricNames return a non-empty array.
     */
    protected boolean isDependent(String metricName) throws JDOMException {
        String attrValueAsString = null;
        Element metricNode = getMetricElement(metricName);
        attrValueAsString = metricNode.getAttributeValue("required_metrics");
        if (attrValueAsString == null || attrValueAsString.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * True when alternate_FE_metric is present and non-blank.
     */
    protected boolean hasAlternateFEMetric(String metricName) throws JDOMException {
        String attrValueAsString = null;
        Element metricNode = getMetricElement(metricName);
        attrValueAsString = metricNode.getAttributeValue("alternate_FE_metric");
        if (attrValueAsString == null || attrValueAsString.trim().length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * getRequiredMetric
     *
     * @param metricsNames String[]
     * @param array MicroArray
     * @return HashMap
     */
    protected HashMap getRequiredMetric(String[] metricsNames,
                                        MicroArray array) throws
            JDOMException, MetricException {
        // Collects, for each dependent metric in metricsNames, the stored array attribute of every
        // metric it requires, keyed by that name. A missing value comes back as the NaN default
        // and aborts with MetricDependencyException naming the attribute and the array. A name
        // required by several metrics occupies one key, later puts overwriting it.
        HashMap requiredMetrics = new HashMap();
        for (int i = 0; i < metricsNames.length; i++) {
            if (isDependent(metricsNames[i])) {
                String[] requiredAttrNames = getRequiredMetricNames(
                        metricsNames[i]);
                for (int j = 0; j < requiredAttrNames.length; j++) {

                    double attribute = array.getAttribute(requiredAttrNames[j],
                            Double.NaN);
                    if (Double.isNaN(attribute)) {
                        throw new MetricDependencyException(requiredAttrNames[
                                j], array.getId());
                    }
                    requiredMetrics.put(requiredAttrNames[j], attribute);
                }
            }
        }
        return requiredMetrics;

    }

}
