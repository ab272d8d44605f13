package com.telvizo.cgh.application.framework;

import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.ui.CGHMessages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.jdom.Element;
import com.telvizo.cgh.common.CGHWorkspaceKeys;

/**
 * 
 * This class creates the list of Aberration Filter Menu Content.
 * 
 */
public class AberrationFilterPopupCreator extends AbstractMenuCreator {

	private Element e;

	private String filterId;

	public AberrationFilterPopupCreator(Element e) {
		this.e = e;
	}

	/**
	 * Rebuilds the menu from the workspace on every call, so the check marks always reflect the
	 * filter currently stored under key 602.
	 */
	public IMenu getMenu(HashMap<String, String> params) {

		String filterString = this.e.getAttributeValue("name");

		IMenu menu = new IMenu(filterString, this);
		WorkSpace workspace = WorkSpace.getInstance();
		// An empty string here means "no filter"; a null value would make the comparisons below
		// throw.
		filterId = (String) workspace.get(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID);

		try {
			ArrayList lstOfFilters = workspace.getFilters()
					.getFiltersByType(2).getFilterList();
			ButtonGroup grp = new ButtonGroup();
			
			// The "No Filter" entry shares the button group with the real filters, so choosing any
			// one item clears the others.
			JMenuItem item = getNoFilterChkBoxComp(CGHMessages.getMessage(5117), grp);
			menu.add(item);
			
			for (Object filter : lstOfFilters) {
				menu.addSeparator();
				menu.add(getChkBoxComp((Filter) filter, grp, menu));
			}
		} catch (Exception e) {
			return menu;
		}
		return menu;
	}

	/**
	 * This method creates one item for "No Filter" from the list of
	 * standard available filters
	 * 
	 * @param name -
	 *            Name of the Filter
	 * @param grp -
	 *            Button Group to be used to group in the menu
	 * @return JMenuItem used to group in the Menu
	 */
	private JMenuItem getNoFilterChkBoxComp(String name, ButtonGroup grp) {
		JMenuItem item = new JCheckBoxMenuItem(name);
		// Only an empty id selects "No Filter"; unlike the array filter menu, a null is not
		// checked for.
		if (filterId.length() == 0) {
			item.setSelected(true);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				WorkSpace workspace = WorkSpace.getInstance();
				JCheckBoxMenuItem itemChosen = (JCheckBoxMenuItem) e
						.getSource();
				itemChosen.setSelected(true);
				// Clearing the id and setting the flag to false together mark that no aberration
				// filter is active.
				workspace.set(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID, "");
				workspace.set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, false);
				Integer filterApplyEventCount = (Integer) workspace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
				// Bumping the counter under key 604 gives listeners a changed value even when the
				// same filter is chosen again.
				workspace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,
						new Integer(filterApplyEventCount.intValue() + 1));
				callCommand("APPLY_ABERRATION_FILTER");
			}
		});
		grp.add(item);
		return item;
	}

	/**
	 * This method creates an item to be displayed in the list of Filters
	 * @param aFilter - Filter for which the menu item has to be created
	 * @param grp - Button Group to be used to group in the menu
	 * @param menu - Menu where the menu item has to be created
	 * @return JCheckBoxMenuItem displayed in the menu
	 */
	private JMenuItem getChkBoxComp(Filter aFilter, ButtonGroup grp,
			final IMenu menu) {

		JMenuItem item = new JCheckBoxMenuItem(aFilter.getName());
		// The filter id travels as the action command and is read back in the listener when the
		// item is clicked.
		item.setActionCommand(aFilter.getId());

		if (filterId.equals(aFilter.getId())) {
			item.setSelected(true);
		}
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JCheckBoxMenuItem itemSelected = (JCheckBoxMenuItem) e
						.getSource();
				itemSelected.setSelected(true);
				WorkSpace workspace = WorkSpace.getInstance();

				workspace.set(CGHWorkspaceKeys.ABERRATION_FILTER_FLAG, true);
				// Key 602 holds the chosen filter id, which the next menu build compares against
				// to restore the check mark.
				workspace.set(CGHWorkspaceKeys.APPLIED_ABERRATION_LEVEL_FILTER_ID, e.getActionCommand());
				Integer filterApplyEventCount = (Integer) workspace.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER);
				workspace.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER,
						new Integer(filterApplyEventCount.intValue() + 1));
				callCommand("APPLY_ABERRATION_FILTER");
			}
		});
		grp.add(item);
		return item;
	}
}
