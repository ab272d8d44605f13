/*
 * Describes one algorithm parameter: its name, type, key string, default and current value,
 * optional min/max range, option list, an overwrite flag with its key and key ID, and a validator
 * class name. Every argument-based constructor chains to the eight-argument constructor, which
 * leaves the id, the overwrite key and the validator class name unset. The element constructor
 * instead reads attributes and child elements of a JDOM 2 element. While a default workflow entity
 * is being built, it also registers a JDOM 1 copy of that element in ValidateWorkflowKeys. Which
 * registry is used depends on static creation flags held by DefaultWorkflowEntity and
 * DefaultRunWorkflowEntity.
 */
package com.telvizo.dna.workflow.entity;

import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class AlgoParameter {
	private String name;
	private String type;
	private String paramkey;
	private String value;
	int id;
	private ArrayList<String> keys;
	private Object defaultValue;
	private String[] range; //length of 2 in the order of {min-value, max-value}
	private ArrayList<String> options;
	private boolean overWrite = false;
	private String overWriteKey = null;
	private String paramValValidatorClassName = null;
	/**
	 * Filled by the element constructor only when it is asked to read the overwrite key and that
	 * key is present; otherwise it stays 0 unless the setter is used.
	 */
	private int overWriteKeyID;
	
	
	public int getOverWriteKeyID() {
		return overWriteKeyID;
	}
	public void setOverWriteKeyID(int overWriteKeyID) {
		this.overWriteKeyID = overWriteKeyID;
	}
	public boolean isOverWrite() {
		return overWrite;
	}
	public void setOverWrite(boolean overWrite) {
		this.overWrite = overWrite;
	}
	public String getOverWriteKey() {
		return overWriteKey;
	}
	public void setOverWriteKey(String overWriteKey) {
		this.overWriteKey = overWriteKey;
	}
	/**
	 * Overloads pick by static argument type: a String third argument lands here and sets value,
	 * while an Object (for example a boxed number) picks the next constructor and sets
	 * defaultValue instead.
	 */
	public AlgoParameter(String name, String type, String value) {
		this(name, type, null, null, value);
	}
	
	public AlgoParameter(String name, String type, Object defaultValue) {
		this(name, type, null, defaultValue, null);
	}
	
	public AlgoParameter(String name, String type, Object defaultValue, String value) {
		this(name, type, null, defaultValue, value);
	}
	
	public AlgoParameter(String name, String type, String paramkey, Object defaultValue) {
		this(name, type, paramkey, defaultValue, null);
	}

	/**
	 * Range and options are null and overWrite is false for this and the shorter overloads that
	 * chain through it.
	 */
	public AlgoParameter(String name, String type, String paramkey, Object defaultValue, String value) {
		this(name, type, paramkey, defaultValue, value, null, null, false);
	}
	
	public AlgoParameter(String name, String type, String value, String[] range, ArrayList<String> options) {
		this(name, type, null, null, value, range, options, false);
	}
	
	public AlgoParameter(String name, String type, Object defaultValue,String value, String[] range, ArrayList<String> options) {
		this(name, type, null, defaultValue, value, range, options, false);
	}
	
	public AlgoParameter(String name, String type, Object defaultValue,String value, String[] range, ArrayList<String> options, boolean overWriteDefault) {
		this(name, type, null, defaultValue, value, range, options, overWriteDefault);
	}
	
	
	/**
	 * Same as reading the element with gettingOverWriteKey false, so overWriteKey stays null and
	 * overWriteKeyID stays 0.
	 */
	public AlgoParameter(Element elem) {
		this(elem,false);
	}

	/**
	 * The key registry keeps JDOM 1 elements, so the element is registered as a JDOM 1 copy,
	 * converted through DOM.
	 */
	private static org.jdom.Element toJdom1(Element elem) {
		try {
			// The element is written to a W3C DOM element and rebuilt as a JDOM 1 element; the
			// checked JDOMException is rethrown unchecked so the constructors need not declare it.
			return new org.jdom.input.DOMBuilder().build(new org.jdom2.output.DOMOutputter().output(elem));
		} catch (org.jdom2.JDOMException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public AlgoParameter(Element elem,boolean gettingOverWriteKey) {
		// A null element leaves every field at its Java default.
		if(elem == null)
			return;
		if(gettingOverWriteKey)
		{
			this.overWriteKey = elem.getAttributeValue("overWriteKey");
			if(overWriteKey != null)
				this.overWriteKeyID =Integer.valueOf(elem.getAttributeValue("overWriteKeyID"));
		}
		String validationType = elem.getAttributeValue("ValidationType");
		// A validator class is read only when ValidationType equals "ByClass", ignoring case; its
		// text is trimmed, and without a ValidatorClass child the name stays null.
		if(validationType != null && validationType.equalsIgnoreCase("ByClass"))
		{
			Element validatorClassElem = elem.getChild("ValidatorClass");
			if(validatorClassElem != null)
			{
				String className = validatorClassElem.getText();
				paramValValidatorClassName = className.trim();
			}
		}
		name = elem.getAttributeValue("name");
		paramkey = elem.getAttributeValue("keyString");
		// The default workflow flag is checked first, so if both flags are set only the first
		// branch runs. Within it, only type "CGH" registers the element.
		if(DefaultWorkflowEntity.isDefaultInstaceCreationStarted())
		{
			String workFlowType = DefaultWorkflowEntity.getCurrentType();
			if(workFlowType.equalsIgnoreCase("CGH"))
				ValidateWorkflowKeys.addCGHKeyElem(paramkey, toJdom1(elem));
		}
		else if(DefaultRunWorkflowEntity.isDefaultInstaceCreationStarted())
		{
			ValidateWorkflowKeys.addFEKeyElem(paramkey, toJdom1(elem));
		}
			
		
		
		type = elem.getAttributeValue("type");
		String idStr = elem.getAttributeValue("id");
		// id stays 0 when the attribute is missing, empty or not a number, because the parse
		// exception is swallowed.
		if(idStr != null && idStr.length() > 0) {
			try {
				id = Integer.valueOf(idStr);
			}
			catch(Exception e) {}
		}
		
		// The default is always the raw attribute String, or null, even though the field is typed
		// Object.
		defaultValue = (Object)elem.getAttributeValue("default");
		
		String overWriteStr = elem.getAttributeValue("overWrite");
		if(overWriteStr != null && overWriteStr.length() > 0) {
			try {
				// parseBoolean yields true only for "true" in any case; any other text gives
				// false.
				overWrite = Boolean.parseBoolean(overWriteStr);
			}
			catch(Exception e) {}
		}
		
		Element valueElem = elem.getChild("Value");
		if(valueElem != null)
			value = valueElem.getText();
		
		Element rangeElem = elem.getChild("Range");
		// range is built only when both Min and Max exist; a Range holding only Min leaves range
		// null.
		if(rangeElem != null) {
			Element minElem = rangeElem.getChild("Min");
			Element maxElem = rangeElem.getChild("Max");
			if(minElem != null && maxElem != null) {
				range = new String[2];
				range[0] = minElem.getText();
				range[1] = maxElem.getText();
			}
		}
		
		Element optionsElem = elem.getChild("Options");
		if(optionsElem != null) {
			List<Element> optionElemList = optionsElem.getChildren("Option");
			// An Options element with no Option children still yields an empty list rather than
			// null.
			if(optionElemList != null) {
				options = new ArrayList<String>();
				for(int i=0; i<optionElemList.size(); i++) {
					Element optionElem = optionElemList.get(i);
					if(optionElem != null)
						options.add(optionElem.getText());
				}
			}
		}
	}
	
	
	
	public AlgoParameter(String name, String type, String paramkey, Object defaultValue, String value, String[] range, ArrayList<String> options, boolean overWriteDefault) {
		super();
		this.name = name;
		this.type = type;
		this.paramkey = paramkey;
		this.defaultValue = defaultValue;
		this.value = value;
		// The caller's array and list are stored as given, so later changes by the caller show
		// through the getters.
		this.range = range;
		this.options = options;
		this.overWrite = overWriteDefault;
	}
	
	public ArrayList<String> getOptions() {
		return options;
	}
	public String[] getRange() {
		return range;
	}
	public Object getDefaultValue() {
		return defaultValue;
	}
	public ArrayList<String> getKeys() {
		return keys;
	}


	public String getParamKey() {
		return paramkey;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public int getId() {
		return id;
	}
	public String getParamValValidatorClassName() {
	    return paramValValidatorClassName;
	}
	
}
