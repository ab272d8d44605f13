package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.ArrayDataUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.labs.cgh.ArrayData;
import com.telvizo.labs.cgh.BadDesignException;
import com.telvizo.labs.cgh.CGHExpData;
import com.telvizo.labs.cgh.analysis.AnalysisException;
import com.telvizo.labs.cgh.analysis.QWStepGramAnalyzer;
import com.telvizo.labs.cgh.analysis.StepGramAnalyzer;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Step to calculate aberrations for the data 
 */
public class StepgramAnalyzerStep implements Step 
{
    private static Logger objLogger = Logger.getLogger(StepgramAnalyzerStep.class.getName());
    
    /* Hard Threshold */
    static float THRESH = (float) 1;
    
    static float MIN_DEFAULT_THRESH = (float) 1;
    
    static float MIN_MEAN_DIFF = (float) 0;
       
    
    public Object processStep(Object o)
    {
    	objLogger.debug(" DataTranslation performing ...");
        
        return o;
    }
    
    /**
     * Runs the Step gram analyzer on the data when the hard threshold was lowered or
     * when there are arrays that were not processed yet.
     * @param sgAnalyzer
     * @param data
     * @param threshold
     * @param minThreshold
     * @param minMeanDiff
     * @param fuzzyZero
     * @return false when the analyzer could not be set up, the analysis failed, or there was
     *         nothing to run and the data was not processed before; true otherwise
     * @throws CGHException
     */
    public Object processStep(StepGramAnalyzer sgAnalyzer, CGHExpData data, Double threshold, 
    		Double minThreshold, Double minMeanDiff, Boolean fuzzyZero) throws CGHException{
    	boolean runSGAnalyzer = false;
 
    	objLogger.debug(CGHUtil.getDebugMsg(1130, "processStep(StepGramAnalyzer sga, CGHExpData ad)"));
    	
    	
    	// MIN_MEAN_DIFF is static, so a value passed here stays in effect for every later call and
    	// every instance, even calls that pass null.
    	if (null != minMeanDiff) {
    		MIN_MEAN_DIFF = minMeanDiff.floatValue();
    	}
    	
    	objLogger.debug("threshold=" + threshold + "\tminThreshold=" + minThreshold + "\tMIN_MEAN_DIFF=" + MIN_MEAN_DIFF);
    	
    	Object rta = null;
    	
    	// If the soft threshold is below 1.0 then it is used as the hard threshold
    	if (threshold < 1.0) {
	    	// Like MIN_MEAN_DIFF, THRESH is shared static state that carries over into later
	    	// calls.
	    	THRESH = new Float(threshold.doubleValue());
    	}
    	
        // retrieve data, previous data together, make sure there are new files!
    	try
    	{
        	// check the hardThreshold situations, see if there is any change since last step calculation. If yes, force to do step calculation regardless of new data or not.
        	Float hardThreshold = (Float)sgAnalyzer.getArg(0);
        	objLogger.debug("Hard threshold is " + hardThreshold);
    		// A missing stored threshold, or a request lower than the one last run, forces a full
    		// rerun even when there are no new arrays.
    		if (hardThreshold == null || threshold < hardThreshold.floatValue())
    		{
    			runSGAnalyzer = true;
    		}
    		
    		// get the filter array Data that was not processed yet.
    		ArrayData unprocessedArrayData = getArraysForCalculation(data.cghArrayData,sgAnalyzer.getPreviousArrays());
    		// Any sample whose name is not in the previous-arrays list also forces a run. Names
    		// are matched exactly.
    		if(unprocessedArrayData!=null &&unprocessedArrayData.getNumOfSamples()>0)
    		{
    			runSGAnalyzer=true;
    		}

    			
    	}
    	catch (BadDesignException ex)
    	{
    		objLogger.fatal(new CGHException(1001, ex).toString());
    		throw new CGHException(1001, ex);
    	}
    	catch (IllegalAccessException ia)
    	{	
    		// These two handlers only log. Execution continues with runSGAnalyzer as it stood, so
    		// a failure here can still lead to a run or to the early return.
    		objLogger.fatal(new CGHException(1001, ia).toString());
    	}
    	catch (Exception e)
    	{
    		objLogger.fatal(new CGHException(1001, e).toString());
    	}
  
    	
    	// when the hardThreshold is still the same and no new data is coming then return!
    	if (!runSGAnalyzer)
    	{
    		// Nothing to run counts as success only when the analyzer has already seen at least as
    		// many arrays as the data now holds. This is a count check, not a name check.
    		if(sgAnalyzer.getPreviousArrays()!=null && 
    				data.cghArrayData.getNumOfSamples()<=sgAnalyzer.getPreviousArrays().length)
    			// nothing to process more ...
    			return true;
    		else
    			return false;
    	}
    	
    	// The whole data set is passed to the analyzer, not only the unprocessed arrays, because
    	// results are reset just below.
    	ArrayData filterArrayData = data.cghArrayData;
    	
    	// note: make sure callSets are reset before appending new samples !!
    	sgAnalyzer.resetResults();
    	
    	// setData follows resetResults so the new run starts from empty call sets.
    	sgAnalyzer.setData(filterArrayData);
    	
    	String arrays = ": ";
        
        try {
        	// hardThreshold
			sgAnalyzer.setArg(0, THRESH);

			//   X(Int)andY: make true for X and Y for CGH
	        sgAnalyzer.setArg(1, true);

	        //  detectCopyNeutralAberrations: make true for CGH
	        sgAnalyzer.setArg(2, true);

	        //   minMeanDif: usually should be zero; Min Mean Difference
	    	sgAnalyzer.setArg(3, MIN_MEAN_DIFF);
	        
	    	// Fuzzy Zero
	    	objLogger.debug("### Fuzzy Zero: " + fuzzyZero);
	    	// A null fuzzyZero throws a NullPointerException here. Only IllegalAccessException is
	    	// caught, so it reaches the caller. Argument index 4 is never set.
	    	sgAnalyzer.setArg(5,fuzzyZero.booleanValue());
	    
		} catch (IllegalAccessException e) {
			// At this point results are already reset and the data replaced, so returning false
			// leaves the analyzer without results.
			return false;
		}       
    	
        try {
        	for (int i=0; i< filterArrayData.getNumOfSamples(); i++) {
        		arrays += filterArrayData.getSampleName(i) + ", ";
        	}
        	
        	
        	if (sgAnalyzer instanceof QWStepGramAnalyzer) {
        		objLogger.debug("QWStepGramAnalyzer ...");
        	} else {
        		objLogger.debug("StepGramAnalyzer ...");
        	}
        	
        	objLogger.debug("Calculating aberrations for arrays" + arrays);
			objLogger.debug("Updated hard threshold is " + sgAnalyzer.getArg(0).toString());
			objLogger.debug("Starting SG.analyze() method.");
			  
	    	// analyze
	    	sgAnalyzer.analyze(); 
			objLogger.debug("Finished SG.analyze() method.");
			
			
			objLogger.debug("analyze method got called ... " );

			// The first run records every sample name. Later runs append all current names after
			// the old list, so the list grows by the full sample count each time, duplicates
			// included.
			if (sgAnalyzer.getPreviousArrays() == null) {

				String[] s = new String[filterArrayData.getNumOfSamples()];

				for (int i = 0; i < s.length; i++)
					s[i] = filterArrayData.getSampleName(i);

				sgAnalyzer.setPreviousArrays(s );
			} else {

				String[] previousArrays = sgAnalyzer.getPreviousArrays();
				
				// Example: 3 previous names and 5 current samples give an array of 8, with current
				// names at indexes 3 to 7.
				String[] s = new String[previousArrays.length + filterArrayData.getNumOfSamples()];

				for (int i = 0; i < previousArrays.length; i++)
					s[i] = previousArrays[i];


				for (int i=0; i < filterArrayData.getNumOfSamples(); i++)
					s[i+previousArrays.length] = filterArrayData.getSampleName(i);
				
        		sgAnalyzer.setPreviousArrays(s);
        	}			
		} 
		catch (AnalysisException e) {
			objLogger.fatal(new CGHException(1001, e).toString());
			return false;
		} catch (BadDesignException e) {
			// These failures are logged and the method returns false, like AnalysisException.
			objLogger.error(new CGHException(1001, e).toString());
			return false;
		} catch (IllegalAccessException e) {
			objLogger.error(new CGHException(1001, e).toString());
			return false;
		} catch(Exception e){
			objLogger.error(new CGHException(1001, e).toString());
			return false;
		}
		
		return true;
    }
    /**
     * Filter out the arrays contained in the arrays process list;
     * 
     * @param arrayData
     * @param previousArrays
     * @return
     */
    private ArrayData getArraysForCalculation(ArrayData arrayData,String[] previousArrays) throws BadDesignException
    {
    	// With no history every sample counts as unprocessed, and the original ArrayData is
    	// returned as is.
    	if(previousArrays==null||previousArrays.length==0)
    		return arrayData;
    	
    	ArrayList<String> arrayList = new ArrayList<String>();
    	int matchIndex = 0;
    	// This scan is O(samples × previous) because it compares each sample name against the
    	// whole history.
    	for(int i=0;i<arrayData.getNumOfSamples();i++)
    	{
    		boolean match = false;
    		for(int j=0;j<previousArrays.length;j++)
    		{
    			if(arrayData.getSampleName(i).equals(previousArrays[j])){
    				match = true;
    				break;
    			}
    		}
    		if(!match)
    			arrayList.add(arrayData.getSampleName(i));
    	}
    	
    	// The result may hold zero samples. The caller treats zero as "no new arrays".
    	ArrayData newArrayData = ArrayDataUtil.getArrayDataForSelectedArrays(arrayData, arrayList.toArray(new String[0]));
    	return newArrayData;
    }
}
