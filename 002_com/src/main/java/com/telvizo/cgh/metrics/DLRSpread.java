package com.telvizo.cgh.metrics;

import com.telvizo.cgh.algorithm.StatsFunctions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArraySampleInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

/**
 * Class extends QCMetric. Calculates the DLRSpread metric.
 *
 * Collects 'LogRatio' data for each microarray, creates a Thread to
 * calculate the DLRSpread (calculateDLRSpread) and sets the microarray
 * DLRSpread attribute.
 */
public class DLRSpread extends QCMetric {

    //Initialize logger
    private static Logger objLogger = Logger.getLogger(DLRSpread.class.getName());
    private String[] metricsNames; // Stores all class metrics names
    private Filter filter = null;
    /**
     * Keyed by worker thread; synchronized because each worker writes its own failure while the
     * caller reads after join.
     */
    private Map exceptionMap = Collections.synchronizedMap(new HashMap());

    //Constructor
    public DLRSpread() {
    }

    /**
     * Creates a thread to calculate DLR Spread on each microarray
     *
     * @param mArray - all microarrays that should be applied algorithm on probeAnnotations - all probeAnnotations
     * should be applied algorithm on
     * @throws MetricException
     */
    @Override
    public void calculateMetrics(MicroArray[] mArray, String[] probeAnnotations, HashMap params)
        throws MetricException {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));

        if(params != null){
        	// Filter stays as set by the last call with params; when params is null it is not
        	// reset.
        	filter = (Filter)params.get("AppliedFeatureFilter");
        }
        
        try {
            //Get its metric field name in the xml file
            metricsNames = getMetricNames(probeAnnotations);
        } catch (JDOMException ex) {
            StackTraceElement[] ste = ex.getStackTrace();
            objLogger.fatal(ex.getMessage());
            for (int i = 0; i < ste.length; i++) {
                objLogger.fatal(ste[i].toString());
            }
            // On a parse failure the metric is left unset and no exception reaches the caller.
            return;
        } // end try-catch

        // No metrics to calculate
        if (metricsNames == null) {
            objLogger.warn("No metrics to calculate. metricsNames is null.");
            return;
        } // end if
        if (metricsNames.length == 0) {
            objLogger.warn("No metrics to calculate.");
            return;
        } // end if

        // Check if arrays are OK
        if ((mArray == null) || (mArray.length == 0)) {
            objLogger.fatal("Error in calculateMetrics. mArray is null.");
            return;
        }

        // One thread per microarray, with no limit on the number running at once.
        Thread[] threads = new Thread[mArray.length];

        // Start threads
        for (int i = 0; i < mArray.length; i++) {
            threads[i] = new Thread(new MetricCalculator(mArray[i]));
            threads[i].start();
        }

        // Join threads
        for (int i = 0; i < threads.length; i++) {
            // Joins in start order; the failure check runs only after the thread has finished, so
            // its write to the map has completed.
            Thread t = threads[i];
            try {
                t.join();
                // A worker that failed has only its stack trace logged here; calculateMetrics
                // still returns normally.
                Object val = exceptionMap.get(t);
                if (val != null) {
                    Throwable th = (Throwable) val;
                    StackTraceElement[] ste = th.getStackTrace();
                    objLogger.fatal(th.getMessage());
                    for (int j = 0; j < ste.length; j++) {
                        objLogger.fatal(ste[j].toString());
                    }
                }
            } catch (InterruptedException ex1) {
                StackTraceElement[] ste = ex1.getStackTrace();
                objLogger.fatal(ex1.getMessage());
                for (int k = 0; k < ste.length; k++) {
                    objLogger.fatal(ste[k].toString());
                }
            } // end try-catch
        } // end for
        objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
    } // end calculateMetrics

    /**
     * Gets other microarray parameters and data to calculate DLRSpread then
     * sets the microarray DLRSpread attribute
     */
    class MetricCalculator implements Runnable {

        private MicroArray probes;

        // Default constructor
        public MetricCalculator() {
        }

        /**
         * Initialize the microarray
         *
         * @param mArray microarray to be used
         */
        public MetricCalculator(MicroArray mArray) {
            probes = mArray;
        }

        /**
         * If the sample info holds an expected DLRSpread value, stores it in
         * the microarray and stops. Otherwise calculates the DLRSpread from the
         * 'LogRatio' data and sets its value in the microarray.
         */
        public void run() {
            try {
                MicroArray mArr = probes;
                // -999.0 marks that no expected value has been parsed yet.
                double expDLRSpread = -999.0;

                HashMap sampleInfo = new HashMap();
                try {
                    // If sample info cannot be read, the empty map makes the lookup find nothing,
                    // so the value is computed from data.
                    sampleInfo = mArr.getSampleInfo();
                } catch (CGHException ex1) {
                    objLogger.fatal(ex1.toString());
                } catch (IncompleteImportException ex1) {
                    objLogger.fatal(ex1.toString());
                } // end try-catch block

                // Get the expected DLRSpread value from the sample info
                // and use it here
                for (int i = 0; i < metricsNames.length; i++) {
                    String dlrString = null;
                    try {
                        MicroArraySampleInfo info = null;
                        info = (MicroArraySampleInfo) sampleInfo.get(CGHUtil.getProperty("DLRSPREAD_PROPERTY"));

                        if (info != null) {
                            dlrString = info.value;
                        } // end if

                        if (dlrString != null) {
                            try {
                                expDLRSpread = Double.parseDouble(dlrString);
                                mArr.setAttribute(metricsNames[i], expDLRSpread);
                                return;
                            } catch (NumberFormatException e) {
                                StackTraceElement[] ste = e.getStackTrace();
                                objLogger.fatal(e.getMessage());

                                for (int j = 0; j < ste.length; j++) {
                                    objLogger.fatal(ste[ j ].toString());
                                } //end for
                            } // end try-catch block
                        } // end if
                    } catch (ClassCastException ex) {
                        objLogger.fatal(new CGHException(ex));
                    } catch (NullPointerException ex1) {
                        objLogger.fatal(new CGHException(ex1));
                    } // end try-catch
                } // end for

                // Get data
                Object mArrLogRatios_Data = getFilteredData("DLRSpread", "LogRatio", probes, filter);

                // Convert to ArrayList for use in calculating stats
                ArrayList mArrLogRatios = null;
                // Any other data type leaves the list null, and the size call below throws; run's
                // outer catch records it.
                if (mArrLogRatios_Data instanceof ArrayList) {
                    mArrLogRatios = (ArrayList) mArrLogRatios_Data;
                } else if (mArrLogRatios_Data instanceof float[]) {
                    mArrLogRatios = CGHUtil.floatArrayToArrayList((float[]) mArrLogRatios_Data);
                }

                // Don't miss this step or the NaN values would produce problems in the stats calculations
                // Y values must not contain any NaN
                // Exclude NAN values from survey.
                double[] tempYValues = new double[mArrLogRatios.size()];
                int tempLength = 0;

                for (int i = 0; i < tempYValues.length; i++) {
                    Object tempObj = mArrLogRatios.get(i);
                    if (tempObj instanceof Number) {
                        double value = ((Number) tempObj).doubleValue();
                        if (!Double.isNaN(value)) {
                            tempYValues[tempLength] = value;
                            tempLength++;
                        }
                    }
                }

                // Trimmed copy so the stats call sees only the valid count.
                double[] YValues = new double[tempLength];
                System.arraycopy(tempYValues, 0, YValues, 0, tempLength);

                //Compute DLRSPread using other procedure in StatsFunctions
                double calculated_DLRSpread = StatsFunctions.calculateDLRSpread(YValues, Util.DATATYPE.log2ratio);

                //Write data to the microarray
                for (int i = 0; i < metricsNames.length; i++) {
                    probes.setAttribute(metricsNames[i], calculated_DLRSpread);
                }
            } catch (Throwable ex1) {
                StackTraceElement[] ste = ex1.getStackTrace();
                objLogger.fatal(ex1.getMessage());
                for (int i = 0; i < ste.length; i++) {
                    objLogger.fatal(ste[i].toString());
                }
                // Recorded per thread so calculateMetrics can log the failure after join.
                exceptionMap.put(Thread.currentThread(), ex1);
            } // end try-catch
        } // end run
    } // end class
}
