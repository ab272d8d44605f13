/*
 * Keeps a list of calibration results keyed by design id. addCalibrationResult either replaces the
 * entry with the same id or appends a new one, and getCalibrationResult finds an entry by scanning
 * the list in order. Entries whose id is null or empty are logged and skipped by both methods.
 */
package com.telvizo.cgh.algorithm;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CalibrationResults {

	private ArrayList calibrationResultList = new ArrayList();
	private static Logger objLogger = Logger.getLogger(CalibrationResults.class.getName());
	
	public CalibrationResults() {
		super();
	}
	
	public ArrayList getCalibrationResultList()
	{
		return calibrationResultList;
	}
	
	public void addCalibtationResult(CalibrationResult calibResult, String designId)
	{
	}
	

	public void addCalibrationResult(CalibrationResult calibResult)
	{
		boolean notPresent = true;
    	for (int i=0;i<calibrationResultList.size();i++)
    	{
    		CalibrationResult cR = (CalibrationResult)calibrationResultList.get(i);
    		// An entry whose design id is null or empty can never be matched, so it is neither
    		// replaced nor returned.
    		if (cR.getDesignId() == null || cR.getDesignId() == "")
    		{
    			objLogger.fatal("designId in the calibResult is null or empty!");
    			continue;
    		}
    		if (cR.getDesignId().equals(calibResult.getDesignId()))
    		{
    			// Replacing an entry removes the old one and appends the new one at the end, so
    			// the list order changes. The loop stops at once because index i now holds a
    			// different element.
    			calibrationResultList.remove(i);
    			calibrationResultList.add(calibResult);
    			notPresent = false;
    			break;
    		}
    	}
		if (notPresent)
			calibrationResultList.add(calibResult);
	}
	
	public CalibrationResult getCalibrationResult(String DesignId)
	{
		for (int i=0;i<calibrationResultList.size();i++)
    	{
    		CalibrationResult cR = (CalibrationResult)calibrationResultList.get(i);
    		if (cR.getDesignId() == null || cR.getDesignId() == "")
    		{
    			objLogger.fatal("designId in the calibResult is null or empty!");
    			continue;
    		}
    		if (cR.getDesignId().equals(DesignId))
    		{
    			// Returns the first entry whose id matches, or null when none matches.
    			return (CalibrationResult)calibrationResultList.get(i);
    		}
    	}
		return null;
	}
}

// end of class CalibrationResults
