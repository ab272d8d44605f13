package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHDialog;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * handles the qualiy control metrics table
 * 
 * This table shows data from the QC metrics reports for the current experiment (the data comes from the SNPQCmetrics
 * object which copies the information from the report xml) The user of this table can also apply special highlighting
 * when the values in the table are outside expected range
 */
public abstract class QCMetricsTableModel extends AbstractTableModel {

    /**
     * One logger is shared by all table model subclasses.
     */
    protected static Logger objLogger = Logger.getLogger(QCMetricsTableModel.class.getName());
    private static final long serialVersionUID = -6855230665515563533L;

    /**
     * This flag tells an application whether it should display
     * DNA evaluated histogram metrics (e.g. Area under ROC, Median Difference,
     * and Error Fraction)
     */
    private boolean showDNAEvalauatedMetric = false;

    /**
     * Identifies the fixed metric which will be there in the CGH Plot Fit dialog
     */
    public static String[] fixedMetric = new String[] { "AreaUnderROC", "ErrorFraction", "MedianDiff" };

    /**
     * A static map shared by every instance, so entries put in by one model are visible to all
     * others.
     */
    public static LinkedHashMap<String, double[]> fixedDNAMetricsToDisplay = new LinkedHashMap<String, double[]>();

    public String[] metrics;
    public Double[] values;
    /** this defines whether the values are in or out of the desired default range */
    public Boolean[] isInRange;
    /** this defines the preferred range for the metric in string format */
    public String[] preferredRange;

    /** This variable is used for the getColumnName for the QC metric CGHSNP dialog */
    public static HashMap<String, Boolean> CGHSNPAttributeMap;

    /**
     * Loads the implementation by name through reflection, so the class is bound only at runtime.
     * It returns null, after logging, when the class or the matching constructor is missing or
     * throws, so callers must check for null.
     */
    public static QCMetricsTableModel getModel(final List<String> selectedExpList,
            final ArrayList<SNPQCmetrics> qcMetricsList) {
        try {
            final Class clazz = Class.forName("com.telvizo.cgh.ui.components.QCMetricsTableModelForEnterpriseEdtn");

            // A null metrics list selects the constructor that takes only the experiment list.
            if (qcMetricsList != null) {
                final Constructor constructor = clazz.getConstructor(new Class[] { List.class, ArrayList.class });
                return (QCMetricsTableModel) constructor.newInstance(new Object[] { selectedExpList, qcMetricsList });
            }
            final Constructor constructor = clazz.getConstructor(new Class[] { List.class });
            return (QCMetricsTableModel) constructor.newInstance(new Object[] { selectedExpList });
        } catch (final Exception e) {
            objLogger.fatal("Unable to get Table Model for QC Metric: " + e);
        }
        return null;
    }

    public static QCMetricsTableModel getModelForCGHSNPPlotDialog(final ArrayList<SNPQCmetrics> qcMetricsList,
            final com.telvizo.cgh.dal.entity.Record curRec) {
        try {
            //get class
            final Class clazz = Class.forName("com.telvizo.cgh.ui.components.QCMetricsTableModelForCGHSNPPlotDialog");

            //get constructor
            if (qcMetricsList != null) {
                final Constructor constructor = clazz.getConstructor(new Class[] { ArrayList.class,
                        com.telvizo.cgh.dal.entity.Record.class });
                return (QCMetricsTableModel) constructor.newInstance(new Object[] { qcMetricsList, curRec });
            }

            // With no metrics list it falls back to the no-argument constructor, which must exist
            // and be public.
            return (QCMetricsTableModel) clazz.newInstance();
        } catch (final InvocationTargetException ite) {
            objLogger.fatal(ite.getCause());
            objLogger.fatal("Unable to get Table Model for CGH & SNP Fit dialog: " + ite);
        } catch (final Exception e) {
            // Any other failure is only printed, not logged, before null is returned.
            e.printStackTrace();
        }
        return null;
    }

    abstract public void setMetricSet(String metricSetName);

    abstract public String getSelectedMetricSet();

    /**
     * Orders the table rows by the values of the parameter supplied. Applies this ordering to the list of microarrays
     * also.
     * 
     * @param attrName the name of the attribute where the values are stored.
     */
    abstract public void orderRowsByAttribute(final String attrName);

    /**
     * @return an array containing the names of all the metrics shown in the table. It corresonds element-wise to the
     *         microarray names array.
     */
    abstract public String[] getMetricNames();

    /**
     * @return an array containing the names of all the metric sets shown in the combo box.
     */
    abstract public String[] getMetricSetNames();

    /**
     * @return an array containing the names of all the microarrays shown in the table. It corresponds element-wise to
     *         the metric names array.
     */
    abstract public String[] getMicroArrayNames();

    /**
     * @param miroArrayIndex the index to the microarray you are interested in
     * @param metricIndex the index to the parameter you are interested in
     * @return the value to be displayed in the table for the (row,column) pair
     */
    abstract public double[] getMetricValues(final int miroArrayIndex, final int metricIndex);

    /**
     * @return an array containing the results of each microarray/metric pair
     */
    abstract public String[] getResultStatus();

    /**
     * @return a status string for the specified microarray/metric pair
     */
    abstract public String getResultStatusForMetric(final int microArrayIndex, final int metricIndex);

    /**
     * @return the lower limit for the metric given. This can be used to highlight abnormal metrics in the table
     */
    abstract public double getMetricLowerLimitValue(final int metricIndex);

    /**
     * @return the upper limit for the metric given. This can be used to highlight abnormal metrics in the table
     */
    abstract public double getMetricUpperLimitValue(final int metricIndex);

    /**
     * @return the lower warning limit for the metric given. This can be used to highlight abnormal metrics in the table
     */
    abstract public double getMetricLowerWarningLimitValue(final int metricIndex);

    /**
     * @return the upper warning limit for the metric given. This can be used to highlight abnormal metrics in the table
     */
    abstract public double getMetricUpperWarningLimitValue(final int metricIndex);

    abstract public void applyChanges();

    abstract public void setDialog(final CGHDialog dialog);

    /**
     * This method is used to give the flag whether DNA Evaluated QC metrics
     * histogram to be shown on view.
     * 
     * @return true to show DNA evaluated histogram
     */
    public boolean getShowDNAEvaluatedMetricFlag() {
        return this.showDNAEvalauatedMetric;
    }

    /**
     * Sets the flag to true or false to show the DNA evaluated histogram on the view.
     * 
     * @param newMetricVal - the flag to be set to true or false
     */
    public void setShowDNAEvaluatedMetricFlag(final boolean newMetricVal) {
        // Each change of the flag triggers applyChanges, so subclasses must be ready for that call
        // as soon as the flag is set.
        this.showDNAEvalauatedMetric = newMetricVal;
        applyChanges();
    }

}
