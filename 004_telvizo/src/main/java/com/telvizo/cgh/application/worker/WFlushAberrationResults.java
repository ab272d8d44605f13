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
import com.telvizo.cgh.common.CGHWorkspaceKeys;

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
	            ws.get(CGHWorkspaceKeys.ABERRATION_RESULTS));
	   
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
	   ws.set(CGHWorkspaceKeys.ABERRATION_RESULTS, genResults);
	   ws.set(CGHWorkspaceKeys.CALIBRATION_RESULTS, new CalibrationResults());
	   ArrayResultDataCollection arrayResultDataCollection = new ArrayResultDataCollection();
	   ws.set(CGHWorkspaceKeys.MOV_AVG_RESULT, arrayResultDataCollection);
	   // Clear old copy number map
	   ws.set(CGHWorkspaceKeys.CORRELATION_RESULT, null);
	   // Clear old Copy number
	   ws.set(CGHWorkspaceKeys.ENRICHMENT_RESULT, null);
	   // Clear old Aberration Thresholds
	   ws.set(CGHWorkspaceKeys.HT_DATA_POINTS_INFO, null);
	   
	   // For HMM, it is a pluggable-in analyzer
	   ADMAnalyzer adm = (ADMAnalyzer) ws.get(CGHWorkspaceKeys.STEPGRAM_RESULT);
	   // The analyzer is replaced by a new instance of the same kind (QWStepGram, HMM, or StepGram
	   // for any other type), which drops its computed state while keeping the user's choice of
	   // analyzer.
	   if( adm != null )
	   {
	      if( adm instanceof QWStepGramAnalyzer )
	         ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new QWStepGramAnalyzer());
	      else {
	         if( adm instanceof HMMAnalyzer )
	            ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new HMMAnalyzer());
	         else
	            ws.set(CGHWorkspaceKeys.STEPGRAM_RESULT, new StepGramAnalyzer());
	      }
	      
	   } else {
	      objLogger.debug("Stepgram analyzer is null");
	   }
	   // Set previous array to null when we flush results
	   ADMToAberrationResults.setPreviousArrays(null);
	   //clear the design cache
	   DesignInfo.clearCacheForAllDesigns();
	     	   
	   ws.set(CGHWorkspaceKeys.PENETRANCE_READY, false);
	   objLogger.debug(CGHUtil.getDebugMsg(1131,"doJob()"));
	   return true;
	}
}//-CLASS WFlushAberrationResults
