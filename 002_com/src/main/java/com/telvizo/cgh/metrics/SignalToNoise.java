package com.telvizo.cgh.metrics;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.metrics.exception.MetricException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.JDOMException;

/**
 * Signal to Noise Ratio calculator class.
 */
public class SignalToNoise extends QCMetric {
    /** Logger Object for this class. */
	private static Logger objLogger = 
			Logger.getLogger(SignalToNoise.class.getName());
    
    /**
     * Holds names of all the metrics.
     */
    private String[] metricsNames;
    
    
    /**
     * A map that has fatal exceptions pushed onto it by execution threads 
     * launched for multiple arrays.
     */
    private Map exceptionMap =
    	Collections.synchronizedMap(new HashMap());
    
	/**
	 * Method to calculate the signal to noise ratio and set this signal to
	 * noise metric value in memory.
	 * @param arrays An array of microarrays for which metrics need to be
	 * evaluated.
	 * @param metricsToCalc Array of metrics to be calculated
	 */
	public void calculateMetrics(MicroArray[] arrays, String[] metricsToCalc, 
			HashMap metaParams) throws MetricException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, 
                "calculateMetrics"));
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
        Thread[] metricThreads = new Thread[arrays.length];
        for(int i=0; i<arrays.length; i++) {
        	metricThreads[i] = new Thread(new MetricCalculator(arrays[i]));
        	metricThreads[i].start();
        }
        //thread.join for the all the threads
        for(int i = 0; i < metricThreads.length; i++){
        	Thread thread = metricThreads[i];
        	try {
				// A MetricException from a worker is rethrown from this method, so threads later
				// in the array are not joined. Other failures are logged and joining continues.
				thread.join();
				Object exception = exceptionMap.get(thread);			
				if(exception != null) {
					Throwable t = (Throwable) exception;
					if(t instanceof MetricException) {
						throw (MetricException)t;
					}else {
						objLogger.fatal(new CGHException(1001, t).toString());
					}
				}
			} catch (InterruptedException e) {							
				objLogger.fatal(new CGHException(1001, e).toString());
			}
        }
        objLogger.debug(CGHUtil.getDebugMsg(1131, 
                "calculateMetrics"));
	}///~calculateMetrics() method ends
	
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
				// The worker reads the noise and signal inputs from the map returned by
				// getRequiredMetric for this array.
				HashMap metrics = getRequiredMetric(
						metricsNames, array);
				metrics.get("SignalIntensityRed");
				// A missing noise value raises MetricNotDefinedException, which the catch below
				// records for the join loop.
				Object rNoiseObj = metrics.get("rNegCtrlSDevBGSubSig");
				double noiseR;
				if(rNoiseObj == null){
					throw new MetricNotDefinedException(metricsNames, "rNegCtrlSDevBGSubSig");
				}else{
					noiseR = ((Double)rNoiseObj).doubleValue();
				}

				Object gNoiseObj = metrics.get("gNegCtrlSDevBGSubSig");
				double noiseG;
				if(gNoiseObj == null){
					throw new MetricNotDefinedException(metricsNames, "gNegCtrlSDevBGSubSig");
				}else{
					noiseG = ((Double)gNoiseObj).doubleValue();
				}

				// The ratio is the median non-control signal divided by the negative-control
				// standard deviation. For example, 1200 / 40 gives 30. Double division by zero
				// noise yields infinity or NaN rather than an exception.
				double signalToNoiseR = 
					((Double) metrics.get(
							"rNonCtrl50PrcntBGSubSig")).
					doubleValue() / noiseR;
				double signalToNoiseG = 
					((Double) metrics.get(
							"gNonCtrl50PrcntBGSubSig")).
					doubleValue() / noiseG;
				array.setAttribute("SignalToNoiseRed", signalToNoiseR);
				array.setAttribute("SignalToNoiseGreen", signalToNoiseG);
			}catch(Throwable t){
				objLogger.fatal(new CGHException(1001, t).toString());				
				exceptionMap.put(Thread.currentThread(),t);
			}
		}
		
   }///~metric calculator class ends
}///~SignalToNoise class ends
