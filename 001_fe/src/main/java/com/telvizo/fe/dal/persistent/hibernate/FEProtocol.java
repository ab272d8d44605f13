package com.telvizo.fe.dal.persistent.hibernate;

import java.io.Serializable;

/**
 * A feature extraction protocol as stored: its id, its name and its protocol XML.
 */
public class FEProtocol implements Serializable {

	private static final long serialVersionUID = -1930270317417583504L;

	private Integer id;
	private String name;
	/**
	 * Holds the protocol XML text itself. ProtocolParser reads a value whose first non-blank
	 * character is not '<' as a file path instead.
	 */
	private String xmlFile;

	public FEProtocol() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The protocol XML.
	 */
	public String getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}
}
