/*
 * Builds a check-box menu entry from a JDOM element. Its name, class name and multi-selection flag
 * come from attributes. Each menuItemCommand child becomes either the command run on selection or
 * the one run on deselection. The setters can replace any of these values after construction.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.List;

import org.jdom2.Element;

public class NodeCheckBoxMenuItem {
	private String name;
	private String className;
	private MenuItemCommand selectionMenuItemCommand;
	private MenuItemCommand deSelectionMenuItemCommand;
	/**
	 * Stays true unless the element has a showInMultiSelection attribute.
	 */
	private boolean showInMultiSelection = true;

	public NodeCheckBoxMenuItem(Element newhild) {
		name = newhild.getAttributeValue("name");
		className = newhild.getAttributeValue("className");
		String multiSelection  = newhild.getAttributeValue("showInMultiSelection");
		if(multiSelection != null){
			// parseBoolean ignores case and gives false for any text other than "true", so "yes"
			// turns the flag off.
			showInMultiSelection = Boolean.parseBoolean(multiSelection);
		}
		List menuItemPars = newhild.getChildren("menuItemCommand");
		if(menuItemPars != null && menuItemPars.size() > 0){
			for(int k = 0;k < menuItemPars.size();k ++){
				Element menuItemPar = (Element)menuItemPars.get(k);
				// If the onSelection attribute is missing, Boolean.valueOf(null) gives false, so
				// that child becomes the deselection command. When several children land on the
				// same side, the last one read replaces the earlier ones.
				if(Boolean.valueOf(menuItemPar.getAttributeValue("onSelection"))) {
					selectionMenuItemCommand = new MenuItemCommand(menuItemPar);
				}else{
					deSelectionMenuItemCommand = new MenuItemCommand(menuItemPar);
				}
			}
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
	public MenuItemCommand getDeSelectionMenuItemCommand() {
		return deSelectionMenuItemCommand;
	}
	public void setDeSelectionMenuItemCommand(MenuItemCommand deSelectionMenuItemCommand) {
		this.deSelectionMenuItemCommand = deSelectionMenuItemCommand;
	}
	public MenuItemCommand getSelectionMenuItemCommand() {
		return selectionMenuItemCommand;
	}
	public void setSelectionMenuItemCommand(
			MenuItemCommand selectionMenuItemCommand) {
		this.selectionMenuItemCommand = selectionMenuItemCommand;
	}
}
