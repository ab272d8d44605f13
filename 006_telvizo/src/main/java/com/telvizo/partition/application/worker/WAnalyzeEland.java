/*
 * Runs the analysis step. It takes the analyzer and analysis parameters that WProcessEland stored
 * under keys 190329 and 190336, runs the analysis, and publishes results for later workers.
 * WProcessEland must have run first, or either lookup is null and the job returns false.
 */
package com.telvizo.partition.application.worker;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.partition.ElandAnalyzer;
import com.telvizo.partition.entities.AnalysisParams;

import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Worker to do the analysis
 * 
 */
public class WAnalyzeEland extends Worker {
	// Get a logger
	private static Logger objLogger = Logger.getLogger(WAnalyzeEland.class.getName());

	/**
	 * {@inheritDoc} The method implements job for worker.
	 */
	@Override
	public boolean doJob() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "doJob"));
		System.out.println("WProcessELand started at "  + GregorianCalendar.getInstance().getTime());
		// Get a workspace
		WorkSpace ws = WorkSpace.getInstance();
		
		// Get the analyzer
		ElandAnalyzer analyzer = (ElandAnalyzer) ws.get(190329);
		if(analyzer == null){
			objLogger.error("Analyzer not set");
			return false;
		}
				
		//Interval Generation and Enriched Intervals		
		AnalysisParams analysisparams = (AnalysisParams) ws.get(190336);
		if(analysisparams == null){
			objLogger.error("Analysis Parameters not set");
			return false;
		}	
		
		try {
			analyzer.analyze(analysisparams);
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Could not analyze",e);
			return false;
		}
		// Key 100001 is set only when doLanderWaterMann is on, and WGnuPlotWorker reads it as its
		// second gate. The analyzer's output file goes under 100002 either way.
		if (analysisparams.doLanderWaterMann)	ws.set(100001, new Boolean(true));
		ws.set(100002, analyzer.getOutputFile());
		return true;
	}
}
