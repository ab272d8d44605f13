/*
 * Computes up to three ROC-style QC values per microarray, MedianDiff, AreaUnderROC and
 * ErrorFraction, and stores each one on the array as an attribute. calculateMetrics sets the
 * shared flags, metricsNames and filter, then runs one MetricCalculator thread per array and joins
 * them all. Each worker fetches filtered log ratios and trims everything from the chrY start index
 * onward. It then drops NaN values while keeping the chrX boundary index aligned, and splits the
 * values at that boundary. MedianDiff runs on its own thread over a copy while the ROC values are
 * computed.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricDependencyException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

public class RoCMetrics extends QCMetric {
	
	private static Logger objLogger = Logger.getLogger(RoCMetrics.class.getName());
	private String[] metricsNames;
	/**
	 * The flags are only ever set to true, so on a reused instance a metric selected in an earlier
	 * call is computed again.
	 */
	private boolean calculateMedianDiff = false;
	private boolean calculateAreaUnderCurve = false;
	private boolean calculateErrorFraction = false;
	
	/**
	 * The filter already applied to the arrays; it is passed to getFilteredData so that call can
	 * reuse the stored mask when this filter matches the configured one.
	 */
	private Filter filter = null;
	
	public void calculateMetrics(MicroArray[] mArrays, String[] selectedMetricsNames, String[] flippedMetricNames, HashMap requiredMetricMap) throws MetricDependencyException{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));
		if (requiredMetricMap != null) {
			// The key is the literal text CGHConstants.APPLIED_FEATURE_FILTER. A null map leaves
			// filter as the previous call set it.
			filter = (Filter)requiredMetricMap.get("CGHConstants.APPLIED_FEATURE_FILTER");
		}
		try {
			metricsNames = getMetricNames(selectedMetricsNames);
		} catch (JDOMException e) {
			StackTraceElement[] stacktraceArr = e.getStackTrace();
			objLogger.fatal(e.getMessage());
			for (int j = 0; j < stacktraceArr.length; j++) {
				objLogger.fatal(stacktraceArr[j].toString());
			}
			return;
		}
		if (metricsNames == null) {
			objLogger.warn("No metrics to calculate. metricsNames is null.");
			return;
		}
		if (metricsNames.length == 0) {
			objLogger.warn("No metrics to calculate.");
			return;
		}
		
		for (int i =0; i < metricsNames.length; i ++) {
			if ("MedianDiff".equals(metricsNames[i])) {
				calculateMedianDiff = true;
			} else if ("AreaUnderROC".equals(metricsNames[i])) {
				calculateAreaUnderCurve = true;
			} else if ("ErrorFraction".equals(metricsNames[i])) {
				calculateErrorFraction = true;
			}
		}
		
		if (mArrays == null || mArrays.length == 0) {
			objLogger.fatal("Error in calculateMetrics. mArray is null.");
			return;
		}
		// Workers read metricsNames, filter and the flags from this instance, so all of them are
		// set before any thread starts. Each join also covers that worker's MedianDiff thread.
		Thread[] threads = new Thread[mArrays.length];
		for (int i = 0; i < mArrays.length; i++) {
			Thread thread = new Thread(new MetricCalculator(mArrays[i]));
			thread.start();
			threads[i] = thread;
		}
		for (int i=0; i<threads.length; i++) {
			Thread thread = threads[i];
			try {
				thread.join();
			} catch (InterruptedException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
	}
	
	
	class MetricCalculator implements Runnable {
		private MicroArray array;
		private int xIndex;
		private int yIndex;
		Thread medianDiffThread;
		ArrayList logRatios = null;
		
		public MetricCalculator(){
			
		}
		 
		public MetricCalculator(MicroArray array) {
			this.array = array;
		}
		
		public void run() {
			Object tempObj = null;
			try {
				xIndex = array.getDesign().getStartIndexForChr("chrX");
				yIndex = array.getDesign().getStartIndexForChr("chrY");
				// The filter configured for the first selected metric is applied to this array for
				// every metric.
				tempObj = getFilteredData(metricsNames[0], "LogRatio", array, filter);
				if (tempObj instanceof ArrayList) {
					logRatios = (ArrayList)tempObj;
				} else if (tempObj instanceof float[]) {
					logRatios = CGHUtil.floatArrayToArrayList((float[])tempObj);
				}
			} catch (JDOMException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
			} catch (CGHException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
			} catch (IncompleteImportException e) {
				objLogger.fatal((new CGHException(1001, e)).toString());
			}
			
			// Values from the chrY start index onward are removed, so only positions before it
			// take part; a yIndex of zero or less keeps everything.
			if (yIndex > 0) {
				for (int i = logRatios.size() - 1 ; i >= yIndex; i--) {
					logRatios.remove(i);
				}
			}
			
			// Drop NaN values; removals below the chrX start index shift that index down
			boolean segmentStarts = false;
			for (int i = logRatios.size() - 1; i >= 0; i--){
				// Scanning from the end, once i drops below xIndex every later removal lies before
				// the boundary and shifts it left. For example, with xIndex 5 and a NaN at index
				// 2, xIndex becomes 4.
				if (segmentStarts == false && i < xIndex) {
					segmentStarts = true;
				}
				if (Double.isNaN(((Number)logRatios.get(i)).doubleValue())) {
					logRatios.remove(i);
					if (segmentStarts) {
						xIndex--;
					}
				}
			}
			
			if (calculateMedianDiff) {
				// MedianDiff gets its own copy, so its subList views are separate from the list
				// the comparator reads. xIndex no longer changes for this array once this thread
				// starts.
				medianDiffThread = new Thread(new MedianDiff((ArrayList)logRatios.clone()));
				medianDiffThread.start();
			}

			if (calculateAreaUnderCurve == true || calculateErrorFraction == true) {
				// FE_index holds positions sorted by ascending log ratio. NaN values are already
				// gone, so the comparator gives a consistent order.
				Integer[] FE_index = new Integer[logRatios.size()];
				for (int i = 0; i < FE_index.length; i++) {
					FE_index[i]= i;
				}
				Arrays.sort(FE_index, new Comparator() {
							public int compare(Object inObject1, Object inObject2) {
								Integer obj1 = (Integer)inObject1;
								Integer obj2 = (Integer)inObject2;
								Number num1 = (Number) logRatios.get(obj1.intValue());
								Number num2 = (Number) logRatios.get(obj2.intValue());
								if (num1.doubleValue() < num2.doubleValue()) {
									return -1;
								} else if (num1.doubleValue() == num2.doubleValue()) {
									return 0;
								} else {
									return 1;
								}
							}
						}
				);
				
				double minErrorFraction = Double.MAX_VALUE;
				int location = 0;
				double area = 0;
				// Positions before xIndex count toward the hetero totals and the rest toward the
				// auto totals. Walking the sorted order, fractionHetero[i] and fractionAuto[i] are
				// each group's share among the i+1 lowest values.
				int autoTotal = logRatios.size() - xIndex;
				int heteroTotal =  xIndex;
				
				int xCountHetero = 0;
				int xCountAuto = 0;
				double[] fractionAuto = new double[logRatios.size()];
				double[] fractionHetero = new double[logRatios.size()];
				double maxY = Double.NEGATIVE_INFINITY;
				int maxX = -1;
				for (int i=0; i<FE_index.length; i++) {
					Integer dataIndex = FE_index[i];
					if (xIndex > dataIndex.intValue()) {
						xCountHetero++;
					} else {
						xCountAuto++;
					}
					fractionHetero[i] = xCountHetero/(double)heteroTotal;
					fractionAuto[i] = xCountAuto/(double)autoTotal;
					if (maxX == -1) {
						maxY = fractionHetero[i];
						maxX = i;
					} else {
						if (fractionHetero[i] > maxY){
							maxY = fractionHetero[i];
							maxX = i;
						}
					}
				}
				
				if (calculateAreaUnderCurve) {
					// Trapezoid sum: each step adds the rise in fractionHetero times the sum of
					// two neighbouring fractionAuto values, and the total is halved when stored.
					for (int k = 1; k < fractionHetero.length-1; k++) {
						area = area + (fractionHetero[k+1] - fractionHetero[k]) * (fractionAuto[k] + fractionAuto[k+1]);
					}
					array.setAttribute("AreaUnderROC", area * 0.5);
				}
				
				if (calculateErrorFraction) {
					// ErrorFraction is the smallest value of ((1 - fractionAuto) + fractionHetero)
					// / 2 over all cut points. For example, with xIndex 2, four values and sorted
					// positions [3, 0, 2, 1], the cuts give 0.25, 0.5, 0.25 and 0.5, so 0.25 is
					// stored.
					for (int k = 0; k < FE_index.length; k++) {
						double value = (1 - fractionAuto[k]) + fractionHetero[k];
						if ((value/2) < minErrorFraction) {
							minErrorFraction = value/2;
							location = k;
						}
					}
					array.setAttribute("ErrorFraction", minErrorFraction);
				}
			}
			// Waiting here means the join in calculateMetrics on this worker also covers the
			// MedianDiff attribute.
			if (medianDiffThread != null) {
				try {
					medianDiffThread.join();
				} catch (InterruptedException e) {
					objLogger.fatal((new CGHException(1001, e)).toString());
				}
			}
		}
		
		private boolean isSameFilters(String[] selectedMetricsNames) {
			if (selectedMetricsNames.length != 0) { 
				return false;
			}
			for (int i = 0; i < selectedMetricsNames.length; i++) {
				boolean match = false;
				for (int j = 0; j < selectedMetricsNames.length; j++) {
					if (selectedMetricsNames[i].equals(selectedMetricsNames[j])) {
						match = true;
						break;
					}
				}
				if (!match) {
					return false;
				}
			}
			return true;
		}
		 
		class MedianDiff implements Runnable {
			private List xLogRatio;
			private List aLogRatio;
			private ArrayList logRatios;
			
			public MedianDiff(){
				
			}
			
			public MedianDiff(ArrayList logRatios){
				this.logRatios =  logRatios;
			}
			
			/**
			 * Splits the copy at xIndex into the positions before it and the rest, and stores the
			 * absolute difference of their medians. For example, medians of 0.1 and -0.3 give 0.4.
			 */
			public void run() {			
				xLogRatio = logRatios.subList(0, xIndex);
				aLogRatio = logRatios.subList(xIndex, logRatios.size());
				double xAxisMedianValue = MetricsUtil.getMedian(xLogRatio);
				double autosomalMedianValue = MetricsUtil.getMedian(aLogRatio);
				double medianDiffValue = Math.abs(xAxisMedianValue - autosomalMedianValue);
				array.setAttribute("MedianDiff", medianDiffValue);
			}
		}
	}
}
