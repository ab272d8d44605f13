package com.telvizo.dna.navigator.nodetype;

import com.telvizo.cgh.util.xmlReader.NodeTypeReader;

import java.util.HashMap;
import java.util.List;

import org.jdom2.Element;

/**
 * Represents a Map of all node types with their node type id as key.<br><br>
 * 
 *
 */
public class NodeTypes {
	
	private HashMap<Integer,NodeType> contextNodeTyeMap = new HashMap<Integer, NodeType>();
	private static NodeTypes instance;
	
	/**
	 * Returns the singleton object
	 * @return singleton object
	 */
	public static synchronized NodeTypes getInstance(){
		if(instance==null){
			// Created and filled inside the synchronized method, so the map is loaded once.
			instance = new NodeTypes();	
			// A null element leaves the map empty, so every getNodeType lookup returns null.
			Element nodeTypeElement = new NodeTypeReader().getNodeTypes(2);
			instance.contextNodeTyeMap.clear();
			if(nodeTypeElement!=null){
				instance.createContextNodeTypesMap(nodeTypeElement);
			}
		} 
		return instance;
	}
	
	/**
	 * Private constructor of the singleton
	 */
	private NodeTypes(){
		
	}
	/**
	 * Creates map of context node types
	 * @param nodeTypeElement
	 */
	private void createContextNodeTypesMap(Element nodeTypeElement) {
		if(nodeTypeElement == null)
			return;
		Element contextNodeTypeElement = nodeTypeElement.getChild("nodeTypes");
		if(contextNodeTypeElement!=null){
			// Fills the singleton's map; instance is already set by getInstance when this runs.
			createAndSetNodeType(contextNodeTypeElement, instance.contextNodeTyeMap);			
		}		
	}
	/**
	 * Creates and sets node type object to a map
	 * @param allNodeTypesElement
	 * @param nodeTypesMap
	 */
	private void createAndSetNodeType(Element allNodeTypesElement, HashMap<Integer,NodeType> nodeTypesMap) {
		List allNodes = allNodeTypesElement.getChildren("nodeType");
		for(Object nodeElement:allNodes){
			if(nodeElement==null)
				continue;
			String id = ((Element)nodeElement).getAttributeValue("id");
			NodeType nodeObj = new NodeType((Element)nodeElement);
			// A non-numeric id throws NumberFormatException; a duplicate id replaces the earlier
			// entry.
			nodeTypesMap.put(Integer.valueOf(id), nodeObj);			
		}
	}
	
	/**
	 * Returns NodeType object for the given id stored in NodeTypes
	 * @param id
	 * @return NodeType object
	 */
	public NodeType getNodeType(int id){
		// Goes through getInstance so the map is loaded even if called first.
		return getInstance().contextNodeTyeMap.get(id);
	}
}
