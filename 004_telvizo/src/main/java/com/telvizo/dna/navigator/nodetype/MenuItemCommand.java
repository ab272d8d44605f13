/*
 * Holds the command setup for one menu item, read from a menuItemCommand XML element: a type
 * string, an optional comma-separated list of command names, and an index-to-class map built from
 * its menuItemWorker children. ActionObject reads these to decide what to run.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

public class MenuItemCommand {
	private String type;
	private String[] commandNames = null;
	private HashMap<Integer, String> menuItemworkerMap;

	public MenuItemCommand(Element menuItemCommand) {
		this.type = menuItemCommand.getAttributeValue("type");

		String command = menuItemCommand.getAttributeValue("commandNames");
		if ((command != null) && (command.length() > 0)) {
			// Split on commas with no trimming, so "A, B" yields "A" and " B". A missing or empty
			// attribute leaves the array null.
			commandNames = command.split(",");
		}

		List workers = menuItemCommand.getChildren("menuItemWorker");
		if ((workers != null) && (workers.size() > 0)) {
			// Stays null when there are no worker children. A worker lacking either attribute is
			// dropped, a non-numeric index throws NumberFormatException out of the constructor,
			// and a repeated index keeps the later class.
			menuItemworkerMap = new HashMap();
			for (int i = 0; i < workers.size(); i++) {

				Element worker = (Element) workers.get(i);
				String index = worker.getAttributeValue("index");
				String className = worker.getAttributeValue("class");
				if ((index != null) && (index.length() > 0) && (className != null) && (className.length() > 0)) {
					menuItemworkerMap.put(new Integer(index), className);

				}
			}

		}
	}

	public String[] getCommandNames() {
		return commandNames;
	}

	public void setCommandNames(String[] command) {
		this.commandNames = command;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap<Integer, String> getMenuItemworkerMap() {
		return menuItemworkerMap;
	}

	public void setMenuItemworkerMap(HashMap<Integer, String> menuItemworkerMap) {
		this.menuItemworkerMap = menuItemworkerMap;
	}
}
