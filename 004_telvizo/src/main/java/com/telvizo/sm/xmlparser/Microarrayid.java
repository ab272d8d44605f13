package com.telvizo.sm.xmlparser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * One &lt;microarrayid&gt; entry of a microarray id file: its text is the id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Microarrayid {

	/**
	 * FIELD access binds the element text to this field directly, not through getvalue or
	 * setvalue.
	 */
	@XmlValue
	private String value;

	public String getvalue() {
		return value;
	}

	public void setvalue(String value) {
		this.value = value;
	}
}
