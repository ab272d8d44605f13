/*
 * Keeps one shared registry of views, grouped by name and also in one flat list, and pushes a
 * string plus an integer range to them. Callers register views and then call an update method,
 * which orders the range before calling each view's update. cleanUp empties the registry so the
 * next getInstance builds a fresh one.
 */
package com.telvizo.cgh.liteMultiSampleTriage.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MSTViewUpdater
{
	private Map<String, List<MSTViewToUpdate>> viewUpdaterMap = new HashMap<String, List<MSTViewToUpdate>>();
	private List<MSTViewToUpdate> allViews = new ArrayList<MSTViewToUpdate>();

	private static MSTViewUpdater instance;

	private MSTViewUpdater()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same object until cleanUp resets it.
	 */
	public static MSTViewUpdater getInstance()
	{
		if (instance == null)
		{
			instance = new MSTViewUpdater();
		}
		return instance;
	}

	public void registerView(String objVName, MSTViewToUpdate objView)
	{
		List<MSTViewToUpdate> viewList = viewUpdaterMap.get(objVName);

		if (viewList == null)
		{
			viewList = new ArrayList<MSTViewToUpdate>();
			viewUpdaterMap.put(objVName, viewList);
		}

		// Duplicates are found with equals, so registering the same view again under the same name
		// changes nothing.
		if (!viewList.contains(objView))
			viewList.add(objView);

		if (!allViews.contains(objView))
			allViews.add(objView);
	}

	public void removeView(String objVName, MSTViewToUpdate objView)
	{
		List<MSTViewToUpdate> viewList = viewUpdaterMap.get(objVName);

		if (viewList != null && !viewList.isEmpty())
			viewList.remove(objView);

		// The view leaves the flat list even if it is still registered under another name, so
		// updateAllViews stops reaching it.
		if (allViews.contains(objView))
			allViews.remove(objView);
	}

	public void updateAllViews(String strChr, int int_start, int int_stop)
	{
		// Ranges are passed in ascending order; for example, start 500 and stop 100 become start
		// 100 and stop 500.
		if (int_stop < int_start)
		{
			int int_temp_index = int_start;
			int_start = int_stop;
			int_stop = int_temp_index;
		}

		for (MSTViewToUpdate objViewToUpdate : allViews)
		{
			if (null != objViewToUpdate)
				objViewToUpdate.update(strChr, int_start, int_stop);
		}
	}

	public void updateViews(MSTViewToUpdate viewArray[], String strChr, int int_start, int int_stop)
	{
		if (int_stop < int_start)
		{
			int int_temp_index = int_start;
			int_start = int_stop;
			int_stop = int_temp_index;
		}

		for (MSTViewToUpdate element : viewArray)
		{

			if (null != element)
			{
				element.update(strChr, int_start, int_stop);
			}
		}
	}

	public void updateViews(MSTViewToUpdate view, String strChr, int int_start, int int_stop)
	{
		if (null != view)
		{
			if (int_stop < int_start)
			{
				int int_temp_index = int_start;
				int_start = int_stop;
				int_stop = int_temp_index;
			}

			view.update(strChr, int_start, int_stop);
		}
	}

	public void updateAllViewsExcept(String strChr, int int_start, int int_stop,
			List<String> objViewsToExclude)
	{
		if (int_stop < int_start)
		{
			int int_temp_index = int_start;
			int_start = int_stop;
			int_stop = int_temp_index;
		}

		for (MSTViewToUpdate objViewToUpdate : allViews)
		{
			// Exclusion matches getViewName, not the name given to registerView.
			if (null != objViewToUpdate
					&& !objViewsToExclude.contains(objViewToUpdate.getViewName()))
				objViewToUpdate.update(strChr, int_start, int_stop);
		}
	}

	public void cleanUp()
	{
		if (this.viewUpdaterMap != null)
		{
			for (Map.Entry<String, List<MSTViewToUpdate>> objEntry : this.viewUpdaterMap.entrySet())
			{
				List<MSTViewToUpdate> objViewsToUpdate = objEntry.getValue();

				if (objViewsToUpdate != null)
					objViewsToUpdate.clear();
			}
			// With the map null, a later registerView or removeView on this object throws, but
			// allViews keeps its entries.
			this.viewUpdaterMap = null;
		}

		if (instance != null)
			instance = null;
	}
}
