package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Data container class for condition.
 */
public class Condition implements Serializable {

  private static Logger logger =
      Logger.getLogger(Condition.class.getName());
  private String operand;
  private String operator;
  private String value;
  private boolean isDesignLevel;
  /** hold logical operator (AND, OR, etc.)**/
  private String prevConditionOperator;
  /** 0 is integer, 1 is float, 2 is string/probe id list, 4 is boolean **/
  private int dataType;

  /**
   * 
   * @param op
   * @param oper
   * @param val
   * @param prevConditionLogicalOp
   * @param dtype int interpretation 
   * 0 = integer, 1 = float, 2 = string/probe id list,  
   * 4 = boolean
   */
  public Condition(String op, String oper, String val,
      String prevConditionLogicalOp, int dtype) {
    operand = op;
    operator = oper;
    value = val;
    prevConditionOperator = prevConditionLogicalOp;
    dataType = dtype;
  }

  /**
   * The defaults are empty strings and type 2, so an unfilled condition is compared as a string.
   */
  public Condition() {
    operand = "";
    operator = "";
    value = "";
    prevConditionOperator = "";
    dataType = 2;
  }

  /**
   * 
   * @param operandValue - the operand value, since operand is just a name, 
   * example, specimen_id
   * @return true or false by evaluating the given operand value
   */
  public boolean test(String operandValue) {
    WorkSpace workspace = WorkSpace.getInstance();
    boolean returnValue = false;

    // Any NullPointerException or NumberFormatException below is caught and turned into false, so
    // a non-numeric value or a null operand value simply fails the condition instead of
    // propagating.
    try {
      switch (dataType) {
      case 0:
        // The threshold is parsed first, so a non-integer value makes the test false for every
        // operand value, whatever the operator.
        int intVal = Integer.parseInt(value);
        
        // if operand value is a float, convert it to int, discarding decimal places
        if (operandValue.indexOf(".") != -1) {
          // The fraction is cut off rather than rounded: "12.7" becomes "12", so 12.7 EQUALS 12 is
          // true; "-0.9" becomes "-0" and parses to 0; ".5" becomes "" and fails parsing, giving
          // false.
          operandValue = operandValue.substring(0, operandValue.indexOf("."));
        }
        int operandIntValue = Integer.parseInt(operandValue);

        if (operator.equals("EQUALS")) {
          if (operandIntValue == intVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("LT")) {
          if (operandIntValue < intVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("LTE")) {
          if (operandIntValue <= intVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("GT")) {
          if (operandIntValue > intVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("GTE")) {
          if (operandIntValue >= intVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("NOTEQUALS")) {
          if (operandIntValue != intVal) {
            returnValue = true;
          }
        }
        // Any operator other than these six leaves the result false for integer conditions.
        break;
      case 1:
        double floatVal = Double.parseDouble(value);
        double operandFloatValue = Double.parseDouble(operandValue);
        
        if (operator.equals("EQUALS")) {
          // The comparison is exact on parsed doubles, so "0.1" and "0.10" match, but values that
          // differ only by rounding do not.
          if (operandFloatValue == floatVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("LT")) {
          if (operandFloatValue < floatVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("LTE")) {
          if (operandFloatValue <= floatVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("GT")) {
          if (operandFloatValue > floatVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("GTE")) {
          if (operandFloatValue >= floatVal) {
            returnValue = true;
          }
        }
        else if (operator.equals("NOTEQUALS")) {
          if (operandFloatValue != floatVal) {
            returnValue = true;
          }
        }
        break;
      case 2:
        // Strings
        if (operand.equals("Probe ID List")) {
          
            if (workspace.getSelectedProbeIdList().contains(operandValue)) {
              returnValue = true;
            }
            else {
              returnValue = false;
            }
          }
        else {
          // value
          returnValue = value.equalsIgnoreCase(operandValue) != "NOTEQUALS".equals(operator);
        }
        break;
      case 4:
        // Boolean.valueOf yields true only for "true" in any case, so "yes" and "no" both read as
        // false and match each other.
        boolean boolVal = Boolean.valueOf(value);
        boolean operandBoolValue = Boolean.valueOf(operandValue);
        if (operator.equals("EQUALS")) {
          returnValue = operandBoolValue == boolVal;
        }
        else if (operator.equals("NOTEQUALS")) {
          returnValue = operandBoolValue != boolVal;
        }
        break;
      // Type 3 and any unlisted type always give false.
      default:
        break;
      }
    }
    catch (NullPointerException e) {
      logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
      returnValue = false;
    }
    catch (NumberFormatException e) {
      logger.debug(CGHUtil.getDebugMsg(1010, e.getMessage()));
      returnValue = false;
    }

    return returnValue;

  }

  /**
   * @return Returns the operandDataType.
   */
  public int getOperandDataType() {
    return dataType;
  }

  /**
   * @param operandDataType The operandDataType to set.
   */
  public void setOperandDataType(int operandDataType) {
    dataType = operandDataType;
  }

  /**
   * @return Returns the prevConditionOperator.
   */
  public String getPrevConditionOperator() {
    return prevConditionOperator;
  }

  /**
   * @param prevConditionOperator The prevConditionOperator to set.
   */
  public void setPrevConditionOperator(String prevConditionOperator) {
    this.prevConditionOperator = prevConditionOperator;
  }

  public String getOperand() {
    return operand;

  }

  public void setOperand(String operand) {
    this.operand = operand;
    // Only "Homology" sets the flag, and no other operand clears it; isDesignLevel() itself reads
    // the operand, not this flag.
    if (this.operand.equals("Homology")) {
        setDesignLevel(true);
    }
  }

  public String getOperator() {
    return operator;
  }

  public void setOperator(String operator) {
    this.operator = operator;

  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;

  }

  /**
   * Return operator symbol
   * 
   * @return operator
   */
  public String getOperatorDisplayString() {
    if (operator.equals("EQUALS")) {
      return "=";
    }
    else if (operator.equals("LT")) {
      return "<";
    }
    else if (operator.equals("LTE")) {
      return "<=";
    }
    else if (operator.equals("GT")) {
      return ">";
    }
    else if (operator.equals("GTE")) {
      return ">=";
    }
    else if (operator.equals("NOTEQUALS")) {
      return "!=";
    }
    // Operators without a symbol display as an empty string.
    return "";
  }

  /**
   * 
   * @return operator data type displayed in property
   */
  public String getDataTypeDisplayString() {
    switch (dataType) {
    case 0:
      return CGHMessages.getMessage(5016);
    case 1:
      return CGHMessages.getMessage(5017);
    case 2:
      return CGHMessages.getMessage(5019);
    case 4:
      return CGHMessages.getMessage(5018);
    default:
      return "";
    }
  }

  /**
   * 
   * @return the logical operator (OR, AND)
   */
  public String getLogicalOperatorDisplayString() {
    // This throws on a null prevConditionOperator; both constructors set a value, but the setter
    // can store null.
    if (prevConditionOperator.equals("AND")) {
      return CGHMessages.getMessage(5020);
    }
    else if (prevConditionOperator.equals("OR")) {
      return CGHMessages.getMessage(5021);
    }
    return "";
  }

  /**
   * @return String representation
   */
  @Override
  public String toString() {
    // The string starts with a space. For example, "AND", "Gender", EQUALS and "male" give " AND
    // Gender = male".
    return " " + prevConditionOperator + " " + operand + " "
        + getOperatorDisplayString() + " " + value;
  }

  /**
   * true if the operand value is "Homology"
   * @return isDesignLevel
   */
  public boolean isDesignLevel() {
   if (operand.equals("Homology")) {
       return true;
   }  
   return false;
  }

  /**
   * @param isDesignLevel The isDesignLevel to set.
   */
  public void setDesignLevel(boolean isDesignLevel) {
    this.isDesignLevel = isDesignLevel;
  }
}
