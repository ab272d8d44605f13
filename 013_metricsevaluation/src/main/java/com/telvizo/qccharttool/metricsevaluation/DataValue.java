package com.telvizo.qccharttool.metricsevaluation;

/**
 * One value of an extraction, kept as text, with the name of its type ("Double", "Float",
 * "Integer", "Boolean", "Text", ...) telling how to read it. A value of a numeric type that cannot
 * be read as a number is rejected with a NumberFormatException, checked as soon as both the value
 * and its type are known.
 */
public class DataValue {

	String value;
	String valueType;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// Each setter checks against the other field's current value, so a bad pair is rejected
		// whichever is set last.
		checkValue(value, valueType);
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		checkValue(value, valueType);
		this.valueType = valueType;
	}

	/**
	 * Throws a NumberFormatException when the value does not read as a number of a numeric type.
	 */
	private static void checkValue(String value, String valueType) {
		if (value == null || valueType == null)
			return;
		// Type names match in any case. Only Integer, Float and Double are checked, and parseInt
		// rejects "1.0" for Integer.
		String type = valueType.toUpperCase();
		if (type.equals("INTEGER")) {
			Integer.parseInt(value);
		} else if (type.equals("FLOAT") || type.equals("DOUBLE")) {
			Double.parseDouble(value);
		}
	}
}
