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
 * Java class for anonymous complex type: the root of a feature extraction protocol, its
 * properties and its steps.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "step" })
@XmlRootElement(name = "Protocol")
public class Protocol {

	// Children are added through getStep, as there is no setter. The list stays null after
	// unmarshalling when the protocol has no Step.
	@XmlElement(name = "Step", type = Step.class)
	protected List<Step> step;
	// Only name is required. The other attributes are null when absent, and required is enforced
	// only when a schema is set on the unmarshaller.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String name;
	// The date is kept as normalized text and never parsed here, so any format passes through
	// unchecked.
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String date;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String version;
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String derivedFrom;
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String metricSet;
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String protocolType;
	// isNotRemovable and isPermanent are whitespace-collapsed text. Compare them as strings such
	// as "true", not as booleans.
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isNotRemovable;
	@XmlAttribute
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String isPermanent;
	@XmlAttribute
	@XmlJavaTypeAdapter(NormalizedStringAdapter.class)
	protected String description;

	// Live list, created on first access and never null.
	public List<Step> getStep() {
		if (step == null) {
			step = new ArrayList<Step>();
		}
		return this.step;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String value) {
		this.date = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getDerivedFrom() {
		return derivedFrom;
	}

	public void setDerivedFrom(String value) {
		this.derivedFrom = value;
	}

	public String getMetricSet() {
		return metricSet;
	}

	public void setMetricSet(String value) {
		this.metricSet = value;
	}

	public String getProtocolType() {
		return protocolType;
	}

	public void setProtocolType(String value) {
		this.protocolType = value;
	}

	public String getIsNotRemovable() {
		return isNotRemovable;
	}

	public void setIsNotRemovable(String value) {
		this.isNotRemovable = value;
	}

	public String getIsPermanent() {
		return isPermanent;
	}

	public void setIsPermanent(String value) {
		this.isPermanent = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}
}
