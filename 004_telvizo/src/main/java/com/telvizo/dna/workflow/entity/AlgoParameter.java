package com.telvizo.dna.workflow.entity;

import com.telvizo.dna.workflow.ValidateWorkflowKeys;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/** 
* AlgoParameter is an entity class for holding the information about 
* the algo parameter. Over the basic information it also hold the 
* sub unit "Options" and "ranges" which provides the information out of 
* which one needs to be selected. 
*/ 
public class AlgoParameter {
  
  /** attribute for holding the name of the algo parameter (name="Algorithm Version", keyString = "ALGORITHMVERSION") */                 
  private String name;
  
  /** attribute for holding the type of the parameter */
  private String type;
  
  /** attribute for holding the key of the algo parameter  */
  private String paramkey;
  
  /** The value of the key when one is (being) added to the workflow*/
  private String value;
  
  /** The id of the key which is used to store value once user selects the Workflow*/
  int id;
  
  /** List for holding the keys associated with the particular algo parameter  */
  private ArrayList<String> keys;
  
  /** Attribute for holding the default value that can be given to a algo parameter (default="1")  */
  private Object defaultValue;
  
  /** array for holding the range object of the algo parameter(min="0" max="1")  */
  private String[] range;
  
  /** List for holding the various options available for the algo parameter   */
  private ArrayList<String> options;
  
  /**
   * Defaults to false. The XML constructor sets it only from a non-empty "overWrite" attribute,
   * parsed so that anything but "true" is false.
   */
  private boolean overWrite = false; //indicates if this parameter can be over-written when a workflow is applied for GE
  
  /*indicates the if this parameter can be overwritten from the values given by CSI (Cohort and Sample Identifier) Import functionality*/
  /** The keyString string of the key which has been given to this key.See ValidateWorkflowKeys class */
  private String overWriteKey = null;
  
