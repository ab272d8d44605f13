/*
 * Adds a submenu of items to a node's popup menu. For a dynamic menu, the submenu is first
 * disabled when the license for the workspace value at key 21185 is invalid. The configured
 * AbstractNodeMenuSelector then decides through the inherited addTolist whether the submenu is
 * added. Each submenu item is built, filtered by its own selector and by multi-selection, and
 * wired to an ActionObject. Every return of addToPopupMenu gives true.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuSelector;

import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is inherited from AbsrtactMenuItemTypeWorker abstract class.
 * This is used to add root menu item which contains sub menu items to the popup menu.
 * This instantiate NodeMenu info from type and based on type it decides
 * a AbstractNodeMenuSelector class to decide whether the menu is added. And then
 * add menu item to popup menu
 * 
 */
public class NodeMenuMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker {

	public boolean addToPopupMenu(JPopupMenu menu, Object menuObject,
			HashMap properties,
			boolean isMultiSelection) {
		AbstractNodeMenuSelector nodeMenuSelector = null;
		AbstractNodeMenuItemSelector nodeMenuItemSelector = null;
		if (menuObject instanceof NodeMenu) {
			NodeMenu nodeMenu = (NodeMenu) menuObject;
			JMenu jMenu = new JMenu(nodeMenu.getMenuName());

			// For a non-dynamic menu, or when the class fails to load or is not a selector,
			// addTolist is not set here and keeps its previous value.
			if (nodeMenu.getType().equalsIgnoreCase("dynamic")) {
				String className = nodeMenu.getClassName();
				try {
					Object obj = Class.forName(className).newInstance();
					if (obj instanceof AbstractNodeMenuSelector) {
						nodeMenuSelector = (AbstractNodeMenuSelector) obj;
						// The license check runs before addMenu, so the selector receives the
						// submenu already disabled.
						if(!CGHLicenseUtil.isValidLicense((Integer)WorkSpace.getInstance().get(21185))){
							jMenu.setEnabled(false);
						}
						addTolist = nodeMenuSelector.addMenu(jMenu);
					}

				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
				} catch (InstantiationException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				}
			}

			if (addTolist) {

				HashMap menuItemList = nodeMenu.getMenuItems();

				if ((menuItemList != null) && (menuItemList.size() > 0)) {
					int menuItems = menuItemList.size();

					// Items are read by keys 1 to size, so a gap in the keys skips an entry and a
					// key above the size is never shown: with keys 1, 2 and 4, only items 1 and 2
					// appear.
					for (int i = 1; i <= menuItems; i++) {
						// Reset for each item, so one item's selector answer does not carry over
						// to the next. A non-dynamic item is added unless multi-selection excludes
						// it.
						boolean isItemEnabled=true;
						Object obj = menuItemList.get(new Integer(i));
						if (obj instanceof NodeMenuItem) {
							NodeMenuItem menuItem = (NodeMenuItem) obj;
							// Items here get no license-based enabled state; only the submenu
							// itself is disabled by the license check.
							JMenuItem memuItem = new JMenuItem(
									menuItem.getName());

							String type = menuItem.getType();

							if (type.equalsIgnoreCase("dynamic")) {
								String className = menuItem.getClassName();
								try {
									Object objClass = Class.forName(className)
											.newInstance();
									if (objClass instanceof AbstractNodeMenuItemSelector) {
										nodeMenuItemSelector = (AbstractNodeMenuItemSelector) objClass;
										isItemEnabled = nodeMenuItemSelector
												.addMenuItem(memuItem);
									}

								} catch (ClassNotFoundException ex) {
									ex.printStackTrace();
								} catch (InstantiationException ex) {
									ex.printStackTrace();
								} catch (IllegalAccessException ex) {
									ex.printStackTrace();
								}
							}
							if (isItemEnabled) {
								if (isMultiSelection) {
									if (!menuItem.isShowInMultiSelection()) {
										continue;
									}
								}
								memuItem.addActionListener(new ActionObject(
										menuItem.getMenuItemCommand(),properties));
								jMenu.add(memuItem);

							}
						}
					}
				}
				// The submenu is added even when none of its items passed.
				menu.add(jMenu);

			}
		}

		return true;
	}

}
