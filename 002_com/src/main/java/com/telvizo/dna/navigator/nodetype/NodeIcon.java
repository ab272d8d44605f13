package com.telvizo.dna.navigator.nodetype;

import org.jdom2.Element;

/**
 * The icon of a navigator node type, from the nodeIcon element of the node
 * type configuration: type "static" with fileName an image resource path
 * (relative to ImageResource), any other type with fileName the class name of
 * an AbstractNodeIconSetter that sets the icon.
 */
public class NodeIcon {

	private String type;
	private String fileName;

	/**
	 * Either attribute may be missing from the element, which leaves its field null.
	 */
	public NodeIcon(Element element) {
		this.type = element.getAttributeValue("type");
		this.fileName = element.getAttributeValue("fileName");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
