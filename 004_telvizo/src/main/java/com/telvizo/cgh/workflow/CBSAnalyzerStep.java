package com.telvizo.cgh.workflow;

import com.telvizo.cgh.algorithm.ADTypeAberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.cbs.CBSAnalyzer;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.ADMAnalyzer;
import com.telvizo.labs.cgh.analysis.AnalysisException;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CBSAnalyzerStep implements Step {

 private static Logger objLogger =
 Logger.getLogger(CBSAnalyzerStep.class.getName());

 public CBSAnalyzerStep() {

 }

 public Object processStep(Object input) throws CGHException {
  return input;
 } //end of processStep(Object..)

 /**
  * Runs the CBS analyzer for the selected aberration results.
  *
  * @param cbsAnalyzer
  *          not used, each result gets its own analyzer
  * @param results
  *          the aberration results
  *
  */
 public Object processStep(CBSAnalyzer cbsAnalyzer, AbstractResults results)
  throws CGHException {
  boolean isNewDataSetSelected = false;
  int failedToGenerateStepgram = 0;
  // Only the results of the selected arrays are processed. Results of other arrays keep their
  // earlier aberration values.
  Result[] result = results.getResultForSelectedArrays();
	for (int i = 0; i < result.length; i++) {
		   //wait while the cancel request is pending
		   while (CGHUtil.isDoCancelProgressBar()) {                    
		   }
		   // Cancelling stops the loop before the next result is processed. Results already
		   // analyzed keep their new values, and false is returned.
		   if(CGHUtil.isCancelProgressBar()) {
		    	objLogger.debug("Cancel CBSAnalyzerStep processStep");                    	
		        return Boolean.valueOf(false);
		   }
  	  	try {
  	  		Result r = result[i];
  	  		Object resultObj = null;
  	  		if (r instanceof ADTypeAberrationResult) {
  	  			ADTypeAberrationResult res = (ADTypeAberrationResult)r;
  	  			ADMAnalyzer analyzerBase = res.getAnalyzer();
  	  			CBSAnalyzer sampleAnalyzer = null;
  	  			//an analyzer of another type is replaced by a new CBS analyzer
  	  			if ((analyzerBase == null) || (analyzerBase instanceof CBSAnalyzer)) {
  	  			
  	  			if (analyzerBase != null){
  	  				sampleAnalyzer = (CBSAnalyzer)analyzerBase;
  	  			} else {
  	  				sampleAnalyzer = null;
  	  			}
  	  			}
  	  			
  	  			if (sampleAnalyzer == null) {
  	  				  sampleAnalyzer = new CBSAnalyzer();
  	  				  // Once this flag is set it stays true for every later result in the loop, so
  	  				  // each following result is reanalyzed even if it already has a CBS analyzer.
  	  				  isNewDataSetSelected = true;
  	  			}
  	  		  CBSAnalyzer tmpCBSAnalyzer = sampleAnalyzer;
  	  			
  	  		  if (isNewDataSetSelected) {
  	  			    // The calculated flag is cleared before the reset, so a failure during analyze
  	  			    // leaves the result marked as not calculated.
  	  			    res.isAberrationCalculated = false;
			  		//Reset the aberration values for the sample
  	  			    res.resetAberrationResult();
  	  				tmpCBSAnalyzer.setData(res);
			   		objLogger.debug("Calculating aberrations for arrays" + result[i].getArrayID());
					CGHUtil.setProgressMessage("Calculating Aberration for sample: "
							+ res.getMicroArray().getName());

			  //runs the CBS analyzer
			  try {
			   tmpCBSAnalyzer.analyze();
			  } catch (Exception aex) {
			  	aex.printStackTrace();
			  	 // Any analyzer failure becomes an AnalysisException, which the outer catch turns
			  	 // into a false return for the whole step.
			  	 throw new AnalysisException();
			  } //end of try, catch

			  objLogger.debug(
			   "Finished SG.analyze() method.");
			  
			  objLogger.debug("analyze method got called ... ");

			  
			  res.isAberrationCalculated = true;
			  ((AberrationResults)results).statsType = "3";
			  //now set the analyzer to the result
			  res.setAnalyzer(tmpCBSAnalyzer,(WorkSpace.getInstance().
				       getExperimentalCondition()));
  	  			}
  	  		}
			  else {
                  failedToGenerateStepgram++;
                  
                  // The fatal message fires only when every result is non-ADType. This comparison
                  // uses results.size(), not the number of selected results, so it fires only when
                  // all results are selected.
                  if (failedToGenerateStepgram == results.size()) {
                  	objLogger.fatal(
 	      	 	    		"All Aberration results passes are of type non-ADTypeAberrationResult. Something seriously wrong.");
                  }  	      	 	    	
 	      	 	}
	    }  	catch (AnalysisException ae) {
	    	ae.printStackTrace();
	    	return Boolean.valueOf(false);
	    }
	}

  return Boolean.valueOf(true);
 } //end of processStep(CBSAnalyzer cbsAnalyzer, AbstractResults results) {...}

 /**
  * Runs the CBS analyzer for the arrays of the data that the analyzer
  * has not computed yet.
  *
  * @param cbsAnalyzer
  *          the CBS analyzer
  * @param data
  *          the experiment data
  *
  */
 public Object processStepOld(CBSAnalyzer cbsAnalyzer, CGHExpData data)
  throws CGHException {
  try {
    /* number of arrays is the compute arrays */
    int numberOfArrays = 0;
    ArrayData arrayAvailableforCalculation = null;
    try {

     /*
      * Get the number of arrays that need to be computed for CBS again.
      */
     arrayAvailableforCalculation = this.getArraysForCalculation(data.
      cghArrayData,
      cbsAnalyzer.getArrays());

     // If nothing is left to compute, numberOfArrays stays 0, and analyze and setArrays are
     // skipped.
     if (arrayAvailableforCalculation != null &&
      arrayAvailableforCalculation.getNumOfSamples() > 0) {
      numberOfArrays = arrayAvailableforCalculation.getNumOfSamples();
     }
    } catch (BadDesignException bde) {
     objLogger.fatal(
      new CGHException(1001,
       bde).toString());
     throw new CGHException(1001,
      bde);
    }
    
    // This repeats the check above and recomputes the same count.
    if (arrayAvailableforCalculation != null &&
     arrayAvailableforCalculation.getNumOfSamples() > 0) {
     numberOfArrays = arrayAvailableforCalculation.getNumOfSamples();
    }

    String[] tmpArrays = null;

    //Need to make sure there is indeed some calcuations for run.
    if (numberOfArrays > 0) {
     objLogger.debug("Running CBS for following samples:");
     for (int i = 0; i < arrayAvailableforCalculation.
      getNumOfSamples(); i++) {
      objLogger.debug(
       arrayAvailableforCalculation.
        getSampleName(i));

     }

     //set data to the analyzer.
     cbsAnalyzer.setData(arrayAvailableforCalculation);
     cbsAnalyzer.analyze(); //runs the CBS analyze method.

     //record the computed arrays in the analyzer
     if (cbsAnalyzer.getArrays() == null) {
      tmpArrays = new String[
       arrayAvailableforCalculation.getNumOfSamples()];
      for (int i = 0; i < tmpArrays.length; i++) {
       tmpArrays[i] = arrayAvailableforCalculation.getSampleName(i);
      }

      cbsAnalyzer.setArrays(tmpArrays);
     } else {
      String[] tmpArrays1 = cbsAnalyzer.getArrays();
      // The analyzer's computed list is extended, not replaced. For example, with 3 arrays already
      // computed and 2 new ones, the list grows to 5 names, old names first.
      tmpArrays = new String[tmpArrays1.length +
      	arrayAvailableforCalculation.getNumOfSamples()];
      for (int i = 0; i < tmpArrays1.length; i++) {
       tmpArrays[i] = tmpArrays1[i];
      }

      for (int i = 0;
      	i < arrayAvailableforCalculation.getNumOfSamples();
      	i++) {
       tmpArrays[i + tmpArrays1.length] = arrayAvailableforCalculation.
        getSampleName(i);

      }

      cbsAnalyzer.setArrays(tmpArrays);
     }
    }
   } catch (AnalysisException ae) {
    // Analysis errors are only logged, so this method returns true even when CBS failed.
    objLogger.error(new CGHException(-1, ae));
   } catch (BadDesignException bde) {
    objLogger.error(new CGHException(-1, bde));
   }

  return Boolean.valueOf(true);
 } //end of processStepOld(CBSAnalyzer, CGHExpData) {...}
 
 /**
  * Creates the array data of the arrays that still need to be computed
  * for the CBS.
  *
  * @param arrayData
  * 		arraydata
  * @param computedArrays
  * 		set of arrays that have been computed for CBS
  *
  */
 public static ArrayData getArraysForCalculation(ArrayData arrayData, String[] computedArrays) 
   throws BadDesignException {

    // When nothing has been computed yet, the input data is returned as is rather than copied.
    if (computedArrays  == null || computedArrays.length == 0) { 
    	return arrayData;
    } else {
    	ArrayList arrayListForCalculation  = new ArrayList();
    	if (arrayData.getNumOfSamples() > 0) { 
    		for(int i=0; i < arrayData.getNumOfSamples(); i++) {     	
    			boolean matchesItem = false;
    	    	for (int j=0; j < computedArrays.length; j++) {
    	    		// Matching is by sample name. A sample is kept only if its name appears
    	    		// nowhere in computedArrays.
    	    		if (((arrayData.getSampleName(i)).equals(computedArrays[j]))) {
    	    			matchesItem = true;
    	    			break;
    	    		}
    	    	};
    	    	if (matchesItem == false) {
    	    		arrayListForCalculation.add(arrayData.getSampleName(i));
    	    	}
    		}
    	}
    	/* return array which contains the array list for the calculation. */
    	return ArrayDataUtil.getArrayDataForSelectedArrays(arrayData, 
    			  (String[])(arrayListForCalculation.toArray(new String[0])));     
    }
 } /* end of getArraysForCalculation */

} /* end of CBSAnalyzerStep */
