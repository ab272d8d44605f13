package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * Collection to store all the filters available.
 **/
public class Filters  {

	private ArrayList filterList;

	/**
	 * Constructor.
	 */
	public Filters() {

		// Keeps filters in insertion order; duplicates are not rejected.
		filterList = new ArrayList();
	}

	/**
	 * Returns size of the filter list.
	 * 
	 * @return number of filters
	 */
	public int size() {
		return filterList.size();
	}

	/**
	 * Add filter to the list.
	 * 
	 * @param filter
	 */
	public void addFilter(Filter filter) {
		filterList.add(filter);

	}

	/**
	 * Add all the Filters to the list.
	 * 
	 * @param filters
	 */
	public void addFilters(Filters filters) {

		filterList.addAll(filters.getFilterList());

	}

	/**
	 * Return filter at the specified index.
	 * 
	 * @param i
	 * @return {@link Filter}
	 */
	public Filter get(int i) {
		return (Filter) filterList.get(i);
	}

	/**
	 * Returns filter by the filtername.
	 * 
	 * @param filName
	 * @return filter.
	 */
	public Filter getFilterByName(String filName) {
		int count = filterList.size();
		for (int i = 0; i < count; i++) {
			Filter filter = this.get(i);

			// Names are compared ignoring case and the first match is returned; expects no null
			// names.
			if (filter.getName().equalsIgnoreCase(filName)) {
				return filter;

			}
		}

		return null;
	}

	/**
	 * @return Returns the filterList.
	 */
	public ArrayList getFilterList() {
		return filterList;
	}

	/**
	 * @param filterList
	 *            The filterList to set.
	 */
	public void setFilterList(ArrayList filterList) {
		this.filterList = filterList;
	}

	/**
	 * @param index
	 * @return {@link Filter}
	 */
	public Filter remove(int index) {
		return (Filter) filterList.remove(index);
	}

	/**
	 * @param filter
	 * @return true if removal successful
	 */
	public boolean remove(Filter filter) {
		return filterList.remove(filter);
	}

	/**
	 * @param filterId
	 * @return {@link Filter}
	 */
	public Filter getFilterById(String filterId) {
		int count = filterList.size();
		for (int i = 0; i < count; i++) {
			Filter filter = this.get(i);

			// Ids are compared case-sensitively; a filter with a null id throws
			// NullPointerException here.
			if (filter.getId().equals(filterId)) {
				return filter;

			}
		}

		return null;
	}

	/**
	 * @param filter
	 * @return true if specified filter is in this Filters
	 */
	public boolean contains(Filter filter) {
		return filterList.contains(filter);
	}
	
	/**
	 * @param type
	 * @return Filters
	 */
	public Filters getFiltersByType(int type) {
		// The new collection shares the same Filter objects, not copies.
		Filters filters = new Filters();
		int count = filterList.size();
		for (int i = 0; i < count; i++) {
			Filter filter = this.get(i);

			if (filter.getType() == type) {
				filters.addFilter(filter);

			}
		}

		return filters;
	}
}
