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
 * Java class for anonymous complex type: a parameter group of a feature extraction protocol. Its
 * value ("true" or "false") switches its children on or off: choice parameters, choice parameter
 * groups, groups, parameter groups and parameters.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "choiceParameter", "choiceParameterGroup", "group",
		"parameter", "parameterGroup" })
@XmlRootElement(name = "ParameterGroup")
public class ParameterGroup {

	// Marshalling writes the children in propOrder. Here Parameter comes before ParameterGroup,
	// the reverse of Step, so reordering either list changes the XML written.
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
	// required only marks the schema. An unmarshaller without a schema set leaves a missing
	// attribute null. NormalizedStringAdapter turns tabs and line breaks into spaces but does not
	// trim.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String description;
	// isVisible and value stay text. CollapsedStringAdapter trims and collapses whitespace, so "
	// true " reads as "true". Callers compare strings, not booleans.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isVisible;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String label;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String name;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String value;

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

	// The list getters return live lists that are created on first access and never null.
	public List<ChoiceParameter> getChoiceParameter() {
		if (choiceParameter == null) {
			choiceParameter = new ArrayList<ChoiceParameter>();
		}
		return this.choiceParameter;
	}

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

	public List<ParameterGroup> getParameterGroup() {
		if (parameterGroup == null) {
			parameterGroup = new ArrayList<ParameterGroup>();
		}
		return this.parameterGroup;
	}
}
