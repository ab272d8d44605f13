package com.telvizo.snp.smoothing.workflow;

import com.telvizo.cgh.dal.entity.IMicroArray;
import com.telvizo.cgh.dal.persistence.AbstractPersistenceType;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.snp.smoothing.SmoothingFunction;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <pre> 
 * This class provides utility functions for saving, getting, deleting 
 * smoothing information from PersistenceManager.
 * 
 * File Name    : SmoothingUtil.java
 *
 * </pre>
 */
public class SmoothingUtil{

	private static Logger objLogger = Logger.getLogger(SmoothingUtil.class
			.getName());
	
	/**
	 * These are storage-key parts. A chromosome name plus a suffix gives keys such as "1_LR".
	 * Changing them orphans data already saved.
	 */
	public static String SMOOTHING_INFO = "Info";

	public static String SMOOTHING_LOG_RATIO = "_LR";

	public static String SMOOTHING_LOG_RATIO_ERROR = "_LRE";

	/**
	 * <pre>    
	 * Deletes any previous smoothing settings and data of the given
	 * {@link IMicroArray} if saved previously.
	 * 
	 * @param microArray
	 *            {@link IMicroArray} instance
	 */
	public static void deletePreviousSmoothingInfo(IMicroArray microArray) {
		AbstractPersistenceType.getInstance().deleteSmoothingInfo(microArray);
	}

	/**
	 * <pre> 
	 * Saves the settings used for current smoothing on the given 
	 * {@link IMicroArray}.
	 * 
	 * @param microArray
	 *            {@link IMicroArray} instance
	 * 
	 * @param obj
	 *            smoothing settings to save.
	 */
	public static void saveSmoothingMetadata(IMicroArray microArray, SmoothingParams obj) {
		PersistenceManager objManager = PersistenceManager.getReference();
		HashMap objMap = new HashMap();
		// The same "IsSmooth" attribute map is used for every save and lookup, so reads find what
		// was written here.
		objMap.put("IsSmooth", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			objManager.setValue(
					"CghNormlization", microArray
							.getId(), SmoothingUtil.SMOOTHING_INFO, obj, objMap);

		} catch (CGHException e) {
			// Persistence failures are only logged. The caller gets no signal that the save did
			// not happen.
			objLogger.error((new CGHException(
					1000, e)).toString());
			e.printStackTrace();
		}
	}

