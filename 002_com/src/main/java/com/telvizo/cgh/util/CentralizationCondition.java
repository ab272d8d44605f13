package com.telvizo.cgh.util;

import org.apache.log4j.Logger;

/**
 * Centralization parameters; setParams copies all four fields from another
 * CentralizationCondition.
 */
public class CentralizationCondition implements Params {
	
	private static Logger objLogger = Logger.getLogger(CentralizationCondition.class.getName());

	private double centralizationThresh;
	private Integer centralizationBinSize;
	private String featureFilterId = "";
	private boolean intraArrayFlag;
	/**
	 * @return the centralizationThresh
	 */
	public double getCentralizationThresh() {
		return centralizationThresh;
	}
	/**
	 * @param centralizationThresh the centralizationThresh to set
	 */
	public void setCentralizationThresh(double centralizationThresh) {
		this.centralizationThresh = centralizationThresh;
	}
	/**
	 * @return the centralizationBinSize
	 */
	public Integer getCentralizationBinSize() {
		return centralizationBinSize;
	}
	/**
	 * @param centralizationBinSize the centralizationBinSize to set
	 */
	public void setCentralizationBinSize(Integer centralizationBinSize) {
		this.centralizationBinSize = centralizationBinSize;
	}
	
	public String getFeatureFilterId() {
		return featureFilterId;
	}
	public void setFeatureFilterId(String featureFilterId) {
		// A null id is ignored and the previous value, initially the empty string, is kept.
		if (null != featureFilterId) {
			this.featureFilterId = featureFilterId;
		}
	}
	
	/**
	 * @return the intraArrayFlag
	 */
	public boolean isIntraArrayFlag() {
		return intraArrayFlag;
	}
	/**
	 * @param intraArrayFlag the intraArrayFlag to set
	 */
	public void setIntraArrayFlag(boolean intraArrayFlag) {
		this.intraArrayFlag = intraArrayFlag;
	}
	/**
	 * Compares threshold, bin size and intra array flag only.
	 * 
	 * Note that this is not a normal "equals" implementation: the feature filter id is not compared.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof CentralizationCondition) {
			CentralizationCondition other = (CentralizationCondition)obj;
			// The threshold is compared with == on doubles, so values that differ only by rounding
			// are unequal.
			if (other.centralizationThresh ==  this.centralizationThresh) {
				if (other.centralizationThresh == this.centralizationThresh) {
					// Two null bin sizes are treated as equal.
					if (other.centralizationBinSize == null ? this.centralizationBinSize == null : other.centralizationBinSize.equals(this.centralizationBinSize)) {
						// both the Centralizations should be intra OR inter (flag should match) for the equals method to return true
						if (other.intraArrayFlag == this.intraArrayFlag) {
							objLogger.debug("CentralizationCondition: equals = TRUE ");
							result = true;
						} else {
							objLogger.debug("equals returning false as intraArray flag is different.");
						}
					} else {
						objLogger.debug("equals returning false as centralizationBinSize set is different");
					}
				} else {
					objLogger.debug("equals returning false as threshold set is different");
				}
			} else {
				objLogger.debug("equals returning false as threshold set is different");
			}
		}else {
			objLogger.debug("equals returning false as array set is different");
		}
		return result;
	}
	/*
	 * (non-Javadoc)
	 * @see com.telvizo.cgh.util.Params#setParams(com.telvizo.cgh.util.Params)
	 */
	public void setParams(Params param) {
		// Throws ClassCastException for any other Params type.
		CentralizationCondition centralizationCondition = (CentralizationCondition)param;
		setCentralizationThresh(centralizationCondition.getCentralizationThresh());
		setCentralizationBinSize(centralizationCondition.getCentralizationBinSize());
		setFeatureFilterId(centralizationCondition.getFeatureFilterId());
		setIntraArrayFlag(centralizationCondition.isIntraArrayFlag());
	}
	
}
