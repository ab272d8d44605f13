/*
 * Computes a signal-to-noise value for each colour channel of every MicroArray in parallel and
 * stores the results back on the array as attributes. calculateMetrics reads the filter and metric
 * names into instance fields, then starts one MetricCalculator thread per array and joins them in
 * array order. Workers read metricsNames from the enclosing instance, so those fields must be set
 * before any thread starts. Each worker puts any Throwable into exceptionMap under its own Thread,
 * and the joining loop looks it up there to log it or, for a MetricException, rethrow it to the
 * caller.
 */
package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.JDOMException;

public class SignalToNoise extends QCMetric
{
    private static Logger objLogger =  Logger.getLogger(SignalToNoise.class.getName());

    private String[] metricsNames;
    private Filter filter =null;

    /*Hash map to have information about any exceptions thrown by the threads*/
    private Map exceptionMap = Collections.synchronizedMap(new HashMap());

    /**
     *
     * @param mArray MicroArray
     * @param defaultOutputGroupNames String
     * @param requiredFeatureNames String
     * @param applicationSpecificOutput HashMap
     * @throws MetricException
     *
     */


    public void calculateMetrics(MicroArray[] mArray, String[] defaultOutputGroupNames, String[] requiredFeatureNames,
            HashMap applicationSpecificOutput) throws MetricException
    {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "calculateMetrics"));


        // The filter is only replaced when a map is given; with a null map the value from an
        // earlier call on this instance stays in place.
        if(applicationSpecificOutput != null){
            /*Get the Filter to be applied */
            filter = (Filter)applicationSpecificOutput.get("AppliedFeatureFilter");
        }

        /*Get the MetricNames from the XML*/
        try{
            // A JDOMException, a null result or an empty array of names each end the call after
            // logging, so no worker thread is started.
            metricsNames = this.getMetricNames(requiredFeatureNames);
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

        if(mArray == null || mArray.length == 0){
            objLogger.fatal("Error in calculateMetrics. mArray is null.");
            return;
        }else{

            //Start the array of threads
            Thread threads[] = new Thread[mArray.length];

            /*Loop thru to the array */
            for(int i=0; i< mArray.length;i++){
                // Every thread is started before any join, so all arrays are processed at once;
                // with three arrays, three workers run concurrently.
                threads[i] = new Thread(new MetricCalculator(mArray[i]));
                threads[i].start(); //start of a thread
            }

            //Join the threads with the list of threads
            for(int i=0; i< threads.length; i++){
                Thread s = threads[i];
                try{
                    s.join();

                    // The lookup works because the worker stores Thread.currentThread(), which is
                    // the same Thread object created and joined here.
                    Object obj = exceptionMap.get(s);
                    if(obj != null){
                        /* Check to see if it was a MetricException*/
                        Throwable t =  (Throwable) obj;
                        if(t instanceof MetricException){
                            // Rethrowing leaves the loop, so threads later in the array are
                            // neither joined nor checked; they keep running and may still set
                            // their attributes after the method returns.
                            throw (MetricException)t;
                        }
                        objLogger.fatal((new CGHException(1001,t)).toString());
                    }

                }catch(InterruptedException iex){
                    /* Log the interruption */
                    objLogger.fatal((new CGHException(1001,iex)).toString());
                }
            }

            objLogger.debug(CGHUtil.getDebugMsg(1131, "calculateMetrics"));
        }
    }


    class MetricCalculator implements Runnable{
        private MicroArray array;

        public MetricCalculator(){ }

        public MetricCalculator(MicroArray _array){
            this.array = _array;
        }

        public void run()
        {
            try{

                // The returned map is expected to hold, as Double values, the per-array metrics
                // read below under their attribute names.
                HashMap hsMap = getRequiredMetric(metricsNames,array);

                hsMap.get("SignalIntensityRed");

                Double rStdNegCtrlSDevBGSubSig=null;
                Double gStdNegCtrlSDevBGSubSig=null;

                // A missing negative-control deviation throws MetricNotDefinedException, which the
                // catch below stores in exceptionMap for the joining thread.
                if((rStdNegCtrlSDevBGSubSig = (Double) hsMap.get("rNegCtrlSDevBGSubSig")) != null){

                }else{
                    throw new MetricNotDefinedException(metricsNames,"rNegCtrlSDevBGSubSig");
                }


                if((gStdNegCtrlSDevBGSubSig = (Double) hsMap.get("gNegCtrlSDevBGSubSig")) != null){

                }else{
                    throw new MetricNotDefinedException(metricsNames,"gNegCtrlSDevBGSubSig");
                }


                /* Calculate the SignalToNoise */
                double SN_Red = ((Double)hsMap.get("rNonCtrl50PrcntBGSubSig")).doubleValue()/rStdNegCtrlSDevBGSubSig.doubleValue();
                // Each ratio is the value under the channel's NonCtrl50PrcntBGSubSig key divided
                // by its NegCtrlSDevBGSubSig value, e.g. 1200.0 / 40.0 = 30.0; a missing numerator
                // throws NullPointerException on unboxing, and a zero divisor gives Infinity or
                // NaN because this is double division.
                double SN_Green = ((Double)hsMap.get("gNonCtrl50PrcntBGSubSig")).doubleValue()/gStdNegCtrlSDevBGSubSig.doubleValue();



                array.setAttribute("SignalToNoiseRed",SN_Red);
                array.setAttribute("SignalToNoiseGreen",SN_Green);
            }catch(Throwable t){
                objLogger.fatal( (new CGHException(1001,t)).toString());
                // Catching every Throwable and storing it under the current thread is what lets
                // calculateMetrics see the failure after join, since a worker's exception cannot
                // otherwise reach the joining thread.
                exceptionMap.put(Thread.currentThread(),t);
            }
        }
    }
}
