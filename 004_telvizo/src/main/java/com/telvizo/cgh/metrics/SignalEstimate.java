package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;


/**
 * Computes the median background-subtracted red and green signal of each array and stores them as
 * the array's SignalIntensityRed and SignalIntensityGreen attributes, with one worker thread per
 * array.
 */
public class SignalEstimate extends QCMetric
{
    private static Logger objLogger =  Logger.getLogger(SignalEstimate.class.getName());

    private String[] metricsNames;
    private Filter filter =null;

    /*Hash map to have information about any exceptions thrown by the threads*/
    private Map exceptionMap = Collections.synchronizedMap(new HashMap());

    /**
     *
     * @param mArray MicroArray[]
     * @param defaultOutputGroupNames String[]
     * @param requiredFeatureNames String[]
     * @param applicationSpecificOutput HashMap
     * @throws MetricException
     *
     */

    public void calculateMetrics(MicroArray[] mArray, String[] defaultOutputGroupNames, String[] requiredFeatureNames,
            HashMap applicationSpecificOutput) throws MetricException
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));

        if(applicationSpecificOutput != null){
            /*Get the Filter to be applied */
            filter = (Filter)applicationSpecificOutput.get("AppliedFeatureFilter");
        }

        /*Get the MetricNames from the XML*/
        try{
            // Metric names come from the default output groups; a parse failure is logged and the
            // whole calculation is skipped.
            metricsNames = this.getMetricNames(defaultOutputGroupNames);
        }catch(JDOMException jdomex){
            objLogger.fatal((new CGHException(1001,jdomex)).toString());
            return;
        }
        if(metricsNames == null){
            objLogger.warn("No metrics to calculate. metricsNames is null.");
            return;
        }
        if(metricsNames.length == 0){
            objLogger.warn("No metrics to calculate.");
            return;
        }

        // Empty input is logged and ends the call without throwing, so callers see no
        // MetricException from this class.
        if ((mArray == null) || mArray.length == 0) {
            objLogger.fatal("Error in calculateMetrics. mArray is null.");
            return;
        }else{
            /*****
             * Calculate Signal Estimate
             */

            //Assign each array to a separate thread for processing
            Thread threads[] = new Thread[mArray.length];

            /*Loop thru to the array */
            for(int i=0; i< mArray.length;i++){
                // Every array gets its own thread, so N arrays start N threads at once, with no
                // pool or upper limit.
                threads[i] = new Thread(new MetricCalculator(mArray[i]));
                threads[i].start(); //start of a thread
            }

            //Join the threads with the list of threads
            for(int i=0; i< threads.length; i++){
                // Joining in start order means the method returns only after every worker has
                // finished, so all attributes are set by then.
                Thread s = threads[i];
                try{
                    s.join();

                    // Workers record failures under their own Thread object, so the thread itself
                    // is the lookup key; a failure here is only logged and the remaining arrays
                    // still complete.
                    Object obj = exceptionMap.get(s);
                    if(obj != null){
                        Throwable t =  (Throwable) obj;
                        objLogger.fatal((new CGHException(1001,t)).toString());
                    }

                }catch(InterruptedException iex){
                    /* Get the stack trace and log it */
                    StackTraceElement[] txt_ar = iex.getStackTrace();

                    objLogger.fatal(iex.getMessage());

                    for(int x=0; x<txt_ar.length; x++){
                        objLogger.fatal(txt_ar[x].toString());
                    }
                }
            }

            objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
        }
    }



    /**
     * Reads the shared filter field, so calculateMetrics must set it before the threads start.
     */
    class MetricCalculator implements Runnable{
        private MicroArray array;

        public MetricCalculator(){ }

        public MetricCalculator(MicroArray _array){
            this.array = _array;
        }

        public void run()
        {
            try{

                /*Get the polarity which is an attribute to the MicroArray*/
                array.getAttribute("Polarity", 1);


                ArrayList greenColorForegroundSignalIntensity =  null;
                ArrayList redColorForgroundSignalIntensity = null;

                /*Get the filtered signal intensities */
                greenColorForegroundSignalIntensity =
                    (ArrayList) getFilteredData("SignalIntensityGreen", "gBGSubSignal", array,  filter);
                redColorForgroundSignalIntensity =
                    (ArrayList) getFilteredData("SignalIntensityRed", "rBGSubSignal", array,  filter);

                // The work runs on deep copies so that removing NaN entries leaves the lists
                // returned by getFilteredData unchanged.
                ArrayList greenForegroundIntensityToRemoveNullDataPoints=
                    (ArrayList)CGHUtil.deepCopy(greenColorForegroundSignalIntensity);
                ArrayList redForegroundIntensityToRemoveNullDataPoints =
                    (ArrayList) CGHUtil.deepCopy(redColorForgroundSignalIntensity);

                /*Condition to check if filtered data has any values*/
                if(redForegroundIntensityToRemoveNullDataPoints != null){
                    if(redForegroundIntensityToRemoveNullDataPoints.size() == 0){

                        /*Throw some exception -- have not thought of something */
                    }
                }
                if(greenForegroundIntensityToRemoveNullDataPoints != null){
                    if(greenForegroundIntensityToRemoveNullDataPoints.size() ==0){
                        /*Throw some exception -- have not thought of something */
                    }
                }
                if(greenForegroundIntensityToRemoveNullDataPoints.size() != redForegroundIntensityToRemoveNullDataPoints.size()){
                    /*  Throw some kind of exception */
                }

                /*Remove the "not a number" data points from the copied red and green lists
                 *  so that they hold only the valid data points
                 */
                Number greenNumber;
                Number redNumber;
                double greenValue;
                double redValue;
                Iterator redForegroundIntensityIterator = redForegroundIntensityToRemoveNullDataPoints.iterator();
                Iterator greenForegroundIterator = greenForegroundIntensityToRemoveNullDataPoints.iterator();

                // The loop is driven by the red list and advances both iterators in step; a green
                // list shorter than the red one ends it with NoSuchElementException, which the
                // catch below records.
                while(redForegroundIntensityIterator.hasNext()){

                    redNumber =(Number) redForegroundIntensityIterator.next();
                    redValue = redNumber.doubleValue();

                    greenNumber = (Number) greenForegroundIterator.next();
                    greenValue = greenNumber.doubleValue();

                    // Red and green NaNs are removed on their own, so the two lists can end up
                    // with different lengths; for example red [1, NaN, 3] and green [NaN, 2, 4]
                    // become [1, 3] and [2, 4].
                    if(Double.isNaN(redValue)){

                        redForegroundIntensityIterator.remove();
                    }
                    if(Double.isNaN(greenValue)){

                        greenForegroundIterator.remove();
                    }
                }

                double medianRedData = MetricsUtil.getMedian(redForegroundIntensityToRemoveNullDataPoints);
                double medianGreenData= MetricsUtil.getMedian(greenForegroundIntensityToRemoveNullDataPoints);


                array.setAttribute("SignalIntensityRed", medianRedData);
                array.setAttribute("SignalIntensityGreen", medianGreenData);

            }catch(Throwable t){
                // Catching Throwable stops one failing array from ending its thread silently; the
                // error is kept so the joining loop can report it.
                objLogger.fatal((new CGHException(1001,t)).toString());
                exceptionMap.put(Thread.currentThread(),t);

            }
        }
    }
}
