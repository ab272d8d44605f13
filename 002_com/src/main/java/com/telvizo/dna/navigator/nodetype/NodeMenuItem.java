/*
 * Builds a plain menu entry from a JDOM element. Its name, type, class name and multi-selection
 * flag come from attributes, and at most one command comes from a menuItemCommand child.
 */
package com.telvizo.dna.navigator.nodetype;

import org.jdom2.Element;

public class NodeMenuItem {
	private String name;
	private String className;
	private MenuItemCommand menuItemCommand;
	private boolean showInMultiSelection = true;
	private String type;
	public MenuItemCommand getMenuItemCommand() {
		return menuItemCommand;
	}
	public void setMenuItemCommand(MenuItemCommand menuItemCommand) {
		this.menuItemCommand = menuItemCommand;
	}
	
	public NodeMenuItem(Element newhild) {
		name = newhild.getAttributeValue("name");
		type = newhild.getAttributeValue("type");
		className = newhild.getAttributeValue("className");
		String multiSelection  = newhild.getAttributeValue("showInMultiSelection");
		// Without the attribute the flag keeps its default of true; with it, only a
		// case-insensitive "true" leaves it on.
		if(multiSelection != null){
			showInMultiSelection = Boolean.parseBoolean(multiSelection);
		}
		// getChild returns only the first menuItemCommand child, and if there is none the command
		// stays null.
		Element menuItemPar = newhild.getChild("menuItemCommand");
		if(menuItemPar != null){
			menuItemCommand = new MenuItemCommand(menuItemPar);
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
