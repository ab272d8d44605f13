/*
 * Computes ROC metrics for the microarray behind the first aberration result held in the shared
 * WorkSpace. doJob reads the aberration results, resolves the result's array ID to a MicroArray,
 * and passes it to RoCMetrics together with the currently applied probe-level filter, or null if
 * none is applied.
 */
package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.MetricsUtil;
import com.telvizo.cgh.metrics.RoCMetrics;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dna.result.Result;

import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/*****************************************************************************
 * This class is worker class for ROC metrics.
 * 
 *
 ******************************************************************************
 */
public class WCalculateROCMetrics extends Worker {
	/*
	 * logger.
	 */
	private static final Logger objLogger = Logger
			.getLogger(WCalculateROCMetrics.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));

		try {
			final WorkSpace objWorkSpace = WorkSpace.getInstance();

			ADTypeAberrationResults objResults = (ADTypeAberrationResults) WorkSpace
					.getInstance().get(CGHWorkspaceKeys.ABERRATION_RESULTS);
			// A missing result set, a null first result or an unmatched array ID each skip the
			// calculation without logging it.
			if (objResults != null) {
				final Result objResult = objResults.getResults().get(
						0);
				if (objResult != null) {
					final MicroArray microArray = objWorkSpace.getMicroArrays()
							.getMicroArrayByID(objResult.getArrayID());
					if (microArray != null) {
						RoCMetrics objRoCMetrics = new RoCMetrics();
						HashMap parameters = new HashMap();

						// The stored filter ID is converted with toString before the filter
						// lookup.
						final Object objProbeFilterIDOb = objWorkSpace.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);
						if (objProbeFilterIDOb != null) {
							parameters.put("probeFilter", objWorkSpace
									.getFilters().getFilterById(
											objProbeFilterIDOb.toString()));
						} else {
							// The key is still added, so calculateMetrics always receives a
							// "probeFilter" entry.
							parameters.put("probeFilter", null);
						}

						objRoCMetrics.calculateMetrics(
								new MicroArray[] { microArray },
								MetricsUtil.getMetricsToCalculate(), parameters);
					}
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			// The exception is logged under code 1000 and not rethrown.
			objLogger.error(new CGHException(1000,
					exception));
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "doJob"));

		// The job returns true even when no metrics were computed.
		return true;
	}
}
