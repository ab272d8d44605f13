package com.telvizo.snp.misc.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 *  This class provide the function to reset the SNP specific experiment condition of the selected
 *  	experiment. The new Experiment condition will base on the current algorithm parameters
 *  	in the workspace.
 */
public class WResetSNPExperimentCondition extends Worker
{
	private static Logger objLogger = Logger.
		getLogger(WResetSNPExperimentCondition.class.getName());
	
	/**
	 *  If the selected experiment has a saved result, we will compare the saved experiment 
	 *  	condition's AberrationResultIds with the current AberrationResultIds. If they are the 
	 *  	same, we can safely update the SNP extension parameters in the saved experiment conditions.
	 *  	
	 *  @return 	true
	 *  			always return true
	 */
	public boolean doJob()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130,
			"doJob()"));
		
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		Experiment objNewExperiment = objWorkSpace.getSelectedExperiment();
		if(objNewExperiment != null)
		{
			String strAppContext = CGHUtil.
				getApplicationContextName((Integer)objWorkSpace.get(CGHWorkspaceKeys.APPLICATION_CONTEXT));
			try
			{
				ExperimentResult objSavedResult = objNewExperiment.getExperimentResult();
				if(objSavedResult != null)
				{
					// Only the result ids are compared; if the ids line up in the same order, the
					// saved condition is taken to belong to the current results and may be
					// overwritten.
					ArrayList<AberrationResult> objFutureResults = (ArrayList) ((AberrationResults)objWorkSpace.
						get(CGHWorkspaceKeys.ABERRATION_RESULTS)).getResults();
					ArrayList<AberrationResult> objSavedResults = (ArrayList) objSavedResult.
						getAberrationResults().getResults(); 
					// Only compare when both result lists are present or both are absent
					if((objFutureResults != null && objSavedResults != null)
							|| (objFutureResults == null && objSavedResults == null))
					{
						boolean bCompareResult = true;
						// Both lists null counts as a match, so the saved condition is still
						// updated.
						if(objFutureResults == null && objSavedResults == null)
						{
							// Nothing to compare, treated as matching
						}	
						else if(objFutureResults.size() == objSavedResults.size())
						{
							for(int iCounter = 0; iCounter < objFutureResults.size(); iCounter++)
							{
								AberrationResult objFutureResult = objFutureResults.get(iCounter);
								AberrationResult objSavedResult0 = objSavedResults.get(iCounter);
								// Order matters: the same ids in a different order make the lists
								// differ.
								if(objFutureResult.getResultId().equals(objSavedResult0.getResultId()))
								{
									
								}
								else
								{
									bCompareResult = false;
									break;
								}
							}
						}
						else
						{
							bCompareResult = false;
						}
						
						if(bCompareResult)
						{
							// The saved condition object is changed in place and then written back
							// under the saved result's id.
							ExperimentalConditionCGH objNewExpCond = 
								(ExperimentalConditionCGH) objSavedResult.getExperimentalCondition();
							//Update the exp condition
							saveSNPExperimentCondition(objNewExpCond);
							//Save it in the DB
							objNewExperiment.saveExperimentalCondition(objSavedResult.getId(), 
								objNewExpCond, strAppContext);
						}
					}
				}
			} 
			catch (CGHException objCGHEx)
			{
				// Failures are only logged; the job still returns true, so later workers run even
				// if the condition was not saved.
				objLogger.debug(new CGHException(
					1000, 
					objCGHEx).toString());
				objCGHEx.printStackTrace();
			} 
			catch (IncompleteImportException objIIE)
			{
				objLogger.debug(new CGHException(
					1000,
					objIIE).toString());
				objIIE.printStackTrace();
			}
		}		
		objLogger.debug(CGHUtil.getDebugMsg(1131,
			"doJob()"));
		return true;
	}
	
	/**
	 * Save all the SNP-specific algorithm parameters into the experiment condition.
	 * @param objNewExpCond
	 *  			The experiment condition which will be updated and further be saved.
	 */
	public void saveSNPExperimentCondition(ExperimentalConditionCGH objNewExpCond)
	{
		WorkSpace objWorkSpace = WorkSpace.getInstance();
		
		// A missing flag is stored as false, but a missing threshold is passed on as null.
		Boolean objAscnFlag = (Boolean)objWorkSpace.get(CGHWorkspaceKeys.ASCN_FLAG);
		objNewExpCond.setAscnFlag(objAscnFlag == null? false : objAscnFlag.booleanValue());
		objNewExpCond.setAscnCGHThreshold((Double)objWorkSpace.
			get(CGHWorkspaceKeys.ASCN_CGH_CONFIDENCE_THRESHOLD));
		objNewExpCond.setAscnSNPThreshold((Double)objWorkSpace.
			get(CGHWorkspaceKeys.ASCN_SNP_CONFIDENCE_THRESHOLD));
		
		Boolean objMReassignFlag = (Boolean) objWorkSpace.
			get(CGHWorkspaceKeys.ASCN_MANUALLY_REASSIGN_PEAKS_FLAG);
		objNewExpCond.setAscnManuallyReassignFlag(objMReassignFlag == null? false : 
			objMReassignFlag.booleanValue());
		
		Boolean objLOHFlag = (Boolean)objWorkSpace.get(CGHWorkspaceKeys.LOH_FLAG);
		objNewExpCond.setLohFlag(objLOHFlag == null? false : objLOHFlag.booleanValue());
		objNewExpCond.setLohThreshold((Double)objWorkSpace.get(CGHWorkspaceKeys.LOH_THRESHOLD));
		
	}
}
