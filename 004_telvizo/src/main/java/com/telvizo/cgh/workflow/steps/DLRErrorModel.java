/*
 * Raises every probe's error to at least the array's DLR spread and saves the result. For each
 * non-null array, it computes the spread from the un-normalized log ratios, takes the larger of
 * that spread and each probe's unreplicated error, saves the values as a flat list through
 * PersistenceManager, and marks the array as having its error model calculated. The two wrappers
 * differ only in the flag that selects which un-normalized ratios are used.
 */
package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.algorithm.StatsFunctions;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.cgh.workflow.ErrorModel;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class DLRErrorModel extends ErrorModel implements Step{

    private static final Logger logger =
	Logger.getLogger(DLRErrorModel.class);

    /**
     * The generic step entry does nothing and returns null.
     */
    public Object processStep(Object microArrays) throws CGHException {
	return null;
    }
    public void calculateProbeError(MicroArray[] microArrays) {
	calculateProbeError(microArrays,false);
    }
    public void calculateProbeErrorForNewArray(MicroArray[] microArrays){
	calculateProbeError(microArrays, true);
    }
    public void calculateProbeError(MicroArray[] microArrays,boolean isNewArray) {
	logger.debug(CGHUtil.getDebugMsg(1130, "calculateProbeError"));
	float[] probeError;
	int length;
	PersistenceManager persistenceManager =
	    PersistenceManager.getReference();
	if (microArrays != null) {
	    for (int ii = 0; ii < microArrays.length; ii++) {
		MicroArray microArray = microArrays[ii];
		if (microArray != null) {
		    try {
			float dlrs;
			// Existing arrays read their ratios with getUnNormalizedLogRatios(true,false), while
			// new arrays use (false,false).
			if(!isNewArray){
			    dlrs =
				(float)StatsFunctions.calculateDLRSpread(microArray.getUnNormalizedLogRatios(true,false), Util.DATATYPE.log2ratio);
			}else{
			    dlrs =
				(float)StatsFunctions.calculateDLRSpread(microArray.getUnNormalizedLogRatios(false,false), Util.DATATYPE.log2ratio);
			}
			double mean = StatsFunctions.mean;
			// The clone keeps the edits off the array's own error array.
			probeError =
			    microArray.getUnReplicatedLogRatioError().clone();
			if (probeError != null) {
			    float[] processedProbeError =
				new float[probeError.length];
			    length = probeError.length;
			    for (int i = 0; i < length; i++) {
				// For example, with dlrs 0.25, an error of 0.1 becomes 0.25, while 0.3 stays 0.3.
				processedProbeError[i] =
				    (dlrs > probeError[i]) ? dlrs : probeError[i];
				probeError[i] = processedProbeError[i];
			    }
			    HashMap dataTypeMap = new HashMap();
			    dataTypeMap.put("FileFormat", "Flat1D");
			    dataTypeMap.put("cghversion",
					    microArray.getCghVersion());
			    dataTypeMap.put("datatype",
					    Integer.valueOf(1));
			    persistenceManager.setValue("MicroArray",
							microArray.getId(),
							"probe_error",
							CGHUtil.floatArrayToArrayList(probeError),
							dataTypeMap);
			    microArray.setAttribute("isErrorModelCalculated",
						    true);
			}
		    } catch (CGHException ex) {
			logger.warn(ex);
		    } catch (Exception ex) {
			logger.warn(new CGHException(1001,
						     ex));
		    }
		}
	    }
	} else {
	    logger.warn("Input parameter microArrays null");
	}
	logger.debug(CGHUtil.getDebugMsg(1131, "calculateProbeError"));
    }

}
