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
 * Java class for anonymous complex type: one step of a feature extraction protocol, holding its
 * parameters, parameter groups, choice parameters, choice parameter groups and groups.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "choiceParameter", "choiceParameterGroup", "group",
		"parameterGroup", "parameter" })
@XmlRootElement(name = "Step")
public class Step {

	// Here ParameterGroup precedes Parameter in propOrder, the reverse of ParameterGroup's own
	// order. Marshalled XML follows this order.
	@XmlElement(name = "ChoiceParameter", type = ChoiceParameter.class)
	protected List<ChoiceParameter> choiceParameter;
	@XmlElement(name = "ChoiceParameterGroup", type = ChoiceParameterGroup.class)
	protected List<ChoiceParameterGroup> choiceParameterGroup;
	@XmlElement(name = "Group", type = Group.class)
	protected List<Group> group;
	@XmlElement(name = "ParameterGroup", type = ParameterGroup.class)
	protected List<ParameterGroup> parameterGroup;
	@XmlElement(name = "Parameter", type = Parameter.class)
	protected List<Parameter> parameter;
	// isEnabled is whitespace-collapsed text such as "true". Both attributes are null when absent,
	// because required is enforced only when a schema validates.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isEnabled;
	// The label is normalized: line breaks and tabs become spaces, and leading or trailing spaces
	// are kept.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String label;

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String value) {
		this.isEnabled = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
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

	public List<ParameterGroup> getParameterGroup() {
		if (parameterGroup == null) {
			parameterGroup = new ArrayList<ParameterGroup>();
		}
		return this.parameterGroup;
	}

	public List<Parameter> getParameter() {
		if (parameter == null) {
			parameter = new ArrayList<Parameter>();
		}
		return this.parameter;
	}

}
