package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * DAL Entity object to represent a Microarray Attribute.
 */
public class MicroArrayAttribute implements Comparable, Serializable
{
    /**
     * Created lazily by getId() on first read, so an entity never hands out a null id unless
     * setId(null) is called afterwards.
     */
    private String id;
    private String name;  //Attribute name
    private int dataType; //One of the CGHConst DataTypes from String,Float,Integer or Boolean
    private ArrayList listOfValues; //List of values for attribute
    private String type;  //User friendly type of the attribute
    private boolean readOnly;
    private boolean showInGroupBy;
    private boolean showInProperties;
    private boolean showInOrderBy;
    private boolean isFilterColumn;
    private int orderInSAFTable;
    private int orderInTriage;
    private String personId;
    private boolean isEditable;
    private boolean isRecordAttribute;
    private Timestamp creationDate;

    //Type constants for attribute
    public static final String SINGLE_VALUED = "SINGLE_VALUED";
    public static final String MULTI_VALUED = "MULTI_VALUED";
    public static final String FIX_MULTI_VALUED = "FIX_MULTI_VALUED";
    public static final String DYNAMIC_VALUED = "DYNAMIC_VALUED";

    /**
     * Stays false unless set through setCustomAttribute; no constructor touches it.
     */
    private boolean isCustomAttribute = false;

    /**
     * Getter for Person ID
     * @return the id of the person associated with the attribute
     */
    public String getPersonId()
    {
        return personId;
    }

    /**
     * Sets the ID of the person associated with the attribute
     * @param personId the ID of the person associated with the attribute
     */
    public void setPersonId(String personId)
    {
        this.personId = personId;
    }

    /**
     * Creates a new Microarray attribute object with given attribute name, type and list of possible values for the
     * attribute type.
     * @param name - name of the attribute
     * @param dataType - one of the various data types as defined by CGHConst.<TYPE>_TYPE
     * @param listOfValues - List of possible values for the attribute
     */
    public MicroArrayAttribute(String name, int dataType, ArrayList listOfValues)
    {
        this.name = name;
        this.dataType = dataType;
        // The caller's list is kept, not copied, so the empty-string padding below also changes
        // the caller's list, and a null list throws NullPointerException here.
        this.listOfValues = listOfValues;

        /*If list of values is blank then the attribute is free text, so put an empty value in 0th position of the
        list of values*/
        if (listOfValues.size() == 0)
            listOfValues.add("");

        // The three-argument constructor always starts as MULTI_VALUED whatever the list holds;
        // callers change it with setType.
        type = MicroArrayAttribute.MULTI_VALUED; //Default to Multi valued attribute.
        // 10000 is the ordering value used whenever none is given, including when a text order
        // fails to parse in setOrderInSAFTable or setOrderInTriage.
        orderInSAFTable = 10000;
        orderInTriage   = 10000;
    }

  /**
   * Creates a new Microarray attribute object with given attribute name, type and list of possible values for the
   * attribute type.
   * @param name - name of the attribute
   * @param dataType - one of the various data types as defined by CGHConst.<TYPE>_TYPE
   * @param listOfValues - List of possible values for the attribute
   */
  public MicroArrayAttribute(String name, int dataType, boolean readOnly, boolean showInGroupBy, boolean showInProperties, boolean showInOrderBy, boolean isFilterColumn, ArrayList listOfValues)
  {
    this.name = name;
    this.dataType = dataType;
    // As in the three-argument constructor, the list is shared with the caller and must not be
    // null.
    this.listOfValues = listOfValues;
    this.readOnly = readOnly;
    this.showInGroupBy = showInGroupBy;
    this.showInProperties = showInProperties;
    this.showInOrderBy = showInOrderBy;
    this.isFilterColumn = isFilterColumn;

    /*If list of values is blank then the attribute is free text, so put an empty value in 0th position of the
    list of values*/
    if (listOfValues.size() == 0)
      listOfValues.add("");

    type = MicroArrayAttribute.MULTI_VALUED; //Default to Multi valued attribute.
    orderInSAFTable = 10000;
    orderInTriage   = 10000;
  }


  /**
     * Creates a new Microarray attribute object with given attribute name as a String attribute.
     * @param name - name of the attribute
     */
    public MicroArrayAttribute(String name)
    {
        this.name = name;
        // Data type code 2 is the one that isValueValidForDataType checks as a non-blank string
        // and getDataTypeDisplayString maps to message 5019.
        dataType = 2;  //User non restricted String type attribute
        // This constructor leaves listOfValues null, unlike the list-taking constructors, so
        // getListOfValues can return null for such an attribute.
        type = MicroArrayAttribute.SINGLE_VALUED;
        orderInSAFTable = 10000;
        orderInTriage   = 10000;
    }

