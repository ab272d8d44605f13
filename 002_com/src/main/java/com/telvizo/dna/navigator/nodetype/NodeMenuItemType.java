/*
 * Holds a menu item type read from a JDOM element. The name, id and type class name come from
 * attributes. The abstract and worker class names come from the className attribute of the
 * optional abstractClass and typeWorker children.
 */
package com.telvizo.dna.navigator.nodetype;

import org.jdom2.Element;

public class NodeMenuItemType {
	/**
	 * These fields have package access, so other code in this package can read or change them
	 * without the accessors.
	 */
	String name;
	String id;
	String typeClassName;
	String abstractClassName;
	String workerClassName;
	public NodeMenuItemType(Element element){
		name = element.getAttributeValue("name");
		id = element.getAttributeValue("id");
		typeClassName = element.getAttributeValue("typeClassName");

		// If a child is missing, its class name stays null; only the first child with each name is
		// read.
		Element child = element.getChild("abstractClass");
		if(child != null){
			abstractClassName = child.getAttributeValue("className");
		}
		child = element.getChild("typeWorker");
		if(child != null){
			workerClassName = child.getAttributeValue("className");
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
