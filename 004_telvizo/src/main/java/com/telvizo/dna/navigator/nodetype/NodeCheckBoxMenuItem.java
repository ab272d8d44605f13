/*
 * Reads a check box menu item definition from an XML element: its label, the class name of the
 * selector that decides whether it appears, whether it shows when several nodes are selected, and
 * separate commands for checking and unchecking. The check box worker runs the selection command
 * when the box becomes checked and the deselection command otherwise.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.List;

import org.jdom.Element;

/**
 * This class is extracts all CheckBoxMenuItem element information from XML file
 * 
 */
public class NodeCheckBoxMenuItem {
	private String name;
	private String className;
	/**
	 * True when the attribute is absent; any present value other than "true", with case ignored,
	 * makes it false.
	 */
	private boolean showInMultiSelection = true;
	/**
	 * Either command stays null when no menuItemCommand element of that kind is present.
	 */
	private MenuItemCommand selectionMenuItemCommand;
	private MenuItemCommand deSelectionMenuItemCommand;

	public NodeCheckBoxMenuItem(Element checkBoxMenuItem) {

		this.name = checkBoxMenuItem.getAttributeValue("name");
		this.className = checkBoxMenuItem.getAttributeValue("className");
		String showInMulti = checkBoxMenuItem
				.getAttributeValue("showInMultiSelection");
		if (showInMulti != null)
			this.showInMultiSelection = Boolean.parseBoolean(showInMulti);
		List menuItemCommands = checkBoxMenuItem
				.getChildren("menuItemCommand");

		if ((menuItemCommands != null) && (menuItemCommands.size() > 0)) {
			for (int j = 0; j < menuItemCommands.size(); j++) {
				Element menuItemCommand = (Element) menuItemCommands.get(j);
				String command = menuItemCommand
						.getAttributeValue("onSelection");
				// Only an onSelection value of "true", with case ignored, marks the selection
				// command; a missing or other value makes the element the deselection command.
				// When several elements fall on the same side, the last one wins.
				if (new Boolean(command)) {

					selectionMenuItemCommand = new MenuItemCommand(
							menuItemCommand);
				} else {
					deSelectionMenuItemCommand = new MenuItemCommand(
							menuItemCommand);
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

	public void setDeSelectionMenuItemCommand(
			MenuItemCommand deSelectionMenuItemCommand) {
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