    /**
     * Creates an empty Microarray attribute object
     */
    public MicroArrayAttribute()
    {
        // The no-argument constructor gives an empty name, which compareTo still handles because
        // the name is not null.
        this("");
    }

    /**
     * Creates a new Microarray attribute object with given attribute name, and list of possible values for the
     * attribute type. The data type is defaulted as string and the attribute as multi valued
     * @param name - name of the attribute
     * @param listOfValues - List of possible values for the attribute
     */
    public MicroArrayAttribute(String name, ArrayList listOfValues)
    {
        // Uses the data type code 2, so the attribute is a multi-valued string attribute and an
        // empty list gains the "" entry.
        this(name, 2, listOfValues);
    }

    /**
     * <b>Method Summary:</b> <code>toString()</code> is overriden to provide the name of the attribute as the display in
     * JList etc.
     */
    public String toString()
    {
        return name;
    }

    /**
     * Getter for Data Type
     * @return the data type of the attribute
     */
    public int getDataType()
    {
        return dataType;
    }

    /**
     * Sets the data type of attribute to the specified type
     * @param dataType data type of attribute
     */
    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    /**
     * Getter for list of possible values of the attribute if the attribute is multi valued
     * @return - list of possible values
     */
    public ArrayList getListOfValues()
    {
        return listOfValues;
    }

    /**
     * Sets the list of possible values of the attribute
     * @param listOfValues - list of possible values
     */
    public void setListOfValues(ArrayList listOfValues)
    {
        this.listOfValues = listOfValues;
    }

    /**
     * Getter for name of the attribute
     * @return  name of the attribute
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the attribute
     * @param name name of the attribute
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Getter for the attribute type see SINGLE_VALUED, etc for the type
     * @return type of the attribute as string
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets the type of the attribute. See SINGLE_VALUED, etc fields in this class for possible types
     * @param type the type of the attribute
     */
    public void setType(String type)
    {
        this.type = type;
    }


  /**
   * Getter for the attribute Creation Date
   * @return Creation Date of the attribute
   */
  public Timestamp getCreationDate()
  {
    return this.creationDate;
  }

  /**
   * Sets the Creation Date of the attribute. 
   * @param creationDate the Creation Date of the attribute
   */
  public void setCreationDate(Timestamp creationDate)
  {
    this.creationDate = creationDate;
  }

    /**
     * Gets the string that should be used to display the data type of an attribute on panels etc.
     * @return the data used for display on screens
     */
    public String  getDataTypeDisplayString()
    {
        // Codes other than 0, 1, 2 and 4, code 3 among them, fall through and give an empty
        // display string.
        switch (dataType)
        {
            case 0:
                return CGHMessages.getMessage(5016);
            case 1:
                return CGHMessages.getMessage(5017);
            case 2:
                return CGHMessages.getMessage(5019);
            case 4:
                return CGHMessages.getMessage(5018);

        }
            return "";
    }

    /**
     * Returns true if the value is valid for the data type of this attribute.
     * @param value - the value that needs to be validated
     * @return - validation result - true if the value is valid for the data type, else false
     */
    public boolean isValueValidForDataType(String value)
    {
        boolean valid = true;
        if (value == null)
        {
            return false;
        }
        else if ((value.trim().length() == 0)&&(MicroArrayAttribute.FIX_MULTI_VALUED.equalsIgnoreCase(this.getType())))
        {
            /*Allow empty string since user is changing attribute type and value will later be set back to what it was
            before the type change i.e. to a valid value.*/
            return true;
        }


        // Data type codes outside 0, 1, 2 and 4 have no case and so accept any non-null value.
        switch (dataType)
        {
            case 0:
                try
                {
                    // parseInt rejects surrounding spaces and decimals, so " 5" and "5.0" are both
                    // invalid for code 0.
                    Integer.parseInt(value);
                }
                catch (NumberFormatException nfe)
                {
                    // Not a valid integer for the data type
                    valid = false;
                }
                break;

            case 1:
                try
                {
                    // parseDouble trims its input and also accepts forms such as "NaN", "Infinity"
                    // and "1e3".
                    Double.parseDouble(value);
                }
                catch (NumberFormatException nfe)
                {
                    // Not a valid float for the data type
                    valid = false;
                }
                break;


            case 4:
                // Only "true" or "false" in any letter case pass; "1", "yes" and padded values
                // fail.
                if ((!value.equalsIgnoreCase("true")) && (!value.equalsIgnoreCase("false")))
                {
                    // Not a valid boolean for the data type
                    valid = false;
                }
                break;

            case 2:
                if (value == null || value.trim().length() == 0)
                {
                    // Not a valid string for the data type
                    valid = false;
                }
                break;
        }

        return valid;
    }

