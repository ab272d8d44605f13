/*
 * Builds a popup menu of mutually exclusive check box items for array-level filters: a "no filter"
 * entry first, then one entry for each filter of type 0 held by the workspace. getMenu reads the
 * applied filter id from the workspace into the filterId field, and both item builders compare
 * against it to preselect the current entry, so it must be read before they run. Choosing an item
 * writes the new id and flag into the workspace, increments the filter change counter and then
 * runs APPLY_ARRAY_FILTER through callCommand.
 */
package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

public class ArrayFilterPopupCreator extends AbstractMenuCreator {
	/**
	 * XML element whose "name" attribute becomes the menu title.
	 */
	Element e;

	/**
	 * Applied filter id, refreshed on each getMenu call; null or empty means no filter is applied.
	 */
	private String filterId;

	public ArrayFilterPopupCreator(Element e) {
		this.e = e;
	}

	public IMenu getMenu(HashMap<String, String> params) {
		String filterString = this.e.getAttributeValue("name");
		IMenu menu = new IMenu(filterString, this);
		WorkSpace workspace = WorkSpace.getInstance();
		filterId = (String) workspace.get(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID);
		ButtonGroup grp = new ButtonGroup();

		// The no-filter entry is added outside the try, so the menu always holds at least this
		// entry even when loading the filter list fails.
		JMenuItem item = getNoFilterChkBoxComp(CGHMessages.getMessage(5117),
				grp);
		menu.add(item);

		// Any exception while fetching or adding filters stops the loop and returns the menu with
		// the entries added so far.
		try {
			for (Object filter : workspace.getFilters().getFiltersByType(0)
					.getFilterList()) {
				// A separator goes before every filter entry, so two filters give: no filter,
				// separator, A, separator, B.
				menu.addSeparator();
				menu.add(getChkBoxComp((Filter) filter, grp, menu));
			}
		} catch (Exception e) {
			return menu;
		}
		return menu;
	}

	private JMenuItem getNoFilterChkBoxComp(String name, ButtonGroup grp) {
		JMenuItem item = new JCheckBoxMenuItem(name);
		// Preselected when nothing is applied, which covers both null and "".
		if (filterId == null || filterId.length() == 0) {
			item.setSelected(true);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace workspace = WorkSpace.getInstance();
				JCheckBoxMenuItem itemChosen = (JCheckBoxMenuItem) e.getSource();
				itemChosen.setSelected(true);
				// An empty id together with a false flag records the no-filter state; the counter
				// key must already hold an Integer, and it goes up by one, e.g. 4 becomes 5.
				workspace.set(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID, "");
				workspace.set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, false);
				Integer filterApplyEventCount = (Integer) workspace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
				workspace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(
						filterApplyEventCount.intValue() + 1));
				callCommand("APPLY_ARRAY_FILTER");
			}
		});
		grp.add(item);
		return item;
	}

	private JMenuItem getChkBoxComp(Filter aFilter, ButtonGroup grp,
			final IMenu menu) {
		JMenuItem item = new JCheckBoxMenuItem(aFilter.getName());
		// The action command carries the filter id, so the listener reads it from the event
		// instead of keeping the Filter.
		item.setActionCommand(aFilter.getId());
		// A null id selects none of the filter entries here.
		if (filterId != null && filterId.equals(aFilter.getId())) {
			item.setSelected(true);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem itemSelected = (JCheckBoxMenuItem) e.getSource();
				itemSelected.setSelected(true);
				
				WorkSpace workspace = WorkSpace.getInstance();
				// Flag and id are written before the counter and the command, so
				// APPLY_ARRAY_FILTER sees the new selection.
				workspace.set(CGHWorkspaceKeys.ARRAY_FILTER_FLAG, true);
				workspace.set(CGHWorkspaceKeys.APPLIED_ARRAY_LEVEL_FILTER_ID, e
						.getActionCommand());
				Integer filterApplyEventCount = (Integer) workspace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
				workspace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(
						filterApplyEventCount.intValue() + 1));
				callCommand("APPLY_ARRAY_FILTER");
			}
		});
		grp.add(item);
		return item;
	}

}
