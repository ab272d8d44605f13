package com.telvizo.dna.navigator.nodetype;

import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractCheckBoxNodeMenuItemSelector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is inherited from AbsrtactMenuItemTypeWorker abstract class. This is used to add check box menu item to the popup menu.
 * This instantiate the AbstractCheckBoxNodeMenuItemSelector class named by the NodeCheckBoxMenuItem
 * to decide whether the menu item is added and to initialize it. And then
 * add menu item to popup menu and add an action listener to that.
 * 
 */
public class NodeCheckBoxMenuItemMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker {

	/**
	 * Always returns true; the item is added only if its selector class loads and accepts it, and
	 * is left out in multi-selection when it is not to be shown there.
	 */
	public boolean addToPopupMenu(final JPopupMenu menu, final Object menuItem,
			final HashMap properties, boolean isMultiSelection) {
		AbstractCheckBoxNodeMenuItemSelector nodeMenuItemSelector = null;
		if (menuItem instanceof NodeCheckBoxMenuItem) {

			final NodeCheckBoxMenuItem checkBoxMenuItemObj = (NodeCheckBoxMenuItem) menuItem;

			JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem(
					checkBoxMenuItemObj.getName());
			String className = checkBoxMenuItemObj.getClassName();
			try {
				Object obj = Class.forName(className).newInstance();
				if (obj instanceof AbstractCheckBoxNodeMenuItemSelector) {
					AbstractCheckBoxNodeMenuItemSelector nodeCheckBoxMenuItemSelector = (AbstractCheckBoxNodeMenuItemSelector) obj;
					// addTolist is an inherited field, so a value from an earlier call stays in
					// effect when the class cannot be loaded or is not a selector.
					addTolist = nodeCheckBoxMenuItemSelector
							.addCheckBoxMenuItem(checkBoxMenuItem);
					if (addTolist) {
						nodeCheckBoxMenuItemSelector
								.initCheckBoxMenuItem(checkBoxMenuItem);
					}
				}

			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			} catch (InstantiationException ex) {
				ex.printStackTrace();
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
			}
			if (addTolist) {

				if (isMultiSelection) {
					if (!checkBoxMenuItemObj.isShowInMultiSelection()) {
						return true;
					}
				}

				checkBoxMenuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						// The checked state after the click decides which command runs, and a new
						// ActionObject is built on every click.
						if (((JCheckBoxMenuItem) evt.getSource()).isSelected()) {
							(new ActionObject(checkBoxMenuItemObj
									.getSelectionMenuItemCommand(), properties))
									.execute();
						} else {
							(new ActionObject(checkBoxMenuItemObj
									.getDeSelectionMenuItemCommand(),
									properties)).execute();
						}

					}

				});
				menu.add(checkBoxMenuItem);

			}
		}
		return true;
	}
}
