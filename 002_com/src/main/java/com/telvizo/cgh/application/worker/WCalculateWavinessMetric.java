package com.telvizo.cgh.application.worker;

import com.telvizo.cgh.dal.entity.Design;
import com.telvizo.cgh.dal.entity.MicroArrayBase;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.MathUtil;

import org.apache.log4j.Logger;

/**
 * 
 * This class is responsible for calculating Waviness metric for the microarray files.
 * 
 */
public class WCalculateWavinessMetric {

	private static Logger objLogger = Logger.getLogger(WCalculateWavinessMetric.class.getName());

	public WCalculateWavinessMetric() {
		// No implementation required
	}
	
	/**
	 * This method returns the waviness metric for the microarray
	 * 
	 * @param objMicroArrayBase the microarray
	 * @return the waviness metric, or NaN if it cannot be calculated
	 */
	public float calculateMetric(MicroArrayBase objMicroArrayBase) {
		// Every failure, including a null array or design, returns NaN instead of throwing, so
		// callers must check for NaN.
		try {
			if (objMicroArrayBase == null) {
				return Float.NaN;
			}

			Design design = objMicroArrayBase.getDesign();

			if (design == null) {
				return Float.NaN;
			}

			float wavinessMetric;
			
			// here, the statistical calculation is done on the un-normalized log ratios 
			float[] fUnNormalizedLogRatios = objMicroArrayBase.getUnNormalizedLogRatios(CGHUtil.get_Autosomal_NonAutosomal_Chromosomes(
					design, true), false, false, null);
			// The metric is the standard deviation of all un-normalized log ratios across the
			// selected chromosomes.
			wavinessMetric = MathUtil.calcStd(fUnNormalizedLogRatios, false);
			objLogger.debug("MicroArray = " + objMicroArrayBase.getAttribute("Global Display Name")
					+ "Waviness value = " + wavinessMetric);
			return wavinessMetric;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(1000, e));
			return Float.NaN;
		}
	}
}
