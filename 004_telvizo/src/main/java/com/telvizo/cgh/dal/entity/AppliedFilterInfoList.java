/*
 * Keeps an ordered list of applied filters, where every lookup is a linear scan matching entries
 * by isSameFilterApplied on their Filter. Adding, getting and removing all go through
 * indexOfFilter, so each acts on the first matching entry.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class AppliedFilterInfoList implements Serializable {
	
	private int indexOfFilter(AppliedFilterInfo filter) {
		return indexOfFilter(filter.getFilter());
	}

	private int indexOfFilter(Filter filter) {
		for (int i = 0; i < list.size(); i++) {
			AppliedFilterInfo element = list.get(i);
			if (element.isSameFilterApplied(filter))
				return i;
		}
		return -1;
	}

	public void addAppliedFilterInfo(AppliedFilterInfo filter) {
		int index = indexOfFilter(filter);
		if (index == -1) {
			list.add(filter);
		} else {
			// A match makes the new entry go in at that position, shifting the older one right, so
			// later lookups return the newest entry.
			list.add(index, filter);
		}
	}

	public AppliedFilterInfo getAppliedFilterInfo(Filter filter) {
		int index = indexOfFilter(filter);
		if (index == -1)
			return null;

		return list.get(index);
	}

	public void removeAppliedFilterInfo(AppliedFilterInfo filter) {
		int index = indexOfFilter(filter);
		// Removes only the first matching entry.
		if (index != -1)
			list.remove(index);
	}

	public void removeAll() {
		list.clear();
	}

	private ArrayList<AppliedFilterInfo> list = new ArrayList<AppliedFilterInfo>();

}
