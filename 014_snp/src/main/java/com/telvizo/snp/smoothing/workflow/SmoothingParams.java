package com.telvizo.snp.smoothing.workflow;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPConfig;
import com.telvizo.snp.smoothing.SmoothingFunction;

import java.io.Serializable;

import org.apache.log4j.Logger;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * <pre> 
 * This class holds the smoothing parameter settings.
 *  
 * File Name    : SmoothingParams.java
 *  
 * </pre>
 */
public class SmoothingParams implements Serializable {
	private static final long serialVersionUID = 1195185846196357532L;

/** objLogger for logging */
	private static Logger objLogger = Logger.getLogger(SmoothingParams.class
			.getName());

	/** id of the array */
	private String mArrayId;

	/** smoothing function used */
	private SmoothingFunction function;

	/** smoothing window width */
	private int winWidth = -1;

	/** DLRs value */
	private float dlrs;

	/** outlier reject value */
	private float dLReject;

	/** signifies if the gc correction has been performed or not */
	private boolean isGCFlag;

	/** GC correction window size */
	private String gcWinSize;

	/** signifies if Diploid Centralization has been performed */
	private boolean isDiploidCentralizationFlag;

	/** signifies if the Centralization has been performed or not */
	private boolean isCentralizationFlag;

	/** centralization threshold */
	private double centralThreshold;

	/** centralization bin size */
	private int centralBinSize;

	/** signifies if intra array correction has been performed */
	private boolean isIntraFlag;

	/** signifies if inter array correction has been performed */
	private boolean isInterFlag;

	/** setting used for inter array correction */
	private String interArrayOn;

	/** signifies if feature level filter has been performed */
	private boolean isFeatureLevelFilterFlag;

	/** feature level filter id */
	private String featureLevelFilterId;

	/** condition used for feature level filter */
	protected Conditions featureFilterCon;

	/** signifies if design level filter has been performed */
	private boolean desFilterFlag;

	/** design filter id */
	private String desFilterId;

	/** condition used for design filter */
	protected Conditions desFilterCon;

	/** default smoothing window width read from {@link SNPConfig} */
	public static final int SMOOTH_WIDTH = getDefaultWindow();

