/*
 * JAXB binding for the Group element. It holds its Parameter and ParameterGroup children in two
 * separate lists, plus four required string attributes. Text is cleaned by the string adapters as
 * it is read. The schema allows Parameter and ParameterGroup to repeat in any mix, but the two
 * lists keep no cross-type order, and marshalling writes every Parameter before every
 * ParameterGroup.
 */
package com.telvizo.fe.xmlparser.feprotocol;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;element ref="{}Parameter"/&gt;
 *         &lt;element ref="{}ParameterGroup"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="description" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *       &lt;attribute name="isVisible" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parameter", "parameterGroup" })
@XmlRootElement(name = "Group")
public class Group {
	// Filled by JAXB in document order; getParameter creates the list if none was read.
	@XmlElement(name = "Parameter", type = Parameter.class)
	protected List<Parameter> parameter;
	@XmlElement(name = "ParameterGroup", type = ParameterGroup.class)
	protected List<ParameterGroup> parameterGroup;
	// Tabs and line breaks in the description become spaces, but spacing is otherwise kept.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String description;
	// No default is applied, so an absent attribute yields null here, whereas ChoiceParameterGroup
	// returns "True".
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isVisible;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String label;
	// name uses NormalizedStringAdapter, so surrounding spaces survive, unlike Parameter's name,
	// which is collapsed and trimmed.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String name;

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(String value) {
		this.isVisible = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	// Returns the live list and creates it on first use, so callers add parameters through it and
	// never see null.
	public List<Parameter> getParameter() {
		if (parameter == null) {
			parameter = new ArrayList<Parameter>();
		}
		return this.parameter;
	}

	// Uses the same lazy creation as getParameter.
	public List<ParameterGroup> getParameterGroup() {
		if (parameterGroup == null) {
			parameterGroup = new ArrayList<ParameterGroup>();
		}
		return this.parameterGroup;
	}

}
