package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class implements a container to hold all the AppliedFilterInfo objects. It provides functions
 * to find the proper AppliedFilterInfo element given a filter object and to add and remove elements
 * to the list.
 * 
 */
public class AppliedFilterInfoList implements Serializable
{
	/**
	 * The ArrayList to hold all the AppliedFilterInfo objects
	 */
	private ArrayList<AppliedFilterInfo> list = new ArrayList<AppliedFilterInfo>();

	/**
	 * Returns the index of the AppliedFilterInfo object in the list whose filter object is same as
	 * the input filter
	 * 
	 * @param appliedFilterInfo
	 *            the AppliedFilterInfo object to find
	 * @return index of applied filter
	 */
	private int indexOfFilter(AppliedFilterInfo appliedFilterInfo)
	{
		// Matching is by filter conditions, not by object identity.
		return indexOfFilter(appliedFilterInfo.getFilter());
	}

	/**
	 * Returns the index of the AppliedFilterInfo object in the list whose filter object is same as
	 * the input filter
	 * 
	 * @param filter
	 *            the filter object to find
	 * @return index of applied filter
	 */
	private int indexOfFilter(Filter filter)
	{
		for (int idx = 0; idx < list.size(); idx++)
		{
			if (list.get(idx).isSameFilterApplied(filter))
			{
				return idx;
			}
		}
		return -1;
	}

	/**
	 * Add an AppliedFilterInfo object to the list. If the list already contains an Applied filter
	 * representing the same filter object then the new AppliedFilterInfo object will be inserted
	 * at its position
	 * 
	 * @param appliedFilterInfo
	 */
	public void addAppliedFilterInfo(AppliedFilterInfo appliedFilterInfo)
	{
		int existingIndex = indexOfFilter(appliedFilterInfo);
		if (existingIndex == -1)
		{
			list.add(appliedFilterInfo);
		}
		else
		{
			// Replaces the existing match at its position.
			list.set(existingIndex, appliedFilterInfo);
		}
	}

	/**
	 * Returns the AppliedFilterInfo object in the list representing the filter object provided
	 * 
	 * @param filter
	 *            to use for AppliedFilterInfo object
	 * @return applied filter
	 */
	public AppliedFilterInfo getAppliedFilterInfo(Filter filter)
	{
		int existingIndex = indexOfFilter(filter);
		if (existingIndex == -1)
		{
			return null;
		}
		else
		{
			return list.get(existingIndex);
		}
	}

	/**
	 * Removes an AppliedFilterInfo object representing same filter object from the list
	 * 
	 * @param appliedFilterInfo
	 */
	public void removeAppliedFilterInfo(AppliedFilterInfo appliedFilterInfo)
	{
		int existingIndex = indexOfFilter(appliedFilterInfo);
		if (existingIndex != -1)
		{
			// Removes only the first match.
			list.remove(existingIndex);
		}
	}

	/**
	 * Remove all AppliedFilterInfo objects from the list
	 */
	public void removeAll()
	{
		list.clear();
	}
}