	/** utility for getting default window size */
	private static int getDefaultWindow() {
		try {
			// A missing property parses the default "-1". Any parse failure also gives -1, so
			// SMOOTH_WIDTH is -1 when unset or invalid.
			return (int) CGHUtil.parseWindowSize(SNPConfig.getProperty(
					"smoothing.width", "-1"));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * default smoothing function used for smoothing ({@link SmoothingFunction})
	 */
	public static final SmoothingFunction DEFAULT_FUNCTION = SmoothingFunction.TRIANGLE;

	/** default outlier reject {@link SNPConfig} */
	public static final float SMOOTH_OUTLIER_REJECT = SNPConfig.getProperty(
			"smoothing.outlierReject", 0.0f);

	/**
	 * <pre> 
	 * Instantiates a new {@link SmoothingParams} and computed other parameters
	 * from Workspace.
	 * 
	 * </pre> 
	 * 
	 * @param srrayId
	 *            {@link String}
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
	 */
	public SmoothingParams(String srrayId, int winWidth,
			SmoothingFunction function, float dlrs, float dLReject) {

		WorkSpace ws = WorkSpace.getInstance();

		this.mArrayId = srrayId;
		this.winWidth = winWidth;
		this.function = function;
		this.dlrs = dlrs;
		this.dLReject = dLReject;

		// GC correction flag and window size
		Object oGCFlag = ws.get(CGHWorkspaceKeys.GC_CORRECTION_FLAG);
		if (oGCFlag == null) {
			isGCFlag = false;
		} else {
			// Each workspace value is cast directly. A value of another type throws
			// ClassCastException and the constructor fails.
			isGCFlag = (Boolean) oGCFlag;
			if (isGCFlag == true) {
				// gcWinSize stays null unless GC correction is on. equals only compares it when
				// the flag is true.
				gcWinSize = (String) ws.get(CGHWorkspaceKeys.GC_CORRECTION_WINDOW_SIZE);
			}
		}
		
		
		// centralization flag, threshold and bin size
		Object oCentralFlag = ws.get(CGHWorkspaceKeys.CENTRALIZATION_FLAG);
		if (oCentralFlag == null) {
			isCentralizationFlag = false;
		} else {
			isCentralizationFlag = (Boolean) oCentralFlag;
			if (isCentralizationFlag == true) {
				// Auto-unboxing throws NullPointerException if the flag is set but the threshold
				// or bin size is absent.
				centralThreshold = (Double) ws.get(CGHWorkspaceKeys.CENTRALIZATION_THRESHOLD);
				centralBinSize = (Integer) ws.get(CGHWorkspaceKeys.CENTRALIZATION_BIN_SIZE);
			}
		}

		// diploid centralization flag
		Object oDiploidCentralFlag = ws.get(CGHWorkspaceKeys.DIPLOID_CENTRALIZATION_FLAG);
		if (oDiploidCentralFlag == null) {
			isDiploidCentralizationFlag = false;
		} else {
			isDiploidCentralizationFlag = (Boolean) oDiploidCentralFlag;
		}
		
		
		// intra array flag
		Object oIntraFlag = ws.get(CGHWorkspaceKeys.INTRA_ARRAY_FLAG);
		if (oIntraFlag == null) {
			isIntraFlag = false;
		} else {
			isIntraFlag = (Boolean) oIntraFlag;
		}

		// inter array flag and setting
		Object oInterFlag = ws.get(CGHWorkspaceKeys.INTER_ARRAY_FLAG);
		if (oInterFlag == null) {
			isInterFlag = false;
		} else {
			isInterFlag = (Boolean) oInterFlag;
			// interArrayOn is read whenever the inter flag exists, even when it is false.
			interArrayOn = (String) ws.get(CGHWorkspaceKeys.GROUP_BY);
		}

		// feature level filter flag and id
		Object oFeatureLevel = ws.get(CGHWorkspaceKeys.FEATURE_FILTER_FLAG);
		if (oFeatureLevel == null) {
			isFeatureLevelFilterFlag = false;
		} else {
			isFeatureLevelFilterFlag = (Boolean) oFeatureLevel;
			featureLevelFilterId = (String) ws
					.get(CGHWorkspaceKeys.APPLIED_PROBE_LEVEL_FILTER_ID);

			// The filter lookup runs even when the flag is false. If the id is null or unknown,
			// featureFilterCon stays null.
			Filter objFilter = ws.getFilters().getFilterById(
					featureLevelFilterId);
			if (objFilter != null) {
				featureFilterCon = objFilter.getConditions();
			}
		}

		// design filter id
		String desId = (String) ws.get(CGHWorkspaceKeys.APPLIED_DESIGN_LEVEL_FILTER_ID);
		// The design filter flag is true only when the stored id resolves to an existing filter,
		// so a stale id counts as no design filter.
		if (desId != null) {
			Filter objFilter = ws.getFilters().getFilterById(desId);
			if (objFilter != null) {
				setDesFilterFlag(true);
				setDesFilterId(objFilter.getId());
				setDesFilterCon(objFilter.getConditions());
			} else {
				setDesFilterFlag(false);
			}
		} else {
			setDesFilterFlag(false);
		}

	}

	/**
	 * Overriding toString for this class
	 */
	public String toString() {
		final StringBuilder buf = new StringBuilder();

		buf.append("\n Array Id: " + mArrayId); // $NON-NLS-1$
		buf.append("\n Width: " + winWidth); // $NON-NLS-1$

		// Throws NullPointerException if function is null.
		buf.append("\n Smoothing: " + function.toString()); // $NON-NLS-1$
		buf.append("\n DLRs: " + dlrs); // $NON-NLS-1$
		buf.append("\n dLReject: " + dLReject); // $NON-NLS-1$
		return buf.toString();
	}

	/**
	 * get array id
	 * 
	 * @return mArrayId {@link String}
	 */
	public String getmArrayId() {
		return mArrayId;
	}

	/**
	 * set array id
	 * 
	 * @param mArrayId
	 *            {@link String}
	 */
	public void setmArrayId(String mArrayId) {
		this.mArrayId = mArrayId;
	}

	/**
	 * get smoothing function
	 * 
	 * @return function {@link SmoothingFunction}
	 */
	public SmoothingFunction getFunction() {
		return function;
	}

	/**
	 * set smoothing function
	 * 
	 * @param function
	 *            {@link SmoothingFunction}
	 */
	public void setFunction(SmoothingFunction function) {
		this.function = function;
	}

	/**
	 * get window width
	 * 
	 * @return winWidth {@link int}
	 */
	public int getWinWidth() {
		return winWidth;
	}

	/**
	 * set window width
	 * 
	 * @param winWidth
	 *            {@link int}
	 */
	public void setWinWidth(int winWidth) {
		this.winWidth = winWidth;
	}

	/**
	 * get dlrs
	 * 
	 * @return dlrs {@link float}
	 */
	public float getDlrs() {
		return dlrs;
	}

	/**
	 * set dlrs
	 * 
	 * @param dlrs
	 *            {@link float}
	 */
	public void setDlrs(float dlrs) {
		this.dlrs = dlrs;
	}

	/**
	 * get outlier reject
	 * 
	 * @return dLReject {@link float}
	 */
	public float getdLReject() {
		return dLReject;
	}

	/**
	 * set outlier reject
	 * 
	 * @param dLReject
	 *            {@link float}
	 */
	public void setdLReject(float dLReject) {
		this.dLReject = dLReject;
	}

	/**
	 * get GC correction flag
	 * 
	 * @return isGCFlag {@link boolean}
	 */
	public boolean isGCFlag() {
		return isGCFlag;
	}

	/**
	 * set GC correction flag
	 * 
	 * @param isGCFlag
	 *            {@link boolean}
	 */
	public void setGCFlag(boolean isGCFlag) {
		this.isGCFlag = isGCFlag;
	}

	/**
	 * get gc window size
	 * 
	 * @return gcWinSize {@link String}
	 */
	public String getGcWinSize() {
		return gcWinSize;
	}

	/**
	 * set gc window size
	 * 
	 * @param gcWinSize
	 *            {@link String}
	 */
	public void setGcWinSize(String gcWinSize) {
		this.gcWinSize = gcWinSize;
	}

	public boolean isCentralizationFlag() {
		return isCentralizationFlag;
	}

	public void setCentralizationFlag(boolean isCentralizationFlag) {
		this.isCentralizationFlag = isCentralizationFlag;
	}

	public boolean isDiploidCentralizationFlag() {
		return isDiploidCentralizationFlag;
	}

	public void setDiploidCentralizationFlag(boolean isDiploidCentralizationFlag) {
		this.isDiploidCentralizationFlag = isDiploidCentralizationFlag;
	}

	public double getCentralThreshold() {
		return centralThreshold;
	}

	public void setCentralThreshold(double centralThreshold) {
		this.centralThreshold = centralThreshold;
	}

	public int getCentralBinSize() {
		return centralBinSize;
	}

	public void setCentralBinSize(int centralBinSize) {
		this.centralBinSize = centralBinSize;
	}
	
	/**
	 * get intra flag
	 * 
	 * @return isIntraFlag {@link boolean}
	 */
	public boolean isIntraFlag() {
		return isIntraFlag;
	}

	/**
	 * set intra flag
	 * 
	 * @param isIntraFlag
	 *            {@link boolean}
	 */
	public void setIntraFlag(boolean isIntraFlag) {
		this.isIntraFlag = isIntraFlag;
	}

	/**
	 * get inter flag
	 * 
	 * @return isInterFlag {@link boolean}
	 */
	public boolean isInterFlag() {
		return isInterFlag;
	}

	/**
	 * set inter flag
	 * 
	 * @param isInterFlag
	 *            {@link boolean}
	 */
	public void setInterFlag(boolean isInterFlag) {
		this.isInterFlag = isInterFlag;
	}

	/**
	 * get inter array setting
	 * 
	 * @return interArrayOn {@link String}
	 */
	public String getInterArrayOn() {
		return interArrayOn;
	}

	/**
	 * set inter array setting
	 * 
	 * @param interArrayOn
	 *            {@link String}
	 */
	public void setInterArrayOn(String interArrayOn) {
		this.interArrayOn = interArrayOn;
	}

	/**
	 * get feature filter flag
	 * 
	 * @return isFeatureLevelFilterFlag {@link boolean}
	 */
	public boolean isFeatureLevelFilterFlag() {
		return isFeatureLevelFilterFlag;
	}

	/**
	 * set feature filter flag
	 * 
	 * @param isFeatureLevelFilterFlag
	 *            {@link boolean}
	 */
	public void setFeatureLevelFilterFlag(boolean isFeatureLevelFilterFlag) {
		this.isFeatureLevelFilterFlag = isFeatureLevelFilterFlag;
	}

	/**
	 * get feature filter id
	 * 
	 * @return featureLevelFilterId {@link String}
	 */
	public String getFeatureLevelFilterId() {
		return featureLevelFilterId;
	}

	/**
	 * set feature filter id
	 * 
	 * @param featureLevelFilterId
	 *            {@link String}
	 */
	public void setFeatureLevelFilterId(String featureLevelFilterId) {
		this.featureLevelFilterId = featureLevelFilterId;
	}

	/**
	 * get feature filter condition 
	 * 
	 * @return featureFilterCon {@link Conditions}
	 */
	public Conditions getFeatureFilterCon() {
		return featureFilterCon;
	}

	/**
	 * set feature filter condition 
	 * 
	 * @param featureFilterCon
	 *            {@link Conditions}
	 */
	public void setFeatureFilterCon(Conditions featureFilterCon) {
		this.featureFilterCon = featureFilterCon;
	}

	/**
	 * get design level filter flag
	 * 
	 * @return desFilterFlag {@link boolean}
	 */
	public boolean isDesFilterFlag() {
		return desFilterFlag;
	}

	/**
	 * set design level filter flag
	 * 
	 * @param desFilterFlag
	 *            {@link boolean}
	 */
	public void setDesFilterFlag(boolean desFilterFlag) {
		this.desFilterFlag = desFilterFlag;
	}

	/**
	 * get design level filter id
	 * 
	 * @return desFilterId {@link String}
	 */
	public String getDesFilterId() {
		return desFilterId;
	}

	/**
	 * set design level filter id
	 * 
	 * @param desFilterId
	 *            {@link String}
	 */
	public void setDesFilterId(String desFilterId) {
		this.desFilterId = desFilterId;
	}

	/**
	 * get design level filter condition 
	 * 
	 * @return desFilterCon {@link Conditions}
	 */
	public Conditions getDesFilterCon() {
		return desFilterCon;
	}

	/**
	 * set design level filter condition 
	 * 
	 * @param desFilterCon
	 *            {@link Conditions}
	 */
	public void setDesFilterCon(Conditions desFilterCon) {
		this.desFilterCon = desFilterCon;
	}

	/**
	 * <pre> 
	 * If the current SmoothingParams is same as the passed SmoothingParams.
	 * 
	 * @param obj
	 * 
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SmoothingParams)) {
			return false;
		}

		SmoothingParams param = (SmoothingParams) obj;
		boolean equals = false;

		// getmArrayId must be non-null on this object. Floats are compared with ==, so NaN dlrs or
		// dLReject never compare equal. function is not part of equality, and hashCode is not
		// overridden, so these objects are not suitable as hash keys.
		if ((this.getmArrayId().equals(param.getmArrayId()))
				&& (this.getWinWidth() == param.getWinWidth())
				&& (this.getDlrs() == param.getDlrs())
				&& (this.getdLReject() == param.getdLReject())) {

			// same GC correction and same gc window size
			if (this.isGCFlag() == param.isGCFlag()) {
				// The GC window size only matters when GC correction is on. With the flag on, a
				// null size here throws.
				if (this.isGCFlag()
						&& !this.getGcWinSize().equals(param.getGcWinSize())) {
					equals = false;
					objLogger.debug("GcWinSize are different");
					return equals;
				}
			} else {
				equals = false;
				objLogger.debug("GC Flag are different");
				return equals;
			}
	
			// same Diploid Centralization flag
			if (this.isDiploidCentralizationFlag() == param
					.isDiploidCentralizationFlag()) {

			} else {
				equals = false;
				objLogger.debug("Diploid Centralization flags are different");
				return equals;
			}

			// same centralization flag
			if (this.isCentralizationFlag() == param.isCentralizationFlag()) {
				// The threshold and bin size are compared only when centralization is on.
				// Otherwise stale values are ignored.
				if (this.isCentralizationFlag()
						&& ((this.getCentralThreshold() != param
								.getCentralThreshold()) || this
								.getCentralBinSize() != param.getCentralBinSize())) {
					equals = false;
					objLogger.debug("Centralization settings are different");
					return equals;
				}
			} else {
				equals = false;
				objLogger.debug("Centralization flags are different");
				return equals;
			}

			// same intra flag
			if (this.isIntraFlag() == param.isIntraFlag()) {

			} else {
				equals = false;
				objLogger.debug("Intrarray flag is different");
				return equals;
			}

			// same inter flag and inter array on
			if (this.isInterFlag() == param.isInterFlag()) {
				// With the inter flag on, a null interArrayOn on this side throws
				// NullPointerException.
				if (this.isInterFlag()
						&& !this.getInterArrayOn()
								.equals(param.getInterArrayOn())) {
					equals = false;
					objLogger.debug("Interarray settings are different");
					return equals;
				}
			} else {
				equals = false;
				objLogger.debug("Interarray flags are different");
				return equals;
			}
			// same feature level filter
			if (!isFeatureFilterConditionSame(param)) {
				equals = false;
				objLogger.debug("Feature Filter Conditions are different");
				return equals;
			}

			// same design filter
			if (!isDesignFilterConditionSame(param)) {
				equals = false;
				objLogger.debug("Design Filter Conditions are different");
				return equals;
			}

			equals = true;

		} else {
			equals = false;
		}

		return equals;
	}

	/**
	 * {@link SmoothingParams#equals(Object)}'s utility for checking same
	 * feature level filter condition.
	 * 
	 * @param param
	 *            {@link SmoothingParams}
	 * 
	 * @return boolean
	 */
	private boolean isFeatureFilterConditionSame(SmoothingParams param) {
		boolean equals = false;

		if (this.isFeatureLevelFilterFlag() == param.isFeatureLevelFilterFlag()) {
			if (this.isFeatureLevelFilterFlag()) {
				// With the feature filter on, a null id on this side throws. If either side lacks
				// resolved conditions, the filters are treated as different even when the ids
				// match.
				if (!this.getFeatureLevelFilterId().equals(
						param.getFeatureLevelFilterId())) {
					equals = false;
					objLogger.debug("FeatureLevel FilterIds are different");
					return equals;
				} else if (this.getFeatureFilterCon() == null
						|| param.getFeatureFilterCon() == null) {
					equals = false;
					objLogger.debug("FeatureLevel conditions are different");
					return equals;
				} else {
					boolean isSameConditions = AbstractExperimentalCondition
							.sameConditions(this.getFeatureFilterCon(), param
									.getFeatureFilterCon());
					if (isSameConditions) {
						equals = true;
					} else {
						equals = false;
						objLogger
								.debug("FeatureLevel conditions are different");
						return equals;
					}
				}

			} else {
				equals = true;
			}
		} else {
			equals = false;
			objLogger.debug("FeatureLevel flag are different");
			return equals;
		}

		return equals;
	}

	/**
	 * {@link SmoothingParams#equals(Object)}'s utility for checking same design
	 * filter condition.
	 * 
	 * @param param
	 *            {@link SmoothingParams}
	 * 
	 * @return boolean
	 */
	boolean isDesignFilterConditionSame(SmoothingParams param) {
		boolean equals = false;

		if (param.isDesFilterFlag() == this.isDesFilterFlag()) {
			if (this.isDesFilterFlag()) {
				// This check is not symmetric. A null condition on the other object counts as the
				// same once the ids match, but a null on this object with a non-null on the other
				// is passed to sameConditions.
				if ((this.getDesFilterId() == null)
						|| !this.getDesFilterId().equals(param.getDesFilterId())) {
					equals = false;
					return equals;
				} else if (param.getDesFilterCon() == null) {
					equals = true;
				} else {
					boolean isSameConditions = AbstractExperimentalCondition
							.sameConditions(this.getDesFilterCon(), param
									.getDesFilterCon());
					if (isSameConditions) {
						equals = true;
					} else {
						equals = false;
						return equals;
					}
				}
			} else {
				equals = true;
			}
		} else {
			equals = false;
		}

		return equals;
	}

}