	/**
	 * <pre>    
	 * Saves the smoothed probe log ratios and log ratio error.
	 * 
	 * @param microArray
	 * 
	 * @param chrom
	 * 
	 * @param smoothedLogRatio
	 * 
	 * @param smoothedLogRatioErr
	 */
	public static void saveSmoothingInfo(IMicroArray microArray, String chrom,
			float[] smoothedLogRatio, float[] smoothedLogRatioErr) {
		PersistenceManager objManager = PersistenceManager.getReference();
		HashMap objMap = new HashMap();
		objMap.put("IsSmooth", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		try {
			// Null arrays are skipped, so either log ratio or error can be saved alone.
			if (smoothedLogRatio != null) {
				objManager.setValue(
						"CghNormlization", microArray
								.getId(), chrom
								+ SMOOTHING_LOG_RATIO, smoothedLogRatio,
								objMap);
			}

			if (smoothedLogRatioErr != null) {
				objManager.setValue(
						"CghNormlization", microArray
								.getId(), chrom
								+ SMOOTHING_LOG_RATIO_ERROR,
						smoothedLogRatioErr, objMap);
			}
		} catch (CGHException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		}

	}

	/**
	 * <pre> 
	 * Creates and returns a new smoothing parameter for passed array.
	 * 
	 * @param array
	 *            {@link IMicroArray}
	 * 
	 * @param winWidth
	 *            {@link int}
	 * 
	 * @param function
	 *            {@link SmoothingFunction}
	 * 
	 * @param dlrs
	 *            {@link float}
	 * 
	 * @param dLReject
	 *            {@link float}
	 * 
	 * @return {@link SmoothingParams}
	 */
	public static SmoothingParams createNewSmoothingParam(IMicroArray array,
			int winWidth, SmoothingFunction function, float dlrs, float dLReject) {
		return new SmoothingParams(array.getId(), winWidth,
				function, dlrs, dLReject);
	}

	/**
	 * <pre> 
	 * Checks if the given array is smoothed by comparing the smoothing
	 * parameters. This function also checks all the Array Id, Feature Id and
	 * Design Id.
	 * 
	 * @param array
	 *            {@link IMicroArray} instance
	 * 
	 * @param param {@link SmoothingParams}
	 * 
	 * @return boolean
	 */
	public static boolean isArraySmoothed(IMicroArray array,
			SmoothingParams param) {

		boolean isAlreadySmooth = false;
		// An array with no stored params counts as not smoothed. param must be non-null, and
		// equality follows SmoothingParams.equals, including its filter checks.
		SmoothingParams smoothingParams = array.getSmoothingParams();

		if (smoothingParams != null) {
			if (param.equals(smoothingParams)) {
				isAlreadySmooth = true;
			}
		}

		return isAlreadySmooth;
	}

	/**
	 * <pre>    
	 * Gets the smoothing log ratio for a given chrom on passed array.
	 * 
	 * @param array
	 *            {@link IMicroArray}
	 * 
	 * @param chrom
	 *            {@link String}
	 * 
	 * @return {@link float[]}
	 */
	public static float[] getSmoothingLogRatio(IMicroArray array, String chrom) {

		PersistenceManager objManager = PersistenceManager.getReference();
		HashMap objMap = new HashMap();
		float[] logRatio = null;
		objMap.put("IsSmooth", "true");

		try {
			Object objLogRatio = objManager.getValue(
					"CghNormlization", array.getId(),
					chrom + SMOOTHING_LOG_RATIO, objMap);

			if (objLogRatio == null) {
				return null;
			}

			// The stored value must be a float[]. Any other type throws ClassCastException, which
			// is not caught here.
			logRatio = (float[]) objLogRatio;

		} catch (CGHException e) {
			// On a lookup failure this returns null, the same as when nothing is stored, so
			// callers cannot tell the two cases apart.
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		}

		return logRatio;
	}

	/**
	 * <pre>    
	 * Gets the smoothing log ratio error for a given chrom on passed array.
	 * 
	 * @param array
	 *            {@link IMicroArray}
	 * 
	 * @param chrom
	 *            {@link String}
	 * 
	 * @return {@link float[]}
	 */
	public static float[] getSmoothingLogRatioError(IMicroArray array,
			String chrom) {

		PersistenceManager objManager = PersistenceManager.getReference();
		HashMap objMap = new HashMap();
		float[] logRatio = null;
		objMap.put("IsSmooth", "true");

		try {
			Object objLogRatio = objManager.getValue(
					"CghNormlization", array.getId(),
					chrom + SMOOTHING_LOG_RATIO_ERROR, objMap);

			if (objLogRatio == null) {
				return null;
			}

			// Same rule as the log ratio getter: a missing value and a failed lookup both give
			// null.
			logRatio = (float[]) objLogRatio;

		} catch (CGHException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		}

		return logRatio;
	}

	/**
	 * <pre>    
	 * Gets the previous smoothing metadata information for a given array.
	 * 
	 * @param array
	 *            {@link IMicroArray}
	 * 
	 * @return {@link SmoothingParams}
	 */
	public static SmoothingParams getSmoothingMetadata(IMicroArray array) {

		PersistenceManager objManager = PersistenceManager.getReference();
		HashMap objMap = new HashMap();
		objMap.put("IsSmooth", "true");

		try {
			Object objLogRatio = objManager.getValue(
					"CghNormlization", array.getId(),
					SMOOTHING_INFO, objMap);

			if (objLogRatio == null) {
				return null;
			}

			// The stored object must deserialize as SmoothingParams. serialVersionUID must stay
			// unchanged or earlier saved metadata can no longer be read.
			return (SmoothingParams) objLogRatio;

		} catch (CGHException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		} catch (IncompleteImportException e) {
			objLogger.error((new CGHException(
					1000, e)).toString());

			e.printStackTrace();
		}

		return null;
	}

}