    /**
     * Getter for user friendly display name of the attribute type. i.e. SINGLE_VALUED has a display value of "Single valued"
     * @return - the display value of the attributre type
     */
    public String getAttributeTypeDisplayString()
    {
        // A null type throws NullPointerException here; every constructor sets one, but
        // setType(null) would not.
        if (this.type.equals(MicroArrayAttribute.SINGLE_VALUED))
            return CGHMessages.getMessage("ATTRIB_TYPE_SINGLE");
        else if (this.type.equals(MicroArrayAttribute.MULTI_VALUED))
            return CGHMessages.getMessage("ATTRIB_TYPE_MULTI");
        else if (this.type.equals(MicroArrayAttribute.DYNAMIC_VALUED))
            return CGHMessages.getMessage("ATTRIB_TYPE_DYNAMIC");
        else if (this.type.equals(MicroArrayAttribute.FIX_MULTI_VALUED))
          return CGHMessages.getMessage(30991);

        return "";
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isShowInGroupBy()
    {
        return showInGroupBy;
    }

    public boolean isShowInProperties()
    {
        return showInProperties;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public void setShowInGroupBy(boolean showInGroupBy)
    {
        this.showInGroupBy = showInGroupBy;
    }

    public void setShowInProperties(boolean showInProperties)
    {
        this.showInProperties = showInProperties;
    }

    public void setShowInOrderBy(boolean showInOrderBy)
    {
        this.showInOrderBy = showInOrderBy;
    }
    public boolean isShowInOrderBy()
    {
        return showInOrderBy;
    }

    public boolean isFilterColumn()
    {
        return isFilterColumn;
    }

    public void setFilterColumn(boolean filterColumn)
    {
        isFilterColumn = filterColumn;
    }


    /* Compares attributes by name */
    public int compareTo(Object res)
    {
        // A null argument compares as equal rather than throwing, and an object of another class
        // throws ClassCastException.
        if (res != null)
        {
            MicroArrayAttribute maatt = (MicroArrayAttribute) res;
            // Ordering is by case-sensitive String order of names, so "b" sorts after "Z"; a null
            // name on this side throws.
            return this.name.compareTo(maatt.name);
        }
        else
            return 0;
    }

    /**
     * Unparseable or null text resets the order to the default 10000 instead of throwing.
     */
    public void setOrderInSAFTable(String orderInSAFTable)
    {
        try
        {
          this.orderInSAFTable = Integer.parseInt(orderInSAFTable);
        }
        catch (NumberFormatException nfe)
        {
          this.orderInSAFTable = 10000;
        }
    }

    public int getOrderInSAFTable()
    {
        return orderInSAFTable;
    }

    public void setOrderInSAFTable(int orderInSAFTable)
    {
        this.orderInSAFTable = orderInSAFTable;
    }

    /**
     * Same fallback as the SAF table order: bad or null text gives 10000.
     */
    public void setOrderInTriage(String orderInTriage)
    {
        try
        {
          this.orderInTriage = Integer.parseInt(orderInTriage);
        }
        catch (NumberFormatException nfe)
        {
            this.orderInTriage = 10000;
        }
    }

    public int getOrderInTriage()
    {
        return orderInTriage;
    }

    public void setOrderInTriage(int orderInTriage)
    {

        this.orderInTriage = orderInTriage;
    }

  public String getId()
  {
    if (this.id == null)
    {
      // The generated id is stored, so later calls return the same value until setId replaces it.
      this.id = CGHUtil.getUniqueId("");
    }

    return id;
  }

  public void setId(String id)
  {
      this.id = id;
  }


  public boolean isCustomAttribute()
  {
    return isCustomAttribute;
  }

  public void setCustomAttribute(boolean aInCustomAttribute)
  {
    this.isCustomAttribute = aInCustomAttribute;
  }

  public boolean isEditable()
  {
    return isEditable;
  }

  public void setEditable(boolean aEditable)
  {
    this.isEditable = aEditable;
  }

  public boolean isRecordAttribute()
  {
    return isRecordAttribute;
  }

  public void setRecordAttribute(boolean aRecordAttribute)
  {
    this.isRecordAttribute = aRecordAttribute;
  }
}
