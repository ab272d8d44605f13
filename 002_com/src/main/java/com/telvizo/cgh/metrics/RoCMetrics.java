/*
 * Computes ROC-style quality metrics from one array's filtered log ratios by comparing the chrX
 * positions against the positions that precede them. calculateMetrics keeps the requested names
 * the configuration allows, sets one flag per metric (MedianDiff, AreaUnderROC, ErrorFraction),
 * then runs a MetricCalculator for each array in turn on the calling thread. Each calculator trims
 * the data before chrY, drops NaN values while keeping xIndex at the first chrX position, and
 * starts MedianDiff on its own thread over a copy. It then computes the ROC curve and joins the
 * median thread before returning. Results go to the array's current AberrationResult through
 * saveROCMetricValue.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricDependencyException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

public class RoCMetrics extends QCMetric {

    private static Logger objLogger = Logger.getLogger(RoCMetrics.class.getName());
    /**
     * Requested metric names known to the configuration for this class; its first entry selects
     * the filter used for every array.
     */
    private String[] metricsNames;
    /**
     * These flags are set by calculateMetrics before any array is processed and read by each
     * MetricCalculator.
     */
    private boolean calculateMedianDiff = false;
    private boolean calculateErrorFraction = false;
    private boolean calculateAreaUnderCurve = false;
    /**
     * Filter already applied to the arrays, taken from attr and compared with the metric's
     * configured filter in getFilteredData.
     */
    private Filter filter = null;

    /**
     * calculateMetrics
     *
     * @param mArray MicroArray[]
     * @param selectedMetrics String[]
     * @param attr HashMap
     * @throws MetricDependencyException
     */
    @Override
    public void calculateMetrics(MicroArray[] mArray,
                                 String[] selectedMetrics, HashMap attr) throws
            MetricDependencyException {
        objLogger.debug(CGHUtil.getDebugMsg(1130,
                                            "calculateMetrics"));

        if (attr != null) {
            // The key is the literal text CGHConstants.APPLIED_FEATURE_FILTER; with attr null the
            // filter field is left unchanged.
            filter = (Filter)attr.get("CGHConstants.APPLIED_FEATURE_FILTER");
        }

        try {
            // Only names both selected and configured for this source remain; unknown names are
            // dropped without a message.
            metricsNames= getMetricNames(selectedMetrics);
        }
        catch (JDOMException e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            objLogger.fatal(e.getMessage());
            for (int i = 0; i < stackTrace.length; i++) {
                objLogger.fatal(stackTrace[i].toString());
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

        // Names other than the three recognised ones are ignored.
        for (int i = 0; i < metricsNames.length; i++) {
            if ("MedianDiff".equals(metricsNames[i])) {
                calculateMedianDiff = true;
            }
            else if ("AreaUnderROC".equals(metricsNames[i])) {
                calculateAreaUnderCurve = true;
            }
            else if ("ErrorFraction".equals(metricsNames[i])) {
                calculateErrorFraction = true;
            }
        }
        if (mArray == null || mArray.length == 0) {
            objLogger.fatal("Error in calculateMetrics. mArray is null.");
            return;
        }
         //Loop throgh each MicroArray
        for (int i = 0; i < mArray.length; i++) {
            // run is called directly, so arrays are processed one after another on this thread;
            // only MedianDiff gets a thread of its own.
            new MetricCalculator(mArray[i]).run();
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131,
                                            "calculateMetrics"));
    }

    /**
     * Computes the ROC metrics for one array. xIndex and yIndex hold the first chrX and chrY
     * positions, and xIndex is kept in step with NaN removals so it still marks where the chrX
     * data begins.
     */
    class MetricCalculator implements Runnable {

        private MicroArray array;
        private int xIndex;
        private int yIndex;
        Thread medianDiffThread;
        ArrayList logRatios = null;

        public MetricCalculator() {

        }

        public MetricCalculator(MicroArray inputArray) {
            this.array = inputArray;
        }

        @Override
        public void run() {
            // Get Chromosome start index
            try {
                this.xIndex = array.getDesign().getStartIndexForChr("chrX");
                this.yIndex = array.getDesign().getStartIndexForChr("chrY");

                // metricsNames has at least one entry here, since calculateMetrics returns early
                // when it is empty.
                Object logRatioObj=getFilteredData(RoCMetrics.this
                            .metricsNames[0], "LogRatio", array, RoCMetrics.this.filter);

                if (logRatioObj != null && logRatioObj instanceof ArrayList) {
                    logRatios = (ArrayList)logRatioObj;
                }
                else if (logRatioObj != null &&
                         logRatioObj instanceof float[]) {
                    logRatios = CGHUtil.floatArrayToArrayList((float[])
                            logRatioObj);
                }
            }
            catch (JDOMException e) {
                objLogger.fatal(new CGHException(1001, e).toString());
            }
            catch (CGHException e) {

                objLogger.fatal(new CGHException(1001, e).toString());
            }
            catch (IncompleteImportException e) {
                objLogger.fatal(new CGHException(1001, e).toString());
            }

            //We need to just cal metrics for chr1-chr22, chrx only.
            if (logRatios != null && yIndex > 0) {
                for (int i = logRatios.size() - 1; i >= this.yIndex; i--) {
                    logRatios.remove(i);
                }
            }
            // Remove all logratio=NaN
            boolean iAmInAutosome = false;
            if (logRatios != null) {
                for (int i = logRatios.size() - 1; i >= 0; i--) {
                    if (!iAmInAutosome && i < this.xIndex) {
                        iAmInAutosome = true;
                    }
                    if (Double.isNaN(((Number)logRatios.get(i)).
                                     doubleValue())) {
                        logRatios.remove(i);
                        if (iAmInAutosome) {
                            this.xIndex--;
                        }
                    }
                }
            }

            if (logRatios != null && calculateMedianDiff) {

                //Calculate medianDiff only if user has selected this option.
                medianDiffThread = new Thread(new MedianDiff((ArrayList)this.
                        logRatios.clone()));
                medianDiffThread.start();

            }
            double result = 0;
            if (logRatios != null &&
                (calculateAreaUnderCurve | calculateErrorFraction)) {

                //Create an index array to hold the sorted order
                Integer[] perm = new Integer[logRatios.size()];

                for (int i = 0; i < perm.length; i++) {
                    perm[i] = i;
                }
                // perm ends up listing positions in ascending log-ratio order while the list
                // itself keeps its order, so xIndex still splits positions into the two groups.
                final ArrayList logRatios = this.logRatios;
                //Sort the index array using the log ratio value as the comparator
                Arrays.sort(perm, new Comparator() {
                    @Override
                    public int compare(Object elem1, Object elem2) {
                        int i1 = ((Integer)elem1).intValue();
                        int i2 = ((Integer)elem2).intValue();
                        Number val1 = (Number)logRatios.get(i1);
                        Number val2 = (Number)logRatios.get(i2);
                        if (val1.doubleValue() < val2.doubleValue()) {
                            return -1;
                        }
                        else if (val1.doubleValue() == val2.doubleValue()) {
                            return 0;
                        }
                        else {
                            return 1;
                        }
                    }
                });
                // alpha is the share of positions at or after xIndex seen so far in sorted order,
                // and beta is the share of positions before it, so each step raises one of them by
                // one count. E.g. xIndex 2, four values, perm [2, 0, 3, 1]: alpha is 0.5, 0.5, 1,
                // 1 and beta is 0, 0.5, 0.5, 1.
                int aLogRatioCount = logRatios.size() - xIndex;
                int xLogRatioCount = xIndex;
                int aCount = 0;
                int xCount = 0;
                int size = logRatios.size();
                double[] alphaArray = new double[size];
                double[] betaArray = new double[size];
                int lowerFigureOfMeritIndex = -1;
                double lowerFigureOfMerit = Double.NEGATIVE_INFINITY;
                for (int i = 0; i < size; i++) {
                    Integer index = perm[i];
                    if (xIndex <= index.intValue()) { //it is a X data
                        aCount = aCount + 1;
                    }
                    else {
                        xCount = xCount + 1;
                    }
                    alphaArray[i] = (double)aCount / (double)
                                    aLogRatioCount;
                    betaArray[i] = (double)xCount / (double)
                                   xLogRatioCount;

                    if (lowerFigureOfMeritIndex == -1 ||
                        betaArray[i] > lowerFigureOfMerit) {

                        lowerFigureOfMeritIndex = i;
                        lowerFigureOfMerit = betaArray[i];

                    }
                }
                if (calculateAreaUnderCurve) {

                    //calculate area under the curve.
                    for (int i = 1; i < size - 1; i++) {
                        // Trapezoid sum over consecutive points, halved when saved; in the
                        // four-value example only i = 1 and 2 run, giving 0 * 1.5 + 0.5 * 2 = 1,
                        // so AreaUnderROC is 0.5.
                        result += ((betaArray[i + 1] - betaArray[i]) *
                                   (alphaArray[i] + alphaArray[i + 1]));

                    }
                    saveROCMetricValue(array.getId(), "AreaUnderROC", result * 0.5);
                }
                if (calculateErrorFraction) {
                    // Smallest (1 - alpha + beta) / 2 over all sorted points; in the four-value
                    // example the values are 0.25, 0.5, 0.25, 0.5, so ErrorFraction is 0.25.
                    double minErrorFraction = Double.MAX_VALUE;
                    for (int i = 0; i < size; i++) {
                        double err = 1 - alphaArray[i] + betaArray[i];
                        if (err / 2 < minErrorFraction) {
                            minErrorFraction = err / 2;
                        }

                    }

                    saveROCMetricValue(array.getId(), "ErrorFraction", minErrorFraction);
                }

            }
            // Joining keeps the median thread from outliving this array's run, so calculateMetrics
            // returns only after every MedianDiff thread has finished.
            if (medianDiffThread != null) {
                try {
                    medianDiffThread.join();
                } catch (InterruptedException e) {
                    objLogger.fatal((new CGHException(1001, e)).toString());
                }
            }

        }

        /**
         * Saves the absolute difference between the median of the positions before xIndex and the
         * median of the positions from xIndex on.
         */
        class MedianDiff implements Runnable {

            private List xLogRatio;
            private List aLogRatio;
            private ArrayList mdlogRatios;

            public MedianDiff() {
            }

            public MedianDiff(ArrayList inputLogRatios) {
                this.mdlogRatios = inputLogRatios;
            }

            @Override
            public void run() {

                //Get autosome and allosome lists
                this.xLogRatio = mdlogRatios.subList(0, xIndex);
                this.aLogRatio = mdlogRatios.subList(xIndex,
                        mdlogRatios.size());
                //Calcuate median in both lists.
                double autosomeMedian = MetricsUtil.getMedian(xLogRatio);
                double allosomeMedian = MetricsUtil.getMedian(aLogRatio);

                //Save result.
                saveROCMetricValue(array.getId(), "MedianDiff",
                                   Math.abs(autosomeMedian - allosomeMedian));

            }
        }

    }

    /**
     * Looks up the array's current AberrationResult through CytoUtil and stores the value under
     * metricName in its AberrationResult record. It is called from both the calculating thread and
     * the MedianDiff thread. On a CGHException the trace is printed and the value is not stored.
     */
    private void saveROCMetricValue(String microArrayId, String metricName,
                                    double doubleValue) {

        AberrationResult aberrationResult = (AberrationResult) CytoUtil.getCurrentAberrationResultByMicroArray(
                microArrayId);
        try {

            PersistenceManager.getReference().setValue("AberrationResult",
                    aberrationResult.getResultId(),
                    metricName, doubleValue, null);
        }
        catch (CGHException e) {

            e.printStackTrace();
        }
    }

}
