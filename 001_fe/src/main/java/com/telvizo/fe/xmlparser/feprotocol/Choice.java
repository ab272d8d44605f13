/*
 * JAXB binding for the Choice element. Field access maps each repeated child element type to its
 * own list and each XML attribute to a string field. The string adapters clean attribute text as
 * it is read. Child lists are created lazily by their getters and have no setters, so callers add
 * children through the returned live list. Because each element type has a separate list,
 * marshalling writes the children grouped in propOrder order, and any interleaving of mixed child
 * types in the source document is not kept.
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
 *       &lt;choice maxOccurs="unbounded" minOccurs="0"&gt;
 *         &lt;element ref="{}ChoiceParameterGroup"/&gt;
 *         &lt;element ref="{}Group"/&gt;
 *         &lt;element ref="{}Parameter"/&gt;
 *         &lt;element ref="{}ChoiceParameter"/&gt;
 *         &lt;element ref="{}ParameterGroup"/&gt;
 *       &lt;/choice&gt;
 *       &lt;attribute name="MicronsPerPixelX" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="ScannerMake" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SpotSpacingHorizontal" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="SpotSpacingVertical" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="description" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *       &lt;attribute name="isVisible" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="label" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}normalizedString" /&gt;
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "choiceParameter", "choiceParameterGroup",
		"group", "parameter", "parameterGroup" })
@XmlRootElement(name = "Choice")
public class Choice {
	// JAXB appends each ChoiceParameter child here in document order; the same holds for the other
	// four lists.
	@XmlElement(name = "ChoiceParameter", type = ChoiceParameter.class)
	protected List<ChoiceParameter> choiceParameter;
	@XmlElement(name = "ChoiceParameterGroup", type = ChoiceParameterGroup.class)
	protected List<ChoiceParameterGroup> choiceParameterGroup;
	@XmlElement(name = "Group", type = Group.class)
	protected List<Group> group;
	@XmlElement(name = "Parameter", type = Parameter.class)
	protected List<Parameter> parameter;
	@XmlElement(name = "ParameterGroup", type = ParameterGroup.class)
	protected List<ParameterGroup> parameterGroup;
	// CollapsedStringAdapter trims the ends and reduces internal whitespace runs to one space, so
	// "  0.5 \t um " is read as "0.5 um".
	@XmlAttribute(name = "MicronsPerPixelX")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String micronsPerPixelX;
	@XmlAttribute(name = "ScannerMake")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String scannerMake;
	@XmlAttribute(name = "SpotSpacingHorizontal")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String spotSpacingHorizontal;
	@XmlAttribute(name = "SpotSpacingVertical")
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String spotSpacingVertical;
	// NormalizedStringAdapter turns each tab, CR or LF into a space but does not trim or collapse,
	// so "a\tb " is read as "a b ".
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String description;
	// Kept as raw text with no boolean conversion. Unlike ChoiceParameterGroup.getIsVisible, no
	// default is supplied, so an absent attribute reads as null.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isVisible;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String label;
	// required=true affects the schema view only; without a schema set on the unmarshaller, a
	// missing attribute leaves this field null.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String name;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String value;

	public String getMicronsPerPixelX() {
		return micronsPerPixelX;
	}

	// Both adapters return values unchanged when marshalling, so a value set through any setter
	// here is stored and written out exactly as given.
	public void setMicronsPerPixelX(String value) {
		this.micronsPerPixelX = value;
	}

	public String getScannerMake() {
		return scannerMake;
	}

	public void setScannerMake(String value) {
		this.scannerMake = value;
	}

	public String getSpotSpacingHorizontal() {
		return spotSpacingHorizontal;
	}

	public void setSpotSpacingHorizontal(String value) {
		this.spotSpacingHorizontal = value;
	}

	public String getSpotSpacingVertical() {
		return spotSpacingVertical;
	}

	public void setSpotSpacingVertical(String value) {
		this.spotSpacingVertical = value;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	// Never returns null: the first call creates an empty list. Later calls return that same list,
	// so additions are seen when marshalling.
	public List<ChoiceParameter> getChoiceParameter() {
		if (choiceParameter == null) {
			choiceParameter = new ArrayList<ChoiceParameter>();
		}
		return this.choiceParameter;
	}

	// Uses the same lazy pattern as getChoiceParameter.
	public List<ChoiceParameterGroup> getChoiceParameterGroup() {
		if (choiceParameterGroup == null) {
			choiceParameterGroup = new ArrayList<ChoiceParameterGroup>();
		}
		return this.choiceParameterGroup;
	}

	public List<Group> getGroup() {
		if (group == null) {
			group = new ArrayList<Group>();
		}
		return this.group;
	}

	public List<Parameter> getParameter() {
		if (parameter == null) {
			parameter = new ArrayList<Parameter>();
		}
		return this.parameter;
	}

	// Uses the same lazy creation; an element with no ParameterGroup children gives an empty list,
	// not null.
	public List<ParameterGroup> getParameterGroup() {
		if (parameterGroup == null) {
			parameterGroup = new ArrayList<ParameterGroup>();
		}
		return this.parameterGroup;
	}

}
