/*
 * Holds one microarray attribute's definition: its name, a numeric data type code, a value type
 * (single, multi, fixed multi or dynamic), its allowed values, and flags for group-by, properties,
 * order-by, read-only and filter-column use. Constructors that take a value list give an empty
 * list one blank entry and set the type to MULTI_VALUED. The name-only constructor makes a
 * single-valued text attribute with no value list. Validation and display text both switch on the
 * data type code, and the display text comes from CGHMessages. Attributes sort by name, and the id
 * is created on first read.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.util.ArrayList;

public class MicroArrayAttribute implements Comparable {
	private String name;
	private int dataType;
	
	private String id;    // Unique Id of the attribute
	
	private boolean readOnly;
	
	
	private boolean showInGroupBy;
	private boolean showInProperties;
    private boolean showInOrderBy;
	/**
	 * Null for attributes built with the name-only constructor; the list-taking constructors keep
	 * the caller's list object itself.
	 */
	private ArrayList listOfValues;
    private boolean isFilterColumn;  // true if attribute value added to a MicroArray as a custom column (not as attribute).
    private int orderInSAFTable; // Order for a attribute in SAF table (can be duplicate value)
	// indicates whether the attribute is single valued or multi valued. 
	private String type;
	
	public static final String SINGLE_VALUED = "SINGLE_VALUED";
	public static final String MULTI_VALUED = "MULTI_VALUED";
	public static final String FIX_MULTI_VALUED = "FIX_MULTI_VALUED";
	public static final String DYNAMIC_VALUED = "DYNAMIC_VALUED";
	
	
	public MicroArrayAttribute(String name, int dataType, ArrayList listOfValues){
		this.name = name;
		this.dataType = dataType;
		this.listOfValues = listOfValues;
		// The list must be non-null; an empty one gets a single blank entry, so it is never empty
		// afterwards, and the caller's list changes too.
		if(this.listOfValues.size()==0)
			this.listOfValues.add("");
		this.type = MULTI_VALUED;
		this.orderInSAFTable = 10000;
	}
	
	public MicroArrayAttribute(String name, int dataType, boolean readOnly, boolean showInGroupBy, boolean showInProperties, boolean showInOrderBy, boolean isFilterColumn, ArrayList listOfValues){
		this.name = name;
		this.dataType = dataType;
		this.listOfValues = listOfValues;
		this.readOnly = readOnly;
		this.showInGroupBy = showInGroupBy;
		this.showInProperties = showInProperties;
        this.showInOrderBy = showInOrderBy;
        this.isFilterColumn = isFilterColumn;
		if(this.listOfValues.size()==0)
			this.listOfValues.add("");
		this.type = MULTI_VALUED;
		this.orderInSAFTable = 10000;
	}
	
	/**
	 * Leaves listOfValues null, so callers of getListOfValues must handle null for such
	 * attributes.
	 */
	public MicroArrayAttribute(String name){
		this.name = name;
		this.dataType = 2; // text
		this.type = SINGLE_VALUED;
		this.orderInSAFTable = 10000;
	}
	
	public MicroArrayAttribute(){
		this("");
	}
	
	public MicroArrayAttribute(String name, ArrayList listOfValues){
		this(name, 2, listOfValues);
	}

	public String toString(){
		return this.name;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public ArrayList getListOfValues() {
		return listOfValues;
	}
	public void setListOfValues(ArrayList listOfValues) {
		this.listOfValues = listOfValues;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns an empty string for any data type code other than 0, 1, 2 or 4.
	 */
	public String getDataTypeDisplayString(){
		String dataTypeStr = "";
		switch (this.dataType) {
		case 1: // decimal
			dataTypeStr = CGHMessages.getMessage(5017);
			break;
		case 0: // integer
			dataTypeStr = CGHMessages.getMessage(5016);
			break;
                case 4: // boolean
			dataTypeStr = CGHMessages.getMessage(5018);
			break;
		case 2: // text
			dataTypeStr = CGHMessages.getMessage(5019);
			break;
		}
		return dataTypeStr;
	}
	
	public boolean isValueValidForDataType(String val){
		if (val == null)
			return false;
		
		// A blank value passes only for FIX_MULTI_VALUED attributes; otherwise text rejects it
		// below, and numeric and boolean codes reject it through parsing or the true/false test.
		if (val.trim().length() == 0 && FIX_MULTI_VALUED.equalsIgnoreCase(this.getType()))
			return true; 	
		
		// Each case returns false only on failure, and a code outside 0, 1, 2 and 4 falls through
		// to true; for example "3.5" fails under code 0 because parseInt throws, but passes under
		// code 1.
		switch (this.dataType) {
		case 1: // decimal
			try{
				Double.parseDouble(val);
			}
			catch(NumberFormatException nfe){
				return false;
			}
			break;
		case 0: // integer
			try{
				Integer.parseInt(val);
			}
			catch(NumberFormatException nfe){
				return false;
			}
			break;
		case 2: // text
			if(val==null || val.trim().length()==0)
				return false;
			break;
               case 4: // boolean
                       if(!val.equalsIgnoreCase("true") && !val.equalsIgnoreCase("false")){
                               return false;
                       }
                       break;
		}
		return true;
	}
	
	/**
	 * Checks the four type constants in turn and yields an empty string for any other type.
	 */
	public String getAttributeTypeDisplayString(){
		if(this.type.equals(SINGLE_VALUED))
			return CGHMessages.getMessage("ATTRIB_TYPE_SINGLE");
		else if(this.type.equals(MULTI_VALUED))
			return CGHMessages.getMessage("ATTRIB_TYPE_MULTI");
		else if(this.type.equals(DYNAMIC_VALUED))
			return CGHMessages.getMessage("ATTRIB_TYPE_DYNAMIC");
		else if(this.type.equals(FIX_MULTI_VALUED))
			return CGHMessages.getMessage(30991);
		else 
			return "";
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}
	public boolean isShowInGroupBy() {
		return showInGroupBy;
	}
	public boolean isShowInProperties() {
		return showInProperties;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public void setShowInGroupBy(boolean showInGroupBy) {
		this.showInGroupBy = showInGroupBy;
	}
	public void setShowInProperties(boolean showInProperties) {
		this.showInProperties = showInProperties;
	}


    public void setShowInOrderBy(boolean showInOrderBy) {
        this.showInOrderBy = showInOrderBy;
    }
    public boolean isShowInOrderBy(){
        return showInOrderBy;
    }

    public boolean isFilterColumn() {
        return isFilterColumn;
    }

    public void setFilterColumn(boolean filterColumn) {
        isFilterColumn = filterColumn;
    }

    /**
     * Orders by name with String.compareTo, so case matters; a null argument counts as equal, and
     * a non-attribute argument raises ClassCastException.
     */
    public int compareTo(Object other) {
		if (null != other){
			MicroArrayAttribute attribute = (MicroArrayAttribute)other;
			return this.name.compareTo(attribute.name);
		}
		else 
			return 0;
	}
        
	/**
	 * Text that is not an integer, such as "abc" or null, falls back to the constructor default
	 * 10000, while "5" stores 5.
	 */
	public void setOrderInSAFTable(String orderNum) {
		try{
			orderInSAFTable = Integer.parseInt(orderNum);
		} catch(NumberFormatException nfe) {
			orderInSAFTable = 10000;
		}
	}
	
	public int getOrderInSAFTable() {
		return orderInSAFTable;
	}
	
	public void setOrderInSAFTable(int order) {
		orderInSAFTable = order;
	}

	/**
	 * Generates an id on first read and keeps it, so repeated calls return the same value until
	 * setId replaces it.
	 */
	public String getId() {
		if(this.id==null)
			id = CGHUtil.getUniqueId("");
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
