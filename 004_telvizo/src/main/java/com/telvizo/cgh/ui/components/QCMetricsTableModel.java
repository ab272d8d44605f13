package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.CGHFrame;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;

import java.util.LinkedHashMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Table model corresponding to QCMetricsTable.
 * 
 */

public abstract class QCMetricsTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = -6855230665515563533L;

	/** Reference to logger. */
	protected static Logger objLogger = Logger
			.getLogger(QCMetricsTableModel.class);

	/**
	 * Names of the metrics shown regardless of the selected metric set.
	 */
	public static String[] fixedMetric = new String[] {
			"AreaUnderROC", "ErrorFraction",
			"MedianDiff" };

	/**
	 * Static, so one map is shared by every model instance. LinkedHashMap keeps the insertion
	 * order of the metrics.
	 */
	public static LinkedHashMap<String, double[]> fixedDNAMetricsToDisplay = new LinkedHashMap<String, double[]>();

	private boolean showDNAEvalauatedMetric = false;

	// This is a factory kind of method.
	public static QCMetricsTableModel getModel()
	{
		// The concrete class is chosen at run time and loaded by name, so neither edition is a
		// compile-time dependency. An RDBMS persistence type selects the enterprise model;
		// anything else selects the standard one.
		Class model;

		try
		{
			if (AbstractPersistenceType.getInstance().isRDBMS())
			{
				model = Class
						.forName("com.telvizo.cgh.ui.components.QCMetricsTableModelForEnterpriseEdtn");
			}
			else
			{
				model = Class
						.forName("com.telvizo.cgh.ui.components.QCMetricsTableModelForStandardEdtn");
			}
			// newInstance needs a public no-argument constructor in the loaded class. Without one,
			// the call throws and ends up in the catch below.
			return (QCMetricsTableModel) model.newInstance();

		}
		catch (Exception e)
		{
			// Any failure is caught here: a missing class, a failed instantiation, or a failed
			// cast. It is logged as fatal and not rethrown.
			objLogger.fatal("Unable to get Table Model for QC Metric: " + e);
		}

		// Reached only on failure, so callers of getModel must handle null.
		return null;
	}

	/**
	 * Method to return list of metric Sets.
	 * 
	 * @return
	 */
	public abstract String[] getMetricSetNames();

	/**
	 * Method to return the value corresponding to the given metric and microarray.
	 * @param metric
	 * @param microarray
	 * @return
	 */
	public abstract double[] getMetricValues(int metric, int microarray);

	/**
	 * Method to set current metric set.
	 * 
	 * @param selectedItem
	 */
	public abstract void setMetricSet(String selectedItem);

	/**
	 * Method to order rows based on attribute.
	 * 
	 * @param attrName
	 */
	public abstract void orderRowsByAttribute(String attrName);

	/**
	 * Method to return name of all the metrics being supported.
	 * 
	 * @return
	 */
	public abstract String[] getMetricNames();

	/**
	 * Method to return the name of all the microarrays.
	 * 
	 * @return
	 */
	public abstract String[] getMicroArrayNames();

	/**
	 * Method to return the lower limit value of metric for corresponding row index.
	 * @param rowIndex
	 * @return
	 */
	public abstract double getMetricLowerLimitValue(int rowIndex);

	/**
	 * Method to return the upper limit value of metric for corresponding row index.
	 * @param rowIndex
	 * @return
	 */
	public abstract double getMetricUpperLimitValue(int rowIndex);

	/**
	 * Method to return the lower warning limit for the metric for corresponding row index.
	 * @param rowIndex
	 * @return
	 */
	public abstract double getMetricLowerWarningLimitValue(int rowIndex);

	/**
	 * Method to return the upper warning limit value for the metric for corresponding row
	 * index.
	 * @param rowIndex
	 * @return
	 */
	public abstract double getMetricUpperWarningLimitValue(int rowIndex);
	
	/**
	 * Method to return the status of all the microarrays.
	 * @return
	 */
	public abstract String[] getResultStatus();

	/**
	 * Method returns value for showDNAEvalauatedMetric.
	 * 
	 * @return boolean - value for showDNAEvalauatedMetric
	 */
	public boolean getShowDNAEvaluatedMetricFlag()
	{
		return showDNAEvalauatedMetric;
	}

	/**
	 * Initialize showDNAEvalauatedMetric.
	 * 
	 * @param showDNAEval
	 *            - flag to show DNA eval metric
	 */
	public void setShowDNAEvaluatedMetricFlag(boolean showDNAEval)
	{
		// The flag is set before applyChanges so the subclass reads the new value when it
		// refreshes.
		this.showDNAEvalauatedMetric = showDNAEval;
		applyChanges();
	}
	
	/**
	 * Method to apply the changes specified at some other location.
	 */
	public abstract void applyChanges();

	/**
	 * Returns the status for the given model index.
	 */
	public abstract String getResultStatusForMetric(int row, int column) ;

	/**
	 * Returns the CURRENTLY SELECTED metric set
	 */
	public abstract String getSelectedMetricSet() ;


	/**
	 * Sets the frame.
	 */
	public abstract void setFrame(CGHFrame frame) ;


	
}
