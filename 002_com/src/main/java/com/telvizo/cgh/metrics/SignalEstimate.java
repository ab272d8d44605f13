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
import org.jdom2.JDOMException;

/**
 * This class calculates raw signal values - one for red channel and one for 
 * green channel for the MicroArray objects passed as input into method 
 * 'calculateMetrics'. Each of the arrays are treated in individual threads. 
 * Signal values are calculated by taking median the background subtracted 
 * signal values for respective channels.
 */
public class SignalEstimate extends QCMetric {

	/** Logger Object for this class. */
	private static Logger objLogger = 
		Logger.getLogger(SignalEstimate.class.getName());
	
	/**
     * Holds names of all the metrics.
     */
    private String[] metricsNames;
    
    /**
     * The filter to be applied on records during metrics calculation.
     */
    private Filter filter= null;
    
    /**
     * A map that has fatal exceptions pushed onto it by execution threads 
     * launched for multiple arrays.
     */
    private Map exceptionMap =
    	Collections.synchronizedMap(new HashMap());

	/**
	 * Method to calculate raw signal estimates for the Red and Green channels.
	 * @param arrays An array of microarrays for which metrics need to be
	 * evaluated.
	 * @param metricsToCalc Array of metrics to be calculated
	 * @param metaParams HashMap of parameters used by metric calculator
	 */
	public void calculateMetrics(MicroArray[] arrays, String[] metricsToCalc, 
			HashMap metaParams) throws MetricException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, 
                "calculateMetrics"));
		// Without metaParams the filter stays null and is passed as null to getFilteredData.
		if(metaParams!= null) {
		    filter= (Filter) metaParams.get("AppliedFeatureFilter");
		}
		try {
			metricsNames = getMetricNames(metricsToCalc);
		} catch (JDOMException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			return;		
		}
        if (this.metricsNames == null) {
        	objLogger.warn("No metrics to calculate. metricsNames is null.");
        	return ;
        }
        if (this.metricsNames.length == 0) {
        	objLogger.warn("No metrics to calculate.");
        	return;
        }
        if (arrays == null || arrays.length == 0) {
        	objLogger.fatal("Error in calculateMetrics. mArray is null.");
        	return;
        }
        // Every array gets its own thread, and all threads are started before any is joined, so
        // the arrays are processed concurrently.
        Thread[] metricThreads = new Thread[arrays.length];
        for(int i=0; i<arrays.length; i++) {
        	metricThreads[i] = new Thread(new MetricCalculator(arrays[i]));
        	metricThreads[i].start();
        }
        //thread.join for the all the threads
        for(int i = 0; i < metricThreads.length; i++){
        	Thread thread = metricThreads[i];
        	try {
				thread.join();
				// Workers record failures under their own Thread key. Here a failure is only
				// logged, and the remaining threads are still joined.
				Object exception = exceptionMap.get(thread);			
				if(exception != null) {
					Throwable t = (Throwable) exception;
					objLogger.fatal(new CGHException(1001, t).toString());
				}
			} catch (InterruptedException e) {
				// An interrupted join is logged with its stack trace, and the loop goes on to the
				// next thread.
				StackTraceElement[] trace = e.getStackTrace();				
				objLogger.fatal(e.getMessage());
				for(int j = 0; j < trace.length ; j++ ){
					objLogger.fatal(trace[j].toString());
				}
			}
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, 
                "calculateMetrics"));
		
	}
	
	/**
	 * This is the worker class that extends Runnable interface. It is designed
	 * to work with multi threads as an individual threads is launched for each
	 * of the input arrays. 
	 */
	class MetricCalculator implements Runnable {
		/**Array which is currently being operated upon.  */
		private MicroArray array;
		
		/**
		 * Default Constructor
		 */
		public MetricCalculator(){
			
		}
		
	    /**
	     * Constructor - takes MicroArray as the argument.
	     * @param mArray The MicroArray on which Metric calculations are to be
	     * done. 
	     */
	    public MetricCalculator(MicroArray mArray)
	    {
	   		array = mArray;
	    }

		/* (non-Javadoc)
		 * This is the entry method called by the constructor of the Thread  
		 */
		@Override
		public void run() {
			try{
			    Double ch2IntensityMean = null;
				Double ch1IntensityMean = null;
				ArrayList ch2Values = 
				    (ArrayList) getFilteredData("SignalIntensityGreen", 
						"gBGSubSignal", 
						array, filter);
				ArrayList ch1Values = 
				    (ArrayList) getFilteredData("SignalIntensityRed", 
						"rBGSubSignal", 
						array, filter);
				// NaN removal works on copies, so the lists returned by getFilteredData are left
				// as they were.
				ArrayList ch2ValuesCopy = (ArrayList)CGHUtil.deepCopy(ch2Values);
				ArrayList ch1ValuesCopy = (ArrayList)CGHUtil.deepCopy(ch1Values);
				
				if(ch1ValuesCopy != null && ch1ValuesCopy.size() == 0){
				}
				
				if(ch2ValuesCopy != null && ch2ValuesCopy.size() == 0){
				}
				
				if(ch2ValuesCopy.size() != ch1ValuesCopy.size()) {
				}
				
				// The loop is driven by the red channel. NaNs are removed from each channel on its
				// own, so the lists can end up with different lengths. For example, red [1, NaN,
				// 3] and green [NaN, 2, 4] become red [1, 3] and green [2, 4].
				Iterator ch1Values1 = ch1ValuesCopy.iterator();
				Iterator ch2Values1 = ch2ValuesCopy.iterator();
				while(ch1Values1.hasNext()){
					 double singleCh1Value = ( (Number) ch1Values1.next()).doubleValue();
					 double singleCh2Value = ( (Number) ch2Values1.next()).doubleValue();
					 if (Double.isNaN(singleCh1Value)) {
						 ch1Values1.remove();
					 }
					 if (Double.isNaN(singleCh2Value)) {
						 ch2Values1.remove();
					 }
				}
				
				// The value stored under each attribute is the median of the NaN-free values, not
				// an arithmetic mean.
				ch1IntensityMean = new Double(MetricsUtil.getMedian(ch1ValuesCopy));
				ch2IntensityMean = new Double(MetricsUtil.getMedian(ch2ValuesCopy));
				array.setAttribute("SignalIntensityRed", ch1IntensityMean.doubleValue());
				array.setAttribute("SignalIntensityGreen", ch2IntensityMean.doubleValue());
			}catch(Throwable t){
				objLogger.fatal(new CGHException(1001, t).toString());				
				exceptionMap.put(Thread.currentThread(),t);
			}
		}
		
	}///~end metric calculator class
	
}
