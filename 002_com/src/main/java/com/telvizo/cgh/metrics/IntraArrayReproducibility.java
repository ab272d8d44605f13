/*
 * Computes red and green reproducibility QC metrics for each microarray, running one worker thread
 * per array. calculateMetrics resolves the metric names and the applied feature filter into fields
 * shared by every worker, starts a MetricCalculator for each array, then joins the threads in
 * array order. A worker stores any Throwable it hits in the synchronized exceptionMap, keyed by
 * its own thread, and the first MetricException found after a join is rethrown. Each worker first
 * tries to copy precomputed values from the array's attributes or sample info. If it can't find
 * all of them, it derives per-channel noise limits from error-model values, takes the coefficient
 * of variation of each qualifying replicate probe group, and stores the median per channel.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

public class IntraArrayReproducibility extends QCMetric {

	private static Logger objLogger = Logger
			.getLogger(IntraArrayReproducibility.class.getName());
	/**
	 * Assigned in calculateMetrics before any worker starts and then read by every worker;
	 * metricsNames[0] also selects the property and filtered-data settings.
	 */
	private String[] metricsNames;
	/**
	 * Taken from the "AppliedFeatureFilter" entry and passed to getFilteredData; when filterMap is
	 * null the field keeps its current value.
	 */
	private Filter filter = null;
	/**
	 * Synchronized because workers write to it concurrently; keys are worker threads and values
	 * are the Throwables they caught.
	 */
	private Map exceptionMap = Collections
			.synchronizedMap(new HashMap());

	/**
	 * This method calculates the metrics for IntraArrayReproducibility.
	 */
	public void calculateMetrics(MicroArray[] mArray, String[] filterType,
			HashMap filterMap) throws MetricException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));

		if (filterMap != null)
			filter = (Filter) filterMap.get("AppliedFeatureFilter");

		try {
			// A JDOMException here is logged with its stack and the method returns without
			// throwing, so no metrics are computed.
			metricsNames = getMetricNames(filterType);
		} catch (JDOMException e) {
			StackTraceElement[] stack = e.getStackTrace();
			objLogger.fatal(e.getMessage());
			for (int i = 0; i < stack.length; i++) {
				objLogger.fatal(stack[i].toString());
			}
			return;
		}

		if (metricsNames == null) {
			objLogger
					.warn("No metrics to calculate. metricsNames is null.");
			return;
		} else if (metricsNames.length == 0) {
			objLogger.warn("No metrics to calculate.");
			return;
		}

		if (mArray == null || mArray.length == 0) {
			objLogger.fatal("Error in calculateMetrics. mArray is null.");
			return;
		}

		// No pool or cap is used: the thread count equals the number of arrays.
		Thread[] threadArr = new Thread[mArray.length];
		for (int i = 0; i < mArray.length; i++) {
			threadArr[i] = new Thread(new MetricCalculator(mArray[i]));
			threadArr[i].start();
		}
		// Wait for the calculation to complete.
		for (int i = 0; i < threadArr.length; i++) {
			Thread cThread = threadArr[i];
			try {
				cThread.join();
				// The worker's put happens before it finishes, so the join above makes its entry
				// visible here.
				Object exception = exceptionMap.get(cThread);
				if (exception != null) {
					Throwable th = (Throwable) exception;
					// A MetricException leaves the loop at once, and threads not yet joined keep
					// running; any other Throwable is only logged.
					if (th instanceof MetricException)
						throw (MetricException) th;
					else
						objLogger.fatal(new CGHException(
								1001, th)
								.toString());
				}
			} catch (InterruptedException e) {
				objLogger.fatal(new CGHException(
						1001, e).toString());
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
	}

	/**
	 * Computes the reproducibility attributes for one array; it reads metricsNames and filter from
	 * the enclosing instance, so those must be set before run is called.
	 */
	class MetricCalculator implements Runnable {

		private MicroArray array;

		public MetricCalculator() {
			super();
		}

		public MetricCalculator(MicroArray mArray) {
			this.array = mArray;
		}

		public void run() {
			try {
				HashMap hmSampleInfo = null;
				try {
					// If getSampleInfo throws, hmSampleInfo stays null, the get below throws
					// NullPointerException, and the outer catch records it for this thread.
					hmSampleInfo = array.getSampleInfo();
				} catch (CGHException e) {
					e.printStackTrace();
				} catch (IncompleteImportException e) {
					e.printStackTrace();
				}

				MicroArraySampleInfo msi = (MicroArraySampleInfo) hmSampleInfo
						.get("FeatureExtractor_Version");
				// && binds tighter than ||, so the property alone forces the shortcut; otherwise
				// it needs a FeatureExtractor_Version entry that passes the version check.
				if (CGHUtil.getProperty("ALWAYS_PICK_REPRODUCIBILTY_FROM_FE",
						false)
						|| msi != null
						&& validFEVersionForPreCalculatedMetric(msi.value)) {
					int metricsFromArray = 0;

					for (int i = 0; i < metricsNames.length; i++) {
						double value = Double.NaN;

						// A metric with no alternate name is skipped, so the count below cannot
						// reach metricsNames.length and the full calculation still runs.
						String aLterName = getAlteranteMetricName(metricsNames[i]);
						if (aLterName == null) {
							continue;
						}
						// The array attribute wins; the sample-info entry under the same name is
						// parsed only when the attribute is NaN or absent.
						value = array.getAttribute(aLterName, Double.NaN);
						if (Double.isNaN(value)) {
							try {
								MicroArraySampleInfo info = (MicroArraySampleInfo) hmSampleInfo
										.get(aLterName);
								if (info != null) {
									value = Double.parseDouble(info.value);
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}

						if (!Double.isNaN(value)) {
							metricsFromArray += 1;
							array.setAttribute(metricsNames[i], value);
						}
					}
					// The full calculation is skipped only when every metric was found; a partial
					// match falls through to recompute.
					if (metricsFromArray == metricsNames.length)
						return;
				}

				// Each error-model value below must be present; a missing key throws
				// MetricNotDefinedException, which the outer catch records in exceptionMap.
				HashMap hashMapData = getRequiredMetric(metricsNames, array);

				Object metricValue = hashMapData.get("Ratio_MultErrorGreen");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"Ratio_MultErrorGreen");
				double Ratio_MultErrorGreen = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("Ratio_MultErrorRed");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"Ratio_MultErrorRed");
				double Ratio_MultErrorRed = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("AddErrorEstimateRed");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"AddErrorEstimateRed");
				double AddErrorEstimateRed = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("AddErrorEstimateGreen");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"AddErrorEstimateGreen");
				double AddErrorEstimateGreen = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("rLinearDyeNormFactor");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"rLinearDyeNormFactor");
				double rLinearDyeNormFactor = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("gLinearDyeNormFactor");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"gLinearDyeNormFactor");
				double gLinearDyeNormFactor = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("Ratio_AutoEstimateAddErrorRed");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"Ratio_AutoEstimateAddErrorRed");
				double Ratio_AutoEstimateAddErrorRed = ((Number) metricValue)
						.doubleValue();

				metricValue = hashMapData.get("Ratio_AutoEstimateAddErrorGreen");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"Ratio_AutoEstimateAddErrorGreen");
				double Ratio_AutoEstimateAddErrorGreen = ((Number) metricValue)
						.doubleValue();

				metricValue = hashMapData.get("rNegCtrlSDevBGSubSig");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"rNegCtrlSDevBGSubSig");
				double rNegCtrlSDevBGSubSig = ((Number) metricValue).doubleValue();

				metricValue = hashMapData.get("gNegCtrlSDevBGSubSig");
				if (metricValue == null)
					throw new MetricNotDefinedException(metricsNames,
							"gNegCtrlSDevBGSubSig");
				double gNegCtrlSDevBGSubSig = ((Number) metricValue).doubleValue();

				ArrayList gSignal;
				ArrayList rSignal;

				double limitRed;
				double limitGreen;

				ArrayList rAddArr = null;
				ArrayList gAddArr = null;

				// These defaults are passed to getProperty as its fallbacks for metricsNames[0].
				int minProbes = 3;
				int minGroups = 10;

				try {
					minProbes = getProperty(metricsNames[0],
							"MinNoOfReplicateProbes", 3);
					minGroups = getProperty(metricsNames[0],
							"MinNoOfReplicateProbeGroups", 10);

					// Reciprocals of the multiplicative errors.
					double recipMultErrorRed = 1 / Ratio_MultErrorRed;
					double recipMultErrorGreen = 1 / Ratio_MultErrorGreen;

					double redAddError = AddErrorEstimateRed
							/ rLinearDyeNormFactor;
					double greenAddError = AddErrorEstimateGreen
							/ gLinearDyeNormFactor;

					// When auto-estimation is on (1.0), the additive error is scaled by the dye
					// normalization factor. For example, AddErrorEstimateRed 20 and
					// rLinearDyeNormFactor 2 give 10, and with Ratio_MultErrorRed 0.1 that gives
					// limitRed 10 × 10 = 100. Otherwise the negative-control standard deviation
					// replaces the additive error.
					limitRed = (Ratio_AutoEstimateAddErrorRed == 1.0) ? redAddError
							* recipMultErrorRed
							: rNegCtrlSDevBGSubSig * recipMultErrorRed;
					limitGreen = (Ratio_AutoEstimateAddErrorGreen == 1.0) ? greenAddError
							* recipMultErrorGreen
							: gNegCtrlSDevBGSubSig * recipMultErrorGreen;

				} catch (JDOMException e) {
					objLogger.fatal(new CGHException(
							1001, e)
							.toString());
					return;
				}
				try {
					// Per-probe background-subtracted signals, indexed by the same probe indexes
					// that the replicate groups hold.
					gSignal = (ArrayList) getFilteredData(metricsNames[0],
							"gBGSubSignal", array, filter);
					rSignal = (ArrayList) getFilteredData(metricsNames[0],
							"rBGSubSignal", array, filter);
				} catch (JDOMException je) {
					StackTraceElement[] stack = je.getStackTrace();
					objLogger.fatal(je.getMessage());
					for (int i = 0; i < stack.length; i++) {
						objLogger.fatal(stack[i].toString());
					}
					return;
				} catch (CGHException je) {
					objLogger.fatal(new CGHException(
							1001, je)
							.toString());
					return;
				}

				// Deep-copied so that removing groups below does not change the design's own
				// replicate index map.
				HashMap replicateGrpsIndex = (HashMap) CGHUtil.deepCopy(array
						.getDesign().getReplicateIndexes());

				// Each value is a list of replicate probe groups (lists of
				// probe indexes); groups with fewer than two probes are
				// removed.
				Iterator itr = replicateGrpsIndex.values().iterator();
				while (itr.hasNext()) {
					Iterator iter1 = ((ArrayList) itr.next()).iterator();
					while (iter1.hasNext()) {
						ArrayList alActualIndexes = (ArrayList) iter1.next();
						if (alActualIndexes.size() < 2) {
							iter1.remove();
						}
					}
				}
				ArrayList ratioRedArr = new ArrayList();
				ArrayList ratioGreenArr = new ArrayList();

				itr = replicateGrpsIndex.values().iterator();
				while (itr.hasNext()) {

					Iterator iter1 = ((ArrayList) itr.next()).iterator();
					while (iter1.hasNext()) {
						double rMean;
						double gMean;
						double stdDevRed = 0.0;
						double stdDevGreen = 0.0;
						ArrayList alSignalRed, alSignalGreen;
						ArrayList repProbeGrp = (ArrayList) iter1.next();

						int size = repProbeGrp.size();
						// Groups below minProbes are skipped, and NaN signals are dropped below,
						// so a group's mean may rest on fewer values than its size.
						if (size < minProbes)
							continue;
						alSignalRed = new ArrayList();
						alSignalGreen = new ArrayList();
						for (int i = 0; i < size; i++) {
							double tempVal = ((Number) rSignal
									.get((Integer) repProbeGrp.get(i)))
									.doubleValue();
							if (!Double.isNaN(tempVal))
								alSignalRed.add(tempVal);
							tempVal = ((Number) gSignal
									.get((Integer) repProbeGrp.get(i)))
									.doubleValue();
							if (!Double.isNaN(tempVal))
								alSignalGreen.add(tempVal);
						}

						rMean = MetricsUtil.getMean(alSignalRed);
						gMean = MetricsUtil.getMean(alSignalGreen);

						// Only groups whose mean reaches the limit add a ratio. For example,
						// signals 90, 100 and 110 give mean 100 and biased standard deviation
						// sqrt(200/3) ≈ 8.165, so the ratio is about 0.0816.
						if (rMean >= limitRed) {
							stdDevRed = MetricsUtil
									.getStdDevForBiasedSample((Double[]) alSignalRed
											.toArray(new Double[0]));
							ratioRedArr.add(stdDevRed / rMean);
						}
						if (gMean >= limitGreen) {
							stdDevGreen = MetricsUtil
									.getStdDevForBiasedSample((Double[]) alSignalGreen
											.toArray(new Double[0]));

							ratioGreenArr.add(stdDevGreen / gMean);
						}
					}
				}

				// Set the median attribute
				if (ratioRedArr.size() > minGroups) {
					// Reached only with strictly more than minGroups ratios, for example at least
					// 11 with the default of 10; otherwise the attribute is set to NaN.
					double medianValue = MetricsUtil.getMedian(ratioRedArr);
					array.setAttribute("ReproducibilityRed", medianValue);
				} else
					array.setAttribute("ReproducibilityRed", Double.NaN);

				if (ratioGreenArr.size() > minGroups) {
					double medianValue = MetricsUtil.getMedian(ratioGreenArr);
					array.setAttribute("ReproducibilityGreen", medianValue);
				} else
					array.setAttribute("ReproducibilityGreen", Double.NaN);

			} catch (Throwable e) {
				objLogger.fatal(new CGHException(
						1001, e).toString());
				// calculateMetrics reads this entry after joining the thread, rethrowing a
				// MetricException and logging anything else.
				exceptionMap.put(Thread.currentThread(), e);
			}
		}

		/**
		 * Compares the FE version with the reference text of message 30156, one dot-separated
		 * token at a time as numbers, and the first differing token decides. For reference "10.5",
		 * "10.7" is true and "9.9" is false; "10.5.1" matches every shared token and is true. A
		 * null input returns false, and an unparseable token leaves result at -1, which also
		 * returns false.
		 */
		private boolean validFEVersionForPreCalculatedMetric(
				String feVersion) {
			String osMArrayVersion = CGHMessages
					.getMessage(30156);
			if (osMArrayVersion == null || feVersion == null)
				return false;
			StringTokenizer st1 = new StringTokenizer(osMArrayVersion, ".");
			StringTokenizer st2 = new StringTokenizer(feVersion, ".");

			boolean flag = true;
			while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
				double value1, value2;
				int result = -1;
				try {
					value2 = Double.valueOf(st2.nextToken()).doubleValue();
					value1 = Double.valueOf(st1.nextToken()).doubleValue();

					result = ((Double) value2).compareTo(value1);
				} catch (NumberFormatException ne) {
					objLogger.fatal(new CGHException(
							1001, ne)
							.toString());
				}
				if (result > 0) {
					flag = true;
					break;
				} else if (result < 0) {
					flag = false;
					break;
				}
			}
			return flag;
		}
	}
}
