/*
 * Holds one menu item definition read from an XML element: its type, its comma-separated command
 * names and a map from index to worker class name, all set in the constructor and exposed through
 * getters and setters.
 */
package com.telvizo.dna.navigator.nodetype;

import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

/**
 * Class form creating menu item command.
 *
 */
public class MenuItemCommand {
	public MenuItemCommand(Element element) {
		type = element.getAttributeValue("type");
		String commands =element.getAttributeValue("commandNames");
		// A missing or empty attribute leaves commandNames null; split keeps spaces, so "open,
		// close" yields "open" and " close".
		if(commands!=null && commands.length()>0){
			commandNames = commands.split(",");
		}
		List menuItemWorkerList = element.getChildren("menuItemWorker");
		// The map stays null when there are no menuItemWorker children.
		if(menuItemWorkerList!=null&&menuItemWorkerList.size()>0){
			menuItemworkerMap =  new HashMap<Integer, String>();
			for (int i = 0; i < menuItemWorkerList.size(); i++) {
				Element elemnt = (Element) menuItemWorkerList.get(i);
				String index = elemnt.getAttributeValue("index");
				String workerName = elemnt.getAttributeValue("class");
				// Entries lacking index or class are skipped; a non-numeric index throws
				// NumberFormatException, and a repeated index keeps the last class.
				if(index!=null&&index.length()>0&&workerName!=null&&workerName.length()>0){
					menuItemworkerMap.put(Integer.valueOf(index), workerName);
				}
			}
		}
	}
	private String type;
	private String[] commandNames = null;
	private HashMap<Integer, String> menuItemworkerMap;
	public String[] getCommandNames() {
		return commandNames;
	}
	public void setCommandNames(String[] commandNames) {
		this.commandNames = commandNames;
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
