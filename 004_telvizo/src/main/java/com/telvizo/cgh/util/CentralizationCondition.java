/*
 * Holds the centralization settings (a threshold, an optional bin size, an intra-array flag and a
 * feature filter id) as a Params value. setParams copies a value in from another instance, and
 * equals compares two instances. equals looks only at the threshold, bin size and flag, so two
 * conditions that differ only in feature filter id compare equal.
 */
package com.telvizo.cgh.util;

import org.apache.log4j.Logger;

public class CentralizationCondition implements Params
{
	private static Logger objLogger = Logger.getLogger(CentralizationCondition.class.getName());
	private double centralizationThresh;
	private Integer centralizationBinSize;
	private boolean intraArrayFlag;

	/**
	 * Starts empty and never becomes null, because the setter ignores a null argument and leaves
	 * the previous id in place.
	 */
	private String featureFilterId = "";

	public double getCentralizationThresh()
	{
		return centralizationThresh;
	}

	public void setCentralizationThresh(double centralizationThresh)
	{
		this.centralizationThresh = centralizationThresh;
	}

	public Integer getCentralizationBinSize()
	{
		return centralizationBinSize;
	}

	public void setCentralizationBinSize(Integer centralizationBinSize)
	{
		this.centralizationBinSize = centralizationBinSize;
	}

	public String getFeatureFilterId()
	{
		return featureFilterId;
	}
	
	public void setFeatureFilterId(String featureFilterId)
	{
		if(null != featureFilterId)
		{
			this.featureFilterId = featureFilterId;
		}
	}

	/**
	 * @return the flag for centralization correction within Array
	 */
	public boolean isIntraArrayFlag()
	{
		return intraArrayFlag;
	}

	/**
	 * @param intraArrayFlag the flag for centralization correction within Array to set
	 */
	public void setIntraArrayFlag(boolean intraArrayFlag)
	{
		this.intraArrayFlag = intraArrayFlag;
	}

	public boolean equals(Object object)
	{
		if (object instanceof CentralizationCondition)
		{
			// The threshold and flag are compared by value with !=. The bin size check further
			// down treats two null bin sizes as a match and a null against a set value as
			// different. Otherwise it uses Integer.equals, so 5 and 5 match even when they are
			// different Integer objects.
			CentralizationCondition origAp = (CentralizationCondition) object;

			// are the saved and current threshold values same
			{
				if (origAp.centralizationThresh != centralizationThresh)
				{
					objLogger.debug("equals returning false as threshold set is different");
					return false;
				}
			}
			// are the thresholds different.
			if (origAp.centralizationThresh != centralizationThresh)
			{
				objLogger.debug("equals returning false as threshold set is different");
				return false;
			}

			// are the bin sizes different.
			if (origAp.centralizationBinSize == null ? centralizationBinSize != null : !origAp.centralizationBinSize.equals(centralizationBinSize))
			{
				objLogger.debug("equals returning false as centralizationBinSize set is different");
				return false;
			}

			if (origAp.intraArrayFlag != intraArrayFlag)
			{
				objLogger.debug("equals returning false as intraArray flag is different.");
				return false;
			}

			objLogger.debug("CentralizationCondition: equals = TRUE ");
			return true;

		}
		objLogger.debug("equals returning false as array set is different");
		return false;
	}

	public void setParams(Params cond)
	{
		// Throws ClassCastException unless cond is a CentralizationCondition. It copies all four
		// fields, including the feature filter id, which equals leaves out of its comparison.
		CentralizationCondition ref = (CentralizationCondition) cond;
		this.setCentralizationThresh(ref.getCentralizationThresh());
		this.setCentralizationBinSize(ref.getCentralizationBinSize());
		this.setFeatureFilterId(ref.getFeatureFilterId());
		this.setIntraArrayFlag(ref.isIntraArrayFlag());
	}

}
