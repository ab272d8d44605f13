package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.CalibrationResult;
import com.telvizo.cgh.algorithm.CalibrationResults;
import com.telvizo.cgh.algorithm.StatsFunctions;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayInfo;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;

import org.apache.log4j.Logger;

/**
 * The Class ArrayLevelCalibration.
 */
public class ArrayLevelCalibration implements Step
{
    /** The instance of the Object of the log Class. */
    static private Logger objLogger = Logger.getLogger(ArrayLevelCalibration.class.getName());

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.cgh.workflow.steps.Step#processStep(java.lang.Object)
     */
    public Object processStep(Object reader) {
	objLogger.debug(" ArrayLevelCalibration processing ...");
	return reader;
    }

    /**
     * Process step.
     * 
     * @param calibrationResults
     *                CalibrationResults Object if null then create one
     * @param designId
     *                design ID 
     * @param maInfo
     *                MicroArray
     * @param dType
     *                data type
     * 
     * @return CalibrationResults
     * 
     * @throws CGHException
     * @throws IncompleteImportException
     */
    public CalibrationResults processStep(CalibrationResults calibrationResults, String designId, MicroArrayInfo[] maInfo, Util.DATATYPE dType) throws CGHException, IncompleteImportException 
    {
	objLogger.debug(CGHUtil.getDebugMsg(1130, "calib::processStep"));
	objLogger.debug(" ArrayLevelCalibration processing from the overloaded method...");

	if (calibrationResults == null)
	    calibrationResults = new CalibrationResults();

	int noOfCalibArrays = maInfo.length;
	IMicroArray array;
	CalibrationResult calibrationResult = null;
	objLogger.info("noOfCalibArrays=" + noOfCalibArrays);

	double meanMedian = 0;
	double avgmeanMedian = 0;
	double avgStdDeviation = 0;
	double mean = 0;
	double stdDeviation = 0;
	String[] buildNames = GenomeBuild.getAllGenomeBuilds();
	// Chromosome names come from the first genome build, so at least one build must exist.
	if (buildNames.length <= 0) {
	    objLogger.fatal("buildNames can not be null!");
	    throw new CGHException(1001);
	}
	String[] chromosomes = GenomeBuild.getAllChromosomes(buildNames[0]);
	// Totals are summed across arrays; a null calibration stops the loop and the totals are then
	// divided by the number of arrays summed before it.
	for (int i = 0; i < noOfCalibArrays; i++) {
	    array = maInfo[i].getArray();
	    calibrationResult = StatsFunctions.getDLRCalibration(array, chromosomes, dType, false);
	    if (calibrationResult == null) {
		objLogger.fatal("calibrationResult object for " + array.getId()+ " is null!");
		noOfCalibArrays = i;
		break;
	    }
	    mean += calibrationResult.getMean();
	    stdDeviation += calibrationResult.getStdDeviation();
	}
	// An empty maInfo makes this 0/0, which gives NaN for the mean and deviation.
	avgmeanMedian = mean/noOfCalibArrays;
	avgStdDeviation = stdDeviation/noOfCalibArrays;
	// One combined result per design: the plain average of the per-array means and standard
	// deviations, e.g. means 0.2 and 0.4 give 0.3.
	calibrationResult = new CalibrationResult();
	calibrationResult.setDesignId(designId);
	calibrationResult.setMean(avgmeanMedian);
	calibrationResult.setStdDeviation(avgStdDeviation);
	calibrationResults.addCalibrationResult(calibrationResult);
	objLogger.debug(CGHUtil.getDebugMsg(1131, "calib::processStep"));
	return calibrationResults;
    }

    /* Convert value to log10-ratio */
    public static double logifyValue(double value, Util.DATATYPE dType) {
	// Example: ratio 100 gives 2, and log2 ratio 1 gives about 0.301; a type not listed here is
	// returned unchanged.
	if (dType == Util.DATATYPE.ratio) {
	    value = Math.log(value) / Math.log(10); // ln/ln10
	} else if (dType == Util.DATATYPE.log2ratio) {
	    value = (value * Math.log(2)) / Math.log(10); // ln/ln10
	} else if (dType == Util.DATATYPE.logeratio) {
	    // ln(e) is 1, so natural-log values are simply divided by ln 10.
	    value = (value * Math.log(Math.E)) / Math.log(10); // ln/ln10
	}

	return value;
    }

}
