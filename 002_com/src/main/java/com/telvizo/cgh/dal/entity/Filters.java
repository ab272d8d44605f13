/*
 * Keeps an in-memory list of Filter objects and falls back to PersistenceManager when a lookup
 * misses that list. addFilter can persist a filter before appending it. getFilterByName and
 * getFilterById search the list first and then query the store. getFilterById also fills an empty
 * list with every stored filter before it searches. getNewFilterName keeps prompting until the
 * name is non-blank, has at most 50 characters and passes the special-character check, then
 * rejects it if the workspace's filters already resolve that name.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.persistence.PersistenceManager;
import com.telvizo.cgh.dal.persistence.exception.IncompleteImportException;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.util.CGHUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import com.telvizo.cgh.ui.CYTOMessageKeys;

/**
 * This class holds a list of <code>Filter</code> objects that represent the filters available for use in the application.
 * Filters represents a list of predefined filters that the user saved with a unique name.
 *
 */

public class Filters {

	/**
	 * Raw list, so only Filter elements belong here, because get casts each element to Filter;
	 * getFilterList returns this same reference, so callers that change it change this object.
	 */
	private ArrayList filterList = new ArrayList();

	public int size() {
		return filterList.size();
	}

	/**
	 * When doSave is true the filter is appended only after it is saved; a save error is printed
	 * and rethrown unchecked, and the filter is not appended.
	 */
	public void addFilter(Filter filter, boolean doSave) {
		if (doSave) {
			try {
				// The filter's id is the key under the "Filter" type; saving first means a failed
				// save leaves the list unchanged.
				PersistenceManager.getReference().setValue("Filter",
						filter.getId(), null, filter, null);
			} catch (CGHException e) {
				e.printStackTrace();
				throw new IllegalStateException(e);
			}
		}
		filterList.add(filter);
	}
	public void addFilters(Filters filters){
		// Elements are shared by reference and duplicates are not checked, so a filter already
		// present ends up listed twice.
		this.filterList.addAll(filters.getFilterList());
		
	}

	public Filter get(int i) {
		return (Filter) filterList.get(i);
	}

