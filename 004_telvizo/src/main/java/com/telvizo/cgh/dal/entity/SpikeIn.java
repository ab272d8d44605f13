package com.telvizo.cgh.dal.entity;

/**
 * A spike in: a collection of features having the same sequence,
 * normally including the mirror features.
 **/
public class SpikeIn
{
	/**
	 * spike in ID
	 */
	public String id;

	/**
	 *Probe names of the features including mirrors
	 */
	public String[] probeNames;

	/**
	 * Expected Value
	 */
	public double expectedValue;

	/**
	 * Number of features in the spike in.
	 */
	public int featureCount;

	@Override
	public String toString()
	{
		// A null probe array prints as "null"; an empty one prints as an empty string.
		String sPro = "";
		if (null== probeNames)
			sPro=null;
		else
		{
			for (int i=0;i<probeNames.length;i++)
			{
				sPro+=probeNames[i];
				if (i!=probeNames.length-1) sPro+=", ";
			}
		}
		return "{id="+id+", probeNames = "+sPro+", Expected Value ="+expectedValue
			+", " + " featureCount=" + featureCount+"}";
	}



}
