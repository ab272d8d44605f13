/*
 * Adds one plain menu item to a node's popup menu. It first sets the item's enabled state from
 * fixed label lists and license checks. Then, for a dynamic item, it lets the configured selector
 * class decide through the inherited addTolist whether the item is added. An added item gets
 * either a listener class loaded by name, for the "ArrayVisualizer" entry, or an ActionObject
 * running its configured command. Every return of addToPopupMenu gives true.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.util.CGHLicenseUtil;
import com.telvizo.dna.navigator.nodetype.menuItemSelector.AbstractNodeMenuItemSelector;

import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class is inherited from AbsrtactMenuItemTypeWorker abstract class. This is used to add menu item to the popup menu.
 * This instantiate NodeMenuItem info from type and based on type it decides
 * a AbstractNodeMenuItemSelector class to decide whether the menu item is added. And then
 * add menu item to popup menu and add an action listener to that.
 * 
 */
public class NodeMenuItemMenuItemTypeWorker extends AbsrtactMenuItemTypeWorker {
	
	/**
	 * Labels listed here are enabled with no license check. Matching against the item's text is
	 * exact and case-sensitive.
	 */
	public String[] skipLicenseList = {"Select Experiment",
		"Deselect Experiment",
		"Select",
		"Deselect",
		"New Experiment...",
		"Show Properties",
		"Delete",
		"Export...",
		"Export Attributes",
		"Edit Array Color...",
		"Edit Array Order...",
		"Rename",
		"Create New Domain",
		"Create New Domain",
		"Delete Domain",
		"Update From eArray",
		"Copy",
		"View",
		"Download",
		"Attach",
		"View Attachments",
		"Move",
		"Edit",
		"Review",
		"Change Control Type",
		"Submit",
		"Request for Quote",
		"View Search Criteria",
		"Summary Result",
		"Detail Result",
		"Create ProbeGroup",
		"View Result",
		"Create MicroArray",
		"View Design Summary",
		"View Design Details",
		"View Target Fate",
		"View Bed File",
		"Download Error File",
		"Download from eArray.com",
		"Show In UCSC",
		"View Details",
		"Download Report",
		"View Genome Information",
		"Create Library",
		"Create BaitGroup",
		"ArrayVisualizer",
		"Add New Query",
		"Execute Query",
		"Delete Query",
		"Rename Query",
		"Edit Query",
		"Add New Metric set",
		"Import Metric set",
		"Delete Metrics",        
		"Edit Metric set",
		"Duplicate Metric set",
		"Delete Metric set",
		"Rename Metric set",
		"Export Metric set",
		"Make New Chart",
		"Edit Chart",
		"Delete Chart",
		"Rename Chart",
		"View Probe Group",
		"Load",
		"Expand Node",
		"Collapse Node",
		"Import Genotype Reference",
		"Import Probe Id List",
        "Export Probe Id List",
        "Import Tracks",
        "Export Tracks",
        "Combine Tracks",
        "Import Gene List"
	};

	/**
	 * Labels that may also be enabled by a valid license for the value 11. They are matched after
	 * trimming and with case ignored.
	 */
	public String[] FEComponents = {"Import Query", "Export Query", "Add New Chart"};

	/**
	 * Labels kept disabled. This check runs after the skip list, so a label found in both ends up
	 * disabled. As initialised, the array is empty.
	 */
	public String[] keepDisableList = new String[0];

	public boolean addToPopupMenu(final JPopupMenu menu, Object menuItem,
			final HashMap properties,
			boolean isMultiSelection) {
		AbstractNodeMenuItemSelector nodeMenuItemSelector = null;
		if (menuItem instanceof NodeMenuItem) {

			final NodeMenuItem menuItemObj = (NodeMenuItem) menuItem;

			JMenuItem memuItem = new JMenuItem(menuItemObj.getName());

			WorkSpace workSpace = WorkSpace.getInstance();
			boolean matched = false;
			for (int j = 0; j < skipLicenseList.length; j++) {
				if (memuItem.getText().equals(skipLicenseList[j])) {
					matched = true;
					memuItem.setEnabled(true);
					break;
				}
			}
			for (int j = 0; j < keepDisableList.length; j++) {
				if (memuItem.getText().equals(keepDisableList[j])) {
					matched = true;
					memuItem.setEnabled(false);
					break;
				}
			}

			// items in neither list are enabled depending on the installed licenses
			if (!matched) {
				// "Add New Chart" is in neither list. If the license for the workspace value at
				// key 21185 is invalid but the one for 11 is valid, it is enabled; if both are
				// invalid, it is disabled. A valid license for the key 21185 value enables any
				// unmatched item.
				boolean isFECMatched = false;
				for (int i = 0; i < FEComponents.length; i++) {
					if (memuItem.getText().trim().equalsIgnoreCase(FEComponents[i])) {
						isFECMatched = true;
					}
				}

				boolean isExtLicense = CGHLicenseUtil.isValidLicense(
						(Integer)workSpace.get(21185)
				);

				boolean isFECLicense = CGHLicenseUtil.isValidLicense(
						Integer.valueOf(11)
				);

				if (isExtLicense) {
					memuItem.setEnabled(true);
				} else {
					if (isFECMatched && isFECLicense) {
						memuItem.setEnabled(true);
					} else {
						memuItem.setEnabled(false);
					}
				}
			}
			String type = menuItemObj.getType();

			// Only a dynamic item consults a selector. For other types, addTolist is not set here
			// and keeps whatever value the inherited field already holds. Load or instantiation
			// failures are printed and likewise leave addTolist unchanged.
			if (type.equalsIgnoreCase("dynamic")) {
				String className = menuItemObj.getClassName();
				try {
					Object obj = Class.forName(className).newInstance();
					if (obj instanceof AbstractNodeMenuItemSelector) {
						nodeMenuItemSelector = (AbstractNodeMenuItemSelector) obj;
						// The selector receives the item before it is added, and its answer
						// decides whether the item is added. A class that is not an
						// AbstractNodeMenuItemSelector leaves addTolist unchanged.
						addTolist = nodeMenuItemSelector.addMenuItem(memuItem);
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
				// Under multi-selection, an item not meant for it is left out, and the method
				// still returns true.
				if (isMultiSelection) {
					if (!menuItemObj.isShowInMultiSelection()) {
						return true;
					}
				}

				// This entry gets a listener class loaded by name instead of an ActionObject. If
				// loading fails, the error is printed and the null listener is passed to
				// addActionListener.
				if (menuItemObj.getName().equals("ArrayVisualizer")) {
					ActionListener actionListner = null;
					try {
						actionListner = (ActionListener) Class
								.forName(
										"com.telvizo.earray.arraylayout.ui.ArrayVisaulizerListner")
								.newInstance();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					memuItem.addActionListener(actionListner);
				} else {

					// The ActionObject keeps the properties map passed in, so the command runs
					// with the properties given when the menu was built.
					memuItem.addActionListener(new ActionObject(
							menuItemObj.getMenuItemCommand(), properties));
				}

				menu.add(memuItem);

			}
		}
		return true;
	}
}