	public Filter getFilterByName(String name) {
		// A null or blank name returns null without querying the store.
		if (name == null || name.trim().isEmpty())
			return null;
		for (int i = 0; i < filterList.size(); i++) {
			Filter f = get(i);
			// Matching ignores case, so "GAIN" finds a filter named "gain".
			if (f.getName().equalsIgnoreCase(name))
				return f;
		}

		Filter filter;
		try {
			// A miss in the list queries the store with the getFilterByName selector; the result
			// is returned but not added to the list, so repeated misses query again, and any
			// exception is printed and yields null.
			filter = (Filter) PersistenceManager.getReference().getValue(
					"Filter", name, "getFilterByName", null);
			return filter;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList getFilterList() {
		return filterList;
	}

	public void setFilterList(ArrayList filterList) {
		this.filterList = filterList;
	}

	public Filter remove(int index) {
		return (Filter) filterList.remove(index);
	}

	public boolean remove(Filter filter) {
		return filterList.remove(filter);
	}

	public Filter getFilterById(String id) {
		if (id == null || id.trim().isEmpty())
			return null;
		// The first id lookup on a null or empty list loads every stored filter into a fresh list;
		// if that load throws, the list stays empty and the search below falls through to the
		// single-id query.
		if (filterList == null || filterList.isEmpty()) {
			filterList = new ArrayList();
			try {

				Iterator iter = ((List<Filter>) PersistenceManager
						.getReference().getValue("Filter", null,
								"getAllFilters", null)).iterator();
				while (iter.hasNext()) {
					filterList.add((Filter) iter.next());
				}
			} catch (CGHException | IncompleteImportException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < filterList.size(); i++) {
			Filter f = get(i);
			// Ids compare case-sensitively, unlike names in getFilterByName.
			if (f.getId().equals(id))
				return f;
		}

		Filter filter;
		try {
			// The fallback query uses the id with no selector, and its result is not cached in the
			// list.
			filter = (Filter) PersistenceManager.getReference().getValue(
					"Filter", id, null, null);
			return filter;
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean contains(Filter filter) {
		return filterList.contains(filter);
	}

	public Filters getFiltersByType(int type) {
		// Builds a separate Filters from the store's getFilterByType query and ignores this
		// object's list; passing false to addFilter avoids saving again, and a null result or an
		// error returns an empty Filters.
		Filters filters = new Filters();
		Map map = new HashMap();
		map.put("filterType", type);
		try {
			List<Filter> list = (List<Filter>) PersistenceManager
					.getReference().getValue("Filter", null, "getFilterByType",
							map);
			if (list != null) {
				list.forEach(f -> filters.addFilter(f, false));
			}
		} catch (CGHException | IncompleteImportException e) {
			e.printStackTrace();
		}
		return filters;
	}

	public static String getNewFilterName(Component parent) {
		String name = null;
		boolean invalidInput = false;
		// Repeats while the name is empty, longer than 50 characters or flagged invalid; the empty
		// case leaves invalidInput false but still repeats through the length test, and Cancel
		// returns null at once.
		do {
			name = CGHJOptionPane.showInputDialog(parent,
					CGHMessages.getMessage(5105),
					CGHMessages.getMessage(CYTOMessageKeys.ENTER_TEXT),
					JOptionPane.QUESTION_MESSAGE);

			if (name == null) {
				return null;
			} else {
				name = name.trim();
			}
			invalidInput = false;
			if (0 == name.length()) {
				invalidInput = false;
				// Empty name
				CGHJOptionPane.showMessageDialog(parent, CGHMessages
						.getMessage(6008), CGHMessages.getMessage(2005),
						JOptionPane.WARNING_MESSAGE);
			} else if (CGHUtil.checkSpecialCharsInName(name)) {
				invalidInput = true;
				// Name contains special characters
				CGHJOptionPane.showMessageDialog(parent, CGHMessages
						.getMessage(30811), CGHMessages.getMessage(CYTOMessageKeys.ERROR),
						JOptionPane.ERROR_MESSAGE);
			} else if (name.length() > 50) {
				invalidInput = true;
				// Invalid name length
				CGHJOptionPane
						.showMessageDialog(
								parent,
								CGHMessages
										.getPattern(
												"VALIDATION_NAME_LENGTH",
												new String[] { Integer
														.toString(50) }),
								CGHMessages.getMessage(2005),
								JOptionPane.WARNING_MESSAGE);
			}
		} while (0 == name.length() || name.length() > 50 || invalidInput);

		// The duplicate check goes through the workspace's shared Filters, so it ignores case and
		// can also hit the store.
		Filter existingFilter = WorkSpace.getInstance().getFilters().getFilterByName(name);
		if (existingFilter != null) {
			// filter with same name belong to one of the filter type and user
			// trying to create new filter with same name, so show popup to user
			int filterType = existingFilter.getType();
			String alreadyExistWarningMsg[] = null;
			// The existing filter's type picks the label placed before the name in the
			// VALIDATION_NAME_EXISTS pattern; type 5 and unknown types share one label.
			switch (filterType) {
			case 0:
				alreadyExistWarningMsg = new String[] {
						CGHMessages.getMessage(30548),
						name };break;
			case 1:
				alreadyExistWarningMsg = new String[] {
						CGHMessages.getMessage(30059),
						name };break;
			case 2:
				alreadyExistWarningMsg = new String[] {
						CGHMessages.getMessage(30060),
						name };break;
			case 3:
				alreadyExistWarningMsg = new String[] {
						 CGHMessages.getMessage(21011) + " " + CGHMessages.getMessage(1101),
						 name };break;
			case 4:
				alreadyExistWarningMsg = new String[] {
						 CGHMessages.getMessage(5138) + " " + CGHMessages.getMessage(1101),
						 name };break;
			case 5:
				alreadyExistWarningMsg = new String[] {
						CGHMessages.getMessage(1101),
						name };break;
			case 6:
				alreadyExistWarningMsg = new String[] {
						 CGHMessages.getMessage(31163),
						 name };break;
			case 7:
				alreadyExistWarningMsg = new String[] {
						 CGHMessages.getMessage(31211),
						 name };break;
		    default:
				alreadyExistWarningMsg = new String[] {
						CGHMessages.getMessage(1101),
						name };
				break;

			}
			
			CGHJOptionPane
			.showMessageDialog(
					parent,
					CGHMessages.getPattern("VALIDATION_NAME_EXISTS",  alreadyExistWarningMsg),
					CGHMessages.getMessage(2005),
					JOptionPane.ERROR_MESSAGE);
			// A duplicate name returns null, the same result callers get from Cancel.
			name = null;
		}
		return name;
	}
}
