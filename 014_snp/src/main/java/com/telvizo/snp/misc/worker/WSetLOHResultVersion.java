/*
 * Rebuilds the workspace map that goes from array ID to a heat-map display flag for the selected
 * experiment. It clears EXP_CALCULATE_SNP_RESULT_MAP first. It then walks the aberration results
 * stored under ABERRATION_RESULTS. For each result that has an SNP result, it stores what
 * SNPUtil.recumputeSNPAnalysis returns when LOH_FLAG is true, and false otherwise. The map is
 * written back only after the loop, so the key stays null while the loop runs, or if the loop
 * throws.
 */
package com.telvizo.snp.misc.worker;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.algorithm.AberrationResults;
import com.telvizo.cgh.algorithm.SNPResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.application.worker.Worker;
import com.telvizo.cgh.dal.entity.Experiment;
import com.telvizo.snp.misc.SNPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class WSetLOHResultVersion extends Worker
{
    private static Logger objLogger = Logger.getLogger(WSetLOHResultVersion.class.getName());

    public boolean doJob()
    {
        WorkSpace objWS = WorkSpace.getInstance();
        Experiment objExperiment = objWS.getSelectedExperiment();
        if(objExperiment != null) 
        {
            // Assumes ABERRATION_RESULTS is set whenever an experiment is selected; a missing
            // entry makes getResults throw NullPointerException.
            AberrationResults objResults = (AberrationResults)objWS.get(CGHWorkspaceKeys.ABERRATION_RESULTS);
            ArrayList arrAbrs = objResults.getResults();
            //Reset the stored map as null first.
            objWS.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP,null);
            
            AberrationResult objCurAbr = null;
            SNPResult objCurSNPResult = null;
            
            // Array id -> result of the SNP analysis recomputation
            HashMap<String, Boolean> arrAbrResults = new HashMap<String, Boolean>();
            for(int iCountAbr=0;iCountAbr<arrAbrs.size();iCountAbr++)
            {
                objCurAbr = (AberrationResult)arrAbrs.get(iCountAbr);
                if(objCurAbr != null)
                {
                    objCurSNPResult = objCurAbr.getSnpResult();
                    if(objCurSNPResult != null)
                    {
                        // The flag is read again for each result; a missing value counts as false.
                        Object objTemp = objWS.get(CGHWorkspaceKeys.LOH_FLAG);
                        if(objTemp != null && (Boolean)objTemp)
                        {                           
                            // The LOH version is switched on this same SNP result object before it
                            // is passed, with its genotype reference ID, to the recomputation.
                            objCurSNPResult.setCurrentLOHVersion();
                            boolean bHeatMapDisplay = SNPUtil.recumputeSNPAnalysis(objWS.getSelectedExperiment(), objCurSNPResult, true, true, objCurSNPResult.getGenotypeReferenceId());
                            // Results without an SNP result get no entry, and a repeated array ID
                            // overwrites the earlier entry.
                            arrAbrResults.put(objCurAbr.getArrayID(), bHeatMapDisplay); 
                        }
                        else arrAbrResults.put(objCurAbr.getArrayID(), false); 
                    }
                    
                }
                
            }
            objWS.set(CGHWorkspaceKeys.EXP_CALCULATE_SNP_RESULT_MAP,arrAbrResults);
            
        }        
        
        return true;
    }

}
