/*
 * Builds the LOH filter menu: a "no filter" item followed by one checkable item per stored filter
 * of type 8, all in one button group so only one item shows as selected. getMenu first copies the
 * applied filter id from the workspace into filterId, which both item builders read to preselect
 * the matching item, so they must run after that copy. Selecting any item writes the applied id
 * and the LOH flag to the workspace, raises the filter change counter and issues the
 * APPLY_LOH_FILTER command.
 */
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

public class LOHFilterPopupCreator extends AbstractMenuCreator {
	private Element element;

	private String filterId;

	public LOHFilterPopupCreator(Element el) {
		element = el;
	}

	public IMenu getMenu(HashMap<String, String> attrs) {
		String name = element.getAttributeValue("name");
		IMenu retVal = new IMenu(name, this);
		WorkSpace ws = WorkSpace.getInstance();
		filterId = (String) ws.get(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID);
		// Any exception while loading or adding filters ends the loop, and the menu is returned
		// with whatever items were added before the failure.
		try {
			ArrayList filterList = ws.getFilters().getFiltersByType(8)
					.getFilterList();
			// The shared group unselects the previously checked item when another one is chosen.
			ButtonGroup group = new ButtonGroup();
			retVal.add(getNoFilterChkBoxComp(CGHMessages.getMessage(5117),
					group));
			for (Object filter : filterList) {
				retVal.addSeparator();
				retVal.add(getChkBoxComp((Filter) filter, group, retVal));
			}
		} catch (Exception e) {
			// no filter
			return retVal;
		}
		return retVal;
	}

	private JMenuItem getNoFilterChkBoxComp(String name, ButtonGroup group) {
		JMenuItem chkBoxComp = new JCheckBoxMenuItem(name);

		// An empty applied id means no LOH filter is active, so this item starts checked.
		if (filterId.length() == 0) {
			chkBoxComp.setSelected(true);
		}

		chkBoxComp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				WorkSpace ws = WorkSpace.getInstance();
				((JCheckBoxMenuItem) evt.getSource()).setSelected(true);
				ws.set(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID, "");
				ws.set(CGHWorkspaceKeys.LOH_FILTER_FLAG, false);
				Integer lohFilterUpdateFlag = (Integer) (ws
						.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER));
				// The counter goes up by one on every selection, e.g. 4 to 5, even when the
				// already checked item is chosen again.
				ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(lohFilterUpdateFlag.intValue() + 1));
				callCommand("APPLY_LOH_FILTER");
			}
		});
		group.add(chkBoxComp);
		return chkBoxComp;

	}

	private JMenuItem getChkBoxComp(Filter filter, ButtonGroup group,
			final IMenu popUp) {
		JMenuItem chkBoxComp = new JCheckBoxMenuItem(filter.getName());
		// The filter id travels as the action command, so the listener reads it from the event
		// rather than from the filter object.
		chkBoxComp.setActionCommand(filter.getId());
		if (filterId.equals(filter.getId())) {
			chkBoxComp.setSelected(true);
		}

		chkBoxComp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				((JCheckBoxMenuItem) evt.getSource()).setSelected(true);
				WorkSpace ws = WorkSpace.getInstance();
				ws.set(CGHWorkspaceKeys.LOH_FILTER_FLAG, true);
				ws.set(CGHWorkspaceKeys.APPLIED_LOH_FILTER_ID, evt.getActionCommand());
				Integer lohFilterUpdateFlag = (Integer) (ws
						.get(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER));
				ws.set(CGHWorkspaceKeys.FILTER_CHANGE_COUNTER, new Integer(lohFilterUpdateFlag.intValue() + 1));
				callCommand("APPLY_LOH_FILTER");
			}
		});
		group.add(chkBoxComp);
		return chkBoxComp;

	}

}
