package com.telvizo.cgh.application.worker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.qccharttool.ui.MetricSetUtility;
import com.telvizo.qccharttool.ui.QCChartPaneManager;

/**
 * EXPORT_QCMETRICSET: saves the metric set that the QC metric set dialog's Save As staged under
 * METRIC_SET_INFORMATION ("metricsetname", "new_metricsetname" and per ticked row "row_column": column 1 the metric
 * name, columns 3 to 6 its upper limit, upper warning, lower warning and lower limit) as a new metric set with
 * those thresholds, and clears the staged information once it is saved.
 */
public class WExportQCMetricSet extends Worker {

	private static Logger objLogger = Logger.getLogger(WExportQCMetricSet.class.getName());

	private static final String[] LIMITS = { "UpperLimitValue", "UpperWarningLimitValue", "LowerWarningLimitValue",
			"LowerLimitValue" };

	@Override
	public boolean doJob() {
		WorkSpace ws = WorkSpace.getInstance();
		Map<?, ?> info = (Map<?, ?>) ws.get(CytoWorkspaceKeys.METRIC_SET_INFORMATION);
		// With nothing staged there is nothing to save, and the job counts as done.
		if (info == null) {
			return true;
		}
		String metricSetName = (String) info.get("new_metricsetname");
		try {
			PersistenceManager persistence = PersistenceManager.getReference();
			// The metric set row must exist before its id can be looked up by name below.
			new MetricSetUtility().addMetricSetEntry(metricSetName, "", "",
					new SimpleDateFormat(QCChartPaneManager.pattern).format(new Date()));
			String metricSetId = (String) persistence.getValue("MetricSet", metricSetName, "GET_METRIC_SET_ID", null);
			// Rows are read from 0 until the first missing "row_1". A gap in row numbers ends the
			// loop and drops later rows.
			for (int row = 0; info.containsKey(row + "_1"); row++) {
				String metricName = (String) info.get(row + "_1");
				HashMap<String, String> threshold = new HashMap<String, String>();
				// Columns 3 to 6 map to LIMITS[column - 3], so 3 is UpperLimitValue and 6 is
				// LowerLimitValue.
				for (int column = 3; column <= 6; column++) {
					String value = (String) info.get(row + "_" + column);
					threshold.put(LIMITS[column - 3],
							value == null || value.isEmpty() || "null".equalsIgnoreCase(value) ? null : value);
				}
				threshold.put("metricsetid", metricSetId);
				threshold.put("metricid",
						(String) persistence.getValue("MetricSet", metricName, "GET_METRIC_ID", null));
				threshold.put("metricsetname", metricSetName);
				threshold.put("metricname", metricName);
				persistence.setValue("MetricSet", metricSetName, "INSERT_METRIC_SET_THRESHOLD", threshold, null);
			}
			persistence.setValue("MetricSet", metricSetName, "UPDATE_DB_LOGS", null, null);
			// The staged information is cleared only after every insert succeeds. On an exception
			// it stays, and rows already inserted remain.
			ws.set(CytoWorkspaceKeys.METRIC_SET_INFORMATION, null);
			return true;
		} catch (Exception e) {
			objLogger.error(new CGHException(1000, e));
			return false;
		}
	}
}
