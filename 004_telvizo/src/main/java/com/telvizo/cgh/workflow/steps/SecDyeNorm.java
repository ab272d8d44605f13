package com.telvizo.cgh.workflow.steps;

import com.telvizo.cgh.dal.entity.MicroArrayInfo;

import org.apache.log4j.Logger;

/**
 * This class represents the stage library class for applying Dye Normalization for the arrays passed to it.
 */
public class SecDyeNorm implements Step {
	
	/** The logger which tracks all logs and messages for this class. */
	private static Logger objLogger = Logger.getLogger(SecDyeNorm.class.getName());
	
	/**
	 * <b>Default Constructor</b>.
	 */
	public SecDyeNorm() {
		// Builds the step; it holds no state of its own.
		super();
	}
	
	/**
	 * Generic entry point; it only logs and returns the input unchanged.
	 */
	public Object processStep(Object o) {
		objLogger.debug(" SecDyeNorm processing ...");

		return o;
	}
	
	/**
	 * This method passes the given set of arrays through unchanged.
	 *
	 * @param microArrayInfos   Array Info objects for which the Dye Normalization is to be applied.
	 * @return  the given array of MicroArrayInfo objects.
	 */
	public Object processStep(MicroArrayInfo[] microArrayInfos) {
		// Nothing is normalized here; the same array object is returned.
		objLogger.debug(" SecDyeNorm processing ...");

		// TODO apply SecondaryDyeNorm on the MicroArrayInfo
		return microArrayInfos;
	}

}
