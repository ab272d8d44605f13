/*
 * Checks whether the selected metric set may be renamed and fails with a specific error code when
 * it may not.
 */
package com.telvizo.qccharttool.application.worker;

import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.QCChartUtil;
import com.telvizo.cgh.workflow.steps.MetricSetFilter;
import com.telvizo.qccharttool.metricsevaluation.MetricSetEntity;
import com.telvizo.qccharttool.ui.MetricSetUtility;

import org.apache.log4j.Logger;

/**
 * 
 * A metric set cannot be renamed if its metrics are used in any workflow or
 * if it is an Agilent metric set.
 *
 */

public class WRenameMetricSet extends Worker {
	private static final Logger objLogger = Logger
			.getLogger(WRenameMetricSet.class.getName());

	@Override
	public boolean doJob() {
		String selectedMetricSet = QCChartUtil
				.getCurrentSelectedNodeName("Metric Sets");
		// With no selected name, the usage check is skipped and only the type check below decides.
		if (selectedMetricSet != null) {
			boolean isMetricUsed = MetricSetFilter.isMetricsSetMetricUsed(
					selectedMetricSet, null);
			if (isMetricUsed) {
				errorCode = 31358;
				return false;
			}
		}

		try {
			// Any exception from the id lookup or the entity fetch is caught below. It is logged
			// at debug level and returns false without setting an error code.
			Integer id = QCChartUtil
					.getCurrentSelectedNodeId("Metric Sets");

			MetricSetUtility utility = new MetricSetUtility();
			MetricSetEntity msEntity = utility.getMetricSetEntity(id);
			// The comparison is exact and case-sensitive, so only the type string Agilent gets
			// error code 31398.
			if (msEntity.getMetricSetType().equals("Agilent"))
			{
				errorCode = 31398;
				return false;
				
			}
				
			else
				return true;
		} catch (Exception e) {
			objLogger.debug(new CGHException(1000, e).toString());
			return false;
		}

	}

}
