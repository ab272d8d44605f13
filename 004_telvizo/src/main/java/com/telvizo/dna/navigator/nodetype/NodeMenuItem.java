/*
 * Reads one menu item definition from an XML element: label, type, selector class name, the
 * multi-selection flag and the command to run. The menu item workers use the type to decide
 * whether the named selector class is loaded, and use the command to build the item's
 * ActionObject.
 */
package com.telvizo.dna.navigator.nodetype;

import org.jdom.Element;

/**
 * This class is extracts all MenuItem element information from XML file
 * 
 */
public class NodeMenuItem {
	private String name;
	private String type;
	private String className;
	/**
	 * True when the attribute is absent; a present value other than "true", with case ignored,
	 * sets it false.
	 */
	private boolean showInMultiSelection = true;
	private MenuItemCommand menuItemCommand;

    public MenuItemCommand getMenuItemCommand() {
		return menuItemCommand;
	}

	public void setMenuItemCommand(MenuItemCommand menuItemCommand) {
		this.menuItemCommand = menuItemCommand;
	}

	public NodeMenuItem(Element menuItem) {

		this.name = menuItem.getAttributeValue("name");
		this.type = menuItem.getAttributeValue("type");
		this.className = menuItem.getAttributeValue("className");
		String showInMulti = menuItem
				.getAttributeValue("showInMultiSelection");
		if (showInMulti != null)
			this.showInMultiSelection = Boolean.parseBoolean(showInMulti);

		// Only the first menuItemCommand child is read; without one the command stays null.
		Element menuItemCommandList = menuItem.getChild("menuItemCommand");
		if ((menuItemCommandList != null)) {
			menuItemCommand = new MenuItemCommand(menuItemCommandList);
		}

	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowInMultiSelection() {
		return showInMultiSelection;
	}

	public void setShowInMultiSelection(boolean showInMultiSelection) {
		this.showInMultiSelection = showInMultiSelection;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
