package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.ADTypeAberrationResults;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.algorithm.DesignInfo;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.common.ArrayResultDataCollection;
import com.telvizo.cgh.hmm.HMMAnalyzer;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.ADMToAberrationResults;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import org.apache.log4j.Logger;

/**
 * <b>Title: </b>WFlushAberrationResults
 * <p>
 * This class sets all the aberration related results to null
 * which results in the UI components being hidden. As the UI components
 * dont exist, no methods query the ADM for the abrr. results, which
 * would result in ADM recompute the map
 */
public class WFlushAberrationResults extends Worker{
   private static Logger objLogger = Logger.getLogger(WFlushAberrationResults.class.getName());
   
	@Override
	public boolean doJob() 
	{
	   objLogger.debug(CGHUtil.getDebugMsg(1130,"doJob()"));
	   WorkSpace ws = WorkSpace.getInstance();
	  	  	  
	   // Check for new Type of Aberration Result class
	   AbstractResults genResults = 
	      ((AbstractResults) 
	            ws.get(502));
	   
	   // With no stored results a fresh empty result set is stored; existing ADType results are
	   // flushed in place so the same object stays under key 502.
	   if( genResults == null ) {
	      genResults = new ADTypeAberrationResults();
	   } else if(genResults instanceof com.telvizo.cgh.algorithm.ADTypeAberrationResults) {
	      // Flush data only if it's a ADTypeAberrationresult type object
	      for ( int count=0; count<genResults.size(); count++ ) {
	         ((ADTypeAberrationResult)genResults.get(count)).flush();
	      }
	   }	   
	   // Set the object
	   ws.set(502, genResults);
	   ws.set(501, new CalibrationResults());
	   ArrayResultDataCollection arrayResultDataCollection = new ArrayResultDataCollection();
	   ws.set(500, arrayResultDataCollection);
	   // Clear old copy number map
	   ws.set(20013, null);
	   // Clear old Copy number
	   ws.set(20014, null);
	   // Clear old Aberration Thresholds
	   ws.set(20118, null);
	   
	   // For HMM, it is a pluggable-in analyzer
	   ADMAnalyzer adm = (ADMAnalyzer) ws.get(20008);
	   // The analyzer is replaced by a new instance of the same kind (QWStepGram, HMM, or StepGram
	   // for any other type), which drops its computed state while keeping the user's choice of
	   // analyzer.
	   if( adm != null )
	   {
	      if( adm instanceof QWStepGramAnalyzer )
	         ws.set(20008, new QWStepGramAnalyzer());
	      else {
	         if( adm instanceof HMMAnalyzer )
	            ws.set(20008, new HMMAnalyzer());
	         else
	            ws.set(20008, new StepGramAnalyzer());
	      }
	      
	   } else {
	      objLogger.debug("Stepgram analyzer is null");
	   }
	   // Set previous array to null when we flush results
	   ADMToAberrationResults.setPreviousArrays(null);
	   //clear the design cache
	   DesignInfo.clearCacheForAllDesigns();
	     	   
	   ws.set(20131, false);
	   objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob()"));
	   return true;
	}
}//-CLASS WFlushAberrationResults