  /** 
   * It is the CLASS NAME OF THE VALIDATOR FOR ALL THE ValidateByClass validation types only 
   * i.e <ValidatorClass></ValidatorClass> tag
   * We simply store it here so that a common entry point can be done when a workflow is added.
   */
  private String paramValValidatorClassName = null;
  /**
   * Filled only for GE requests, when an overWriteKey attribute is present.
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
   * Constructor stub which calls the main constructor of the class
   * with null as the string value for range and option.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter
   * @param a string for value of the algoParameter
   */  
  public AlgoParameter(String nm, String t, String v) {
    this(nm, t, null, null, v);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the string value for range and option.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter
   * @param an object for def value of the algoParameter
   */  
  public AlgoParameter(String nm, String t, Object def) {
    this(nm, t, null, def, null);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the string value for range and option.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter
   * @param an object for def value of the algoParameter
   * @param a string for value of the algoParameter
   */  
  public AlgoParameter(String nm, String t, Object def, String v) {
    this(nm, t, null, def, v);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the string value for value, range and option.                      
   * @param name string for name of the algoParameter                         
   * @param type string for type of the algoParameter
   * @param paramkey string for key of the algoParameter
   * @param def object for default value of the algoParameter                                
   */  
  public AlgoParameter(String nm, String t, String key, Object def) {
    this(nm, t, key, def, null);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the string value for range and option.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter
   * @param a string for key of the algoParameter                         
   * @param an object for def value of the algoParameter
   * @param a string for value of the algoParameter
   */  
  
  public AlgoParameter(String nm, String t, String key, Object def, String v) {
    // All the shorter constructors end here, with range and options null and overWrite false.
    this(nm, t, key, def, v, null, null,false);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the value for key and def value.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter                         
   * @param a string for value of the algoParameter                         
   * @param a string array for range of the algoParameter
   * @param an ArrayList for Options of the algoParameter
   */  
  public AlgoParameter(String nm, String t, String v, String []r, ArrayList<String> o) {
    // The String v argument is taken as the value; key and default stay null.
    this(nm, t, null, null, v,r,o, false);
  }

  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the value for key.                      
   * @param a string for name of the algoParameter                         
   * @param a string for type of the algoParameter                         
   * @param an object for the default value of the algoParameter  
   * @param a string for value of the algoParameter                         
   * @param a string array for range of the algoParameter
   * @param an ArrayList for Options of the algoParameter
   */  
  public AlgoParameter(String nm, String t, Object def, String v, String []r, ArrayList<String> op) {
    this(nm, t, null, def, v, r, op,false);
  }
  
  /**
   * Constructor stub which calls the main constructor of the class
   * with null as the value for key.                      
   * @param a string for name of the algoParameter                                       
   * @param a string for type of the algoParameter                         
   * @param an object for the default value of the algoParameter  
   * @param a string for value of the algoParameter                         
   * @param a string array for min and max range of the algoParameter 
   * @param an ArrayList for holding options available for the algoParameter  
   * @param the boolean value showing whether this key could be over-written in case user uses any CSI import (GE-test)
   */  
  public AlgoParameter(String nm, String t, Object def, String v, String []r, ArrayList<String> op,boolean overWrite) {
    this(nm, t, null, def, v, r, op,overWrite);
  }
  /**
   * The main constructor for this class which assigns the inputs
   * to the attributes.                      
   * @param a string for name of the algoParameter  
   * @param a string for type of the algoParameter                               
   * @param a string for key of the algoParameter
   * @param an object for the default value of the algoParameter  
   * @param a string for value of the algoParameter
   * @param a string array for min and max range of the algoParameter 
   * @param an ArrayList for holding options available for the algoParameter  
   * @param the boolean value showing whether this key could be over-written
   */  
  public AlgoParameter(String nm, String t, String key, Object def, String v, String []r, ArrayList<String> op, boolean overWrite) {
    name = nm;
    type = t;
    paramkey = key;
    defaultValue = def;
    value = v;
    range = r;
    options = op;
    this.overWrite = overWrite;
  }
  
  /**
   * Constructor for this class based upon the element parsed from
   * the input XML file. Picks up the information from the XML 
   * element: name, key, type, id, default value, value, range
   * and options of this parameter.
   * @param element object                
   */
  public AlgoParameter(Element e) {
    this(e, false);
  }
  public AlgoParameter(Element e, boolean isGERequest) {
    if (e != null) {
      // Getting the over write values for GE
      if (isGERequest) {
        // The overwrite attributes are read only when the caller marks the element as a GE
        // request; the one-argument constructor never reads them.
        overWriteKey = e.getAttributeValue("overWriteKey");
        if (overWriteKey != null) {
          // When overWriteKey is present, overWriteKeyID must also be present and numeric;
          // otherwise a NumberFormatException escapes the constructor.
          overWriteKeyID = Integer.valueOf(e.getAttributeValue("overWriteKeyID")).intValue();
        }
      }
      // For validation by class, store the name of the validator class
      String valType = e.getAttributeValue("ValidationType");
      if(valType!=null && valType.equalsIgnoreCase("ByClass")){
        Element validationClassElement = e.getChild("ValidatorClass");
        if (validationClassElement != null) {
          // The class name is only stored here and nothing is loaded; it is set only when
          // ValidationType is ByClass, ignoring case.
          String className = validationClassElement.getText().trim();
          paramValValidatorClassName = className;
        }
      }
      name = e.getAttributeValue("name");
      paramkey = e.getAttributeValue("keyString");
      // Side effect: while a default entity is being built, each parameter's key element is
      // registered with ValidateWorkflowKeys. The CGH/CHIP builder takes precedence over the FE
      // one.
      if(DefaultWorkflowEntity.isDefaultInstaceCreationStarted()){
        //this means we are creating the workflow manifest for CGH and CHIP application
        if(DefaultWorkflowEntity.getCurrentType().equalsIgnoreCase("CGH")){
          ValidateWorkflowKeys.addCGHKeyElem(paramkey, e);
        }else if(DefaultWorkflowEntity.getCurrentType().equalsIgnoreCase("CHIP")){
          ValidateWorkflowKeys.addCHIPKeyElem(paramkey, e);
        }
      }else if(DefaultRunWorkflowEntity.isDefaultInstaceCreationStarted()){
        //this means we are creating the template for showing the workflow page for FE
        ValidateWorkflowKeys.addFEKeyElem(paramkey, e);
      }
      type = e.getAttributeValue("type");
      String idStr = e.getAttributeValue("id");
      
      if (idStr != null && idStr.length() > 0) {
        try {
          // An id that is not a number is ignored silently and id stays 0, the same as when the
          // attribute is absent.
          id = Integer.valueOf(idStr).intValue();
        } catch (Exception ex) {}
      }
      
      defaultValue = e.getAttributeValue("default");
      String temp = e.getAttributeValue("overWrite");
      if (temp != null && temp.length() > 0) {
        try {
          // Boolean.parseBoolean never throws; the catch is never used.
          overWrite = Boolean.parseBoolean(temp);
        } catch (Exception ex) {}
      }
      Element value = e.getChild("Value");
      if (value != null) {
        this.value = value.getText();
      }
      Element range = e.getChild("Range");
      if (range != null) {
        Element min = range.getChild("Min");
        Element max = range.getChild("Max");
        // The range is set only when both Min and Max are present; with only one, range stays
        // null.
        if(min != null && max != null) {
          this.range = new String[2]; 
          this.range[0] = min.getText();
          this.range[1] = max.getText();
        }
      }
      
      Element opts = e.getChild("Options");
      if (opts != null) {
        List op = opts.getChildren("Option");
        // An Options element with no Option children gives an empty list, not null; with no
        // Options element the list stays null.
        if (op != null) {
          this.options = new ArrayList<String>();
          for (int i = 0; i < op.size(); ++i) {
            Element ope = (Element) op.get(i);
            if (ope == null)
              continue;
            this.options.add(ope.getText());
          }
        }
      }
    }
  }
  
  /**
   * Accessor function for options   
   */  
  public ArrayList<String> getOptions() {
    return options;
  }
  
  /**
   * Accessor function for range   
   */  
  public String[] getRange() {
    return range;
  }
  
  /**
   * Accessor function for defaultValue   
   */  
  public Object getDefaultValue() {
    return defaultValue;
  }
  
  /**
   * Accessor function for keys   
   */  
  public ArrayList<String> getKeys() {
    // keys is never assigned in this class, so this always returns null.
    return keys;
  }
  
  /**
   * Accessor function for key   
   */  
  public String getParamKey() {
    return paramkey;
  }
  
  /**
   * Accessor function for name   
   */  
  public String getName() {
    return name;
  }
  
  /**
   * Accessor function for type   
   */  
  public String getType() {
    return type;
  }
  
  public String getValue() {
    return value;
  }
  
  public int getId() {
    return id;
  }
  
  /**
   * This attribute  is set when there is any validator class associated with the particular
   * parameter. Only relevant value in case of 
   * ByClass type validations. It is NULL in other cases
   */
  public String getParamValValidatorClassName() {
    return paramValValidatorClassName;
  }
  
}
