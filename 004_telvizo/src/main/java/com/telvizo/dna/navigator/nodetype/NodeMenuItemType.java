/*
 * Holds one menu item type definition read from a NodeMenuItemType XML element: its name, id and
 * type class name from attributes, plus optional class names from the abstractClass and typeWorker
 * children. NodeMenuItemTypes keys these definitions by name.
 */
package com.telvizo.dna.navigator.nodetype;

import org.jdom.Element;

/**
 * This class is extracts all type information(e.g class name) from XML file where this file
 * is decide the what are the menu item created depend upon item type.
 * 
 */
public class NodeMenuItemType {
	/**
	 * The fields are package-private, so classes in this package can read them directly as well as
	 * through the getters.
	 */
	String name;
	String id;
	String typeClassName;
	String abstractClassName;
	/**
	 * Null when the element has no typeWorker child; abstractClassName is likewise null without an
	 * abstractClass child.
	 */
	String workerClassName ;
	
	public NodeMenuItemType(Element menuItemtype) {
		this.name = menuItemtype.getAttributeValue("name");
		this.id = menuItemtype.getAttributeValue("id");
		this.typeClassName = menuItemtype.getAttributeValue("typeClassName");
		Element abstractClass=menuItemtype.getChild("abstractClass");
		if(abstractClass!=null)
		{
		this.abstractClassName=abstractClass.getAttributeValue("className");
		}
		Element typeWorker=menuItemtype.getChild("typeWorker");
		if(typeWorker!=null)
		{
		this.workerClassName=typeWorker.getAttributeValue("className");
		}
		
	}

	
	public String getAbstractClassName() {
		return abstractClassName;
	}


	public void setAbstractClassName(String abstractClassName) {
		this.abstractClassName = abstractClassName;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeClassName() {
		return typeClassName;
	}

	public void setTypeClassName(String typeClassName) {
		this.typeClassName = typeClassName;
	}
	
	public String getWorkerClassName() {
		return workerClassName;
	}


	public void setWorkerClassName(String workerClassName) {
		this.workerClassName = workerClassName;
	}
}
