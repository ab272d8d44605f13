/*
 * Workflow step that computes a BATMAN calibration for each selected array that has none yet.
 * Missing arguments are filled from the workspace, CpG influence per probe comes from Influence,
 * and Calibrator fits it against the array log ratios. The result is stored on the array's
 * MethylationResult, together with a flag that stops later runs from recomputing it.
 */
package com.telvizo.methylation.batman;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.workflow.steps.Step;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResult;
import com.telvizo.methylation.workflow.steps.MethylationFit.MethylationResults;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class CalibrationStep implements Step {

    private static Logger objLogger = Logger.getLogger(CalibrationStep.class
            .getName());

    public CalibrationStep() {

    }

    /**
     * The generic Step entry does nothing and returns null; callers use the three-argument
     * overload.
     */
    @Override
    public Object processStep(Object inputObject) throws CGHException {
        return null;
    }

    public Boolean processStep(MethylationResults results, 
    		MicroArrayInfo[] maInfoArr, BatmanParams params)
			throws CGHException {
    	// A null result set falls back to the one stored under METHYLATION_RESULTS.
    	if (results == null) {
			results = (MethylationResults) WorkSpace.getInstance().get(
					CGHWorkspaceKeys.METHYLATION_RESULTS);
		}
    	// Only when no params are passed: workspace key 150005 first, then defaults, and an empty
    	// CpG path is refilled from key 150002.
    	if (params == null) {
			params = (BatmanParams) WorkSpace.getInstance().get(
					150005);
			if (params == null) {
				params = new BatmanParams();
			}
			if(params.cpgFilePath == null || params.cpgFilePath.isEmpty()) {
				params.cpgFilePath = (String) WorkSpace.getInstance().get(
						150002);
			}
		}
    	
    	boolean valuesCalculated = false;
        for (int i=0; i<maInfoArr.length; i++) {
        	if (maInfoArr[i].isSelected() == false) {
        		continue;
        	}
        	
        	String maId = maInfoArr[i].microArray.getId();
        	Design design = maInfoArr[i].getArray().getDesign();
        	// Each selected array must have a result under its id, and it must be a
        	// MethylationResult.
        	MethylationResult result = (MethylationResult) results.getResult(maId);
        	
        	// Arrays already calibrated are skipped, so repeated runs only handle new selections.
        	if(result.isCalibrationResultPresent == false) {
				Float[] cpGInfluence = getCpGInfluence(maInfoArr[i], 
						design, params);
	        	try {
	        	result.calibResult = Calibrator.calibrate(maInfoArr[i], 
						cpGInfluence, params);
	        	result.isCalibrationResultPresent = true;
	        	valuesCalculated = true;
	        	} catch (IncompleteImportException e) {
	        		e.printStackTrace();
	        	}
        	}        	
        }
        
		// True when at least one array got a new calibration in this call.
		return valuesCalculated;
    }
    
    /**
     * Concatenates the per-chromosome influence arrays in the Hashtable's key iteration order;
     * Calibrator pairs element i with log ratio i and checks only that the lengths match. Read
     * errors are printed and whatever was collected is returned.
     */
    private  Float[] getCpGInfluence(MicroArrayInfo maInfo, Design design,
 			BatmanParams params) {
    	
        Influence influence = new Influence(params);

        Hashtable influenceMap = new Hashtable();
        List influenceList = new ArrayList();
    	try {
			influenceMap = influence.calcInfluence(
					maInfo, design, params);
			
			for (Object key : influenceMap.keySet()) {
				String chrName = (String) key;
				Float[] chrInfluenceArr = (Float[]) influenceMap.get(chrName);
				for (int i=0; i < chrInfluenceArr.length; i++) {
					influenceList.add(chrInfluenceArr[i]);
				}
				
			}
		} catch (CGHException e) {
            e.printStackTrace();
		} catch (IncompleteImportException e) {
            e.printStackTrace();
		}		
		return (Float[]) influenceList.toArray(new Float[0]);
 	}

}
