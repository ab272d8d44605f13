package com.telvizo.fe.xmlparser.feprotocol;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the com.telvizo.fe.xmlparser.feprotocol package.
 * <p>
 * An ObjectFactory allows you to programmatically construct new instances of
 * the Java representation for XML content. The Java representation of XML
 * content can consist of schema derived interfaces and classes representing the
 * binding of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.telvizo.fe.xmlparser.feprotocol
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Choice }
	 * 
	 */
	public Choice createChoice() {
		// JAXB finds this registry through @XmlRegistry when a context is built for the package.
		// Every bound class needs a create method here, so a new element class must be added as
		// well.
		return new Choice();
	}

	/**
	 * Create an instance of {@link ChoiceParameterGroup }
	 * 
	 */
	public ChoiceParameterGroup createChoiceParameterGroup() {
		return new ChoiceParameterGroup();
	}

	/**
	 * Create an instance of {@link Step }
	 * 
	 */
	public Step createStep() {
		// Step and Protocol belong to this package too.
		return new Step();
	}

	/**
	 * Create an instance of {@link Group }
	 * 
	 */
	public Group createGroup() {
		return new Group();
	}

	/**
	 * Create an instance of {@link Protocol }
	 * 
	 */
	public Protocol createProtocol() {
		return new Protocol();
	}

	/**
	 * Create an instance of {@link Parameter }
	 * 
	 */
	public Parameter createParameter() {
		return new Parameter();
	}

	/**
	 * Create an instance of {@link ChoiceParameter }
	 * 
	 */
	public ChoiceParameter createChoiceParameter() {
		return new ChoiceParameter();
	}

	/**
	 * Create an instance of {@link ParameterGroup }
	 * 
	 */
	public ParameterGroup createParameterGroup() {
		return new ParameterGroup();
	}
}
