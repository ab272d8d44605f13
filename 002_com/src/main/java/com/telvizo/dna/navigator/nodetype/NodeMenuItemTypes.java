/*
 * Loads node menu item type definitions from an XML file into a static map keyed by type name. The
 * path comes from the NODE_MENU_ITEM_TYPES property and defaults to config/NodeMenuItemTypes.xml.
 * Each NodeMenuItemType child element becomes one NodeMenuItemType. The first accessor call builds
 * the map, and the static getters rebuild it whenever it is still null.
 */
package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.xmlReader.CGHXMLReader;

import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

public class NodeMenuItemTypes {
	private static NodeMenuItemTypes nodeMenuItemTypes=null;
	private static HashMap<String, NodeMenuItemType> typeMap=null;
	private NodeMenuItemTypes(){
		String xmlFileName=CGHUtil.getProperty("NODE_MENU_ITEM_TYPES", "config/NodeMenuItemTypes.xml");
		try{			
			CGHXMLReader cghxmlReader=new CGHXMLReader();
			// Any read failure is caught below and leaves typeMap null.
			// CGHXMLReader reads with JDOM 1; the tree is carried over to JDOM 2.
			List list=new org.jdom2.input.DOMBuilder().build(new org.jdom.output.DOMOutputter().output(cghxmlReader.getDomData(xmlFileName).getDocument())).getRootElement().getChildren("NodeMenuItemType");
			if(list!=null && list.size()>0){
				// The map is only created when at least one child element exists. A file without
				// them leaves typeMap null, so the next accessor reads the file again.
				typeMap=new HashMap<String, NodeMenuItemType>();
				int len=list.size();
				for(int i=0; i<len; i++){
					Element ele=(Element) list.get(i);
					if(ele!=null){
						NodeMenuItemType node=new NodeMenuItemType(ele);
						// A repeated name replaces the earlier entry.
						typeMap.put(node.getName(), node);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NodeMenuItemTypes getIstance(){
		if(nodeMenuItemTypes==null){
			nodeMenuItemTypes=new NodeMenuItemTypes();
		}
		return nodeMenuItemTypes;
	}
	public static NodeMenuItemType getMenuItemType(String key){
		if(typeMap==null){
			nodeMenuItemTypes=new NodeMenuItemTypes();
		}
		return typeMap.get(key);
	}
	/**
	 * Returns the shared static map itself, so changes made through it affect every later lookup.
	 */
	public static HashMap<String, NodeMenuItemType> getAllMenuItemTypes(){
		if(typeMap==null){
			nodeMenuItemTypes=new NodeMenuItemTypes();
		}
		return typeMap;
	}
}
