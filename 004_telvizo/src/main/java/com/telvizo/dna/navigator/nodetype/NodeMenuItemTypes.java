/*
 * Loads the menu item type definitions from the XML file named by the NODE_MENU_ITEM_TYPES
 * property, defaulting to config/NodeMenuItemTypes.xml. They go into a static map keyed by type
 * name. The static getters build the instance on first use, so callers need no set-up call.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * This class extracts all type information from XML file
 * 
 */

public class NodeMenuItemTypes {
	private static NodeMenuItemTypes nodeMenuItemTypes = null;
	private static HashMap<String, NodeMenuItemType> typeMap = null;

	private NodeMenuItemTypes() {
		String fileName = CGHUtil.getProperty("NODE_MENU_ITEM_TYPES",
				"config/NodeMenuItemTypes.xml");
		try {

			CGHXMLReader cghXmlReader = new CGHXMLReader();
			Element root = cghXmlReader.getDomData(fileName);
			List menuItemTypeList = root.getChildren("NodeMenuItemType");
			if ((menuItemTypeList != null) && (menuItemTypeList.size() > 0)) {
				// A later type with the same name replaces an earlier one. If the file yields no
				// NodeMenuItemType children or reading throws, the map stays null and each later
				// static lookup reads the file again.
				typeMap = new HashMap();
				for (int i = 0; i < menuItemTypeList.size(); i++) {
					Element menuItemType = (Element) menuItemTypeList.get(i);
					if (null != menuItemType) {
						NodeMenuItemType nodeMenuItemType = new NodeMenuItemType(
								menuItemType);
						typeMap.put(nodeMenuItemType.getName(),
								nodeMenuItemType);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static NodeMenuItemTypes getIstance() {
		if (nodeMenuItemTypes == null) {
			nodeMenuItemTypes = new NodeMenuItemTypes();
		}
		return nodeMenuItemTypes;
	}

	public static NodeMenuItemType getMenuItemType(String key) {
		if (typeMap == null) {
			nodeMenuItemTypes = new NodeMenuItemTypes();
		}
		NodeMenuItemType obj = typeMap.get(key);
		return obj;
	}

	public static HashMap<String, NodeMenuItemType> getAllMenuItemTypes() {
		if (typeMap == null) {
			nodeMenuItemTypes = new NodeMenuItemTypes();
		}
		return typeMap;
	}

}
