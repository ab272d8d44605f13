/*
 * Fits a simple regression between an array's log ratios and per-probe CpG influence, using only
 * probes whose influence is below the low cutoff. The result holds the array name, intercept,
 * slope and the regression's beta and base values; it is null when QC is on or at most two probes
 * qualify.
 */
package com.telvizo.methylation.batman;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.methylation.math.regression.SimpleReg;
import com.telvizo.methylation.workflow.steps.MethylationFit.BatmanCalibration;

import org.apache.log4j.Logger;

public class Calibrator {

    private static Logger objLogger = Logger.getLogger(Calibrator.class
            .getName());

    public static BatmanCalibration calibrate(MicroArrayInfo maInfo, Float[] cpgInfluence,
    		BatmanParams params) 
    		throws CGHException, IncompleteImportException {
    	
    	BatmanCalibration calib = null;
    	
    	/* log ratios used for correction on CGH data*/
    	float LR[] = maInfo.microArray.getLogRatios();
    	
    	// Throws before any index pairing when the two arrays differ in length.
    	check(LR, cpgInfluence, params );

    	// Calculate regression factor (intercept, slope)   
    	float CpG;
    	float cutOff = params.lowcutOff;//initial CpG contents cutoff
    	SimpleReg  dataReg=new SimpleReg();
    	// With cutoff 10 and influences [3, 12, 7], probes 0 and 2 enter the regression.
    	for (int i=0;i<LR.length;i++){
    		CpG=cpgInfluence[i];
    		if (CpG<cutOff){
    				dataReg.addData(LR[i], CpG);   
    			}
    		}
    		
    	double  b1=dataReg.beta;
    	double  b2=dataReg.base;
    	
    	// More than two points are needed; otherwise null is returned.
    	if (!params.doQc && dataReg.getN() > 2){
			calib = new BatmanCalibration(
					maInfo.getArray().getName(), 
					(float) dataReg.getIntercept(),
					(float) dataReg.getSlope(),
					b1, b2);
    	}
    	
    	return calib;
    }
    
    private static void check(float[] LR, Float[] cpgInfluence,
    		BatmanParams params) throws IncompleteImportException {

		if( LR.length != cpgInfluence.length){			
			objLogger.error(" log ratios and CpG influence does not match");
			throw new IncompleteImportException();
		}
	}
}
