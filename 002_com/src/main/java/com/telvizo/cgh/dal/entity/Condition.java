package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.util.CGHUtil;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * This object holds a filter condition. Four datatypes are recognized: 0 = long number,
 * 1 = decimal number, 2 = string, 4 = boolean
 */
public class Condition implements Serializable
{
	private static final long serialVersionUID = -5289171597802022544L;
	private static Logger logger = Logger.getLogger(Condition.class.getName());
	/**
	 * field to be compared
	 */
	private String operand;
	/** operator like EQUALS, LT, GT */
	private String operator;
	/** value the field is compared with */
	private String value;
	/** logical operator to be combined with previous condition like AND OR */
	private String prevConditionOperator;// Could be set to AND/OR
	/**
	 * operand datatype: can be a number, decimal, string etc
	 */
	private int dataType;

	/**
	 * Set through setOperand, but isDesignLevel checks the operand instead of reading this field.
	 */
	private boolean isDesignLevel;

	/**
	 * Constructor
	 * 
	 * @param operand
	 * @param operator
	 * @param value
	 * @param prevLogicalOperator
	 * @param dataType
	 */
	public Condition(String operand, String operator, String value, String prevLogicalOperator,
			int dataType)
	{
		this.operand = operand;
		this.operator = operator;
		this.value = value;
		this.prevConditionOperator = prevLogicalOperator;
		this.dataType = dataType;
	}

	public Condition()
	{
		this.operand = "";
		this.operator = "";
		this.value = "";
		this.prevConditionOperator = "";
		// The default data type is 2 (string), with empty operand, operator and value.
		this.dataType = 2;
	}

	/**
	 * Is data passes the condition?
	 * 
	 * @param data
	 * @return true if the data satisfies the condition
	 */
	public boolean test(String data)
	{
		WorkSpace workSpace = WorkSpace.getInstance();
		boolean condResult = false;
		try
		{
			switch (this.dataType)
			{

			case 0:// Long
				int longData;
				// Chromosome-location data is matched against the selected track ranges, not
				// against value.
				if ("ChromosomalLocationList".equals(this.operand))
				{
					condResult = testMaskChrLocation(Integer.parseInt(data));
					break;
				}

				int longValue;
				longValue = Integer.parseInt(this.value);
				/*
				 * In case of Chromosomal Location you get the exact poistion whereas
				 * in other cases you always get the chromosome number, hence the data till the
				 * point the dot appears is taken apart from ChromosomalLocation comparison
				 */
				if (data.indexOf(".") != -1)
				{
					// Only the part before the dot is parsed below.
					data = data.substring(0, data.indexOf("."));
				}
				longData = Integer.parseInt(data);

				if ("EQUALS".equals(this.operator))
				{
					condResult = (longData == longValue);
				}
				else if ("LT".equals(this.operator))
				{
					condResult = (longData < longValue);
				}
				else if ("LTE".equals(this.operator))
				{
					condResult = (longData <= longValue);
				}
				else if ("GT".equals(this.operator))
				{
					condResult = (longData > longValue);
				}
				else if ("GTE".equals(this.operator))
				{
					condResult = (longData >= longValue);
				}
				else if ("NOTEQUALS".equals(this.operator))
				{
					condResult = (longData != longValue);
				}
				break;

			case 1:// Double
				double decimalValue;
				// An unparsable value or data string ends up in the catch below, which makes the
				// result false.
				decimalValue = Double.parseDouble(this.value);
				double decimalData;
				decimalData = Double.parseDouble(data);
				if ("EQUALS".equals(this.operator))
				{
					// Exact double equality, so 0.1+0.2 does not equal 0.3.
					condResult = (decimalData == decimalValue);
				}
				else if ("LT".equals(this.operator))
				{
					condResult = (decimalData < decimalValue);
				}
				else if ("LTE".equals(this.operator))
				{
					condResult = (decimalData <= decimalValue);
				}
				else if ("GT".equals(this.operator))
				{
					condResult = (decimalData > decimalValue);
				}
				else if ("GTE".equals(this.operator))
				{
					condResult = (decimalData >= decimalValue);
				}
				else if ("NOTEQUALS".equals(this.operator))
				{
					condResult = (decimalData != decimalValue);
				}
				break;

			case 2:// String
				if ("ProbeIDList".equals(this.operand))
				{
					if ("EQUALS".equals(this.operator))
					{
						// With the ProbeIDList operand, EQUALS and NOTEQUALS test membership in
						// the workspace's selected probe IDs, not in value.
						condResult = workSpace.getSelectedProbeIdList().contains(data);
						break;
					}
					else if ("NOTEQUALS".equals(this.operator))
					{
						condResult = !workSpace.getSelectedProbeIdList().contains(data);
						break;
					}
				}
				if ("EQUALS".equals(this.operator))
				{
					// String comparison ignores case; a null value throws NullPointerException,
					// which gives false.
					condResult = this.value.equalsIgnoreCase(data);
				}
				else if ("NOTEQUALS".equals(this.operator))
				{
					condResult = !this.value.equalsIgnoreCase(data);
				}
				break;

			case 4:// Boolean
				boolean boolData;
				boolean boolValue;
				// Any text other than "true" (in any case) reads as false.
				boolValue = Boolean.valueOf(this.value).booleanValue();
				boolData = Boolean.valueOf(data).booleanValue();
				if ("EQUALS".equals(this.operator))
					condResult = (boolData == boolValue);
				else if ("NOTEQUALS".equals(this.operator))
					condResult = (boolData != boolValue);
				break;

			// Type 3 or any unknown type always fails the test.
			default:
				break;
			}
		}
		catch (NullPointerException nullPointerException)
		{
			logger.debug(CGHUtil.getDebugMsg(1010, nullPointerException.getMessage()));
			condResult = false;
		}
		catch (NumberFormatException numberFormatException)
		{
			logger.debug(CGHUtil.getDebugMsg(1010, numberFormatException.getMessage()));
			condResult = false;
		}
		return condResult;
	}

	private boolean testMaskChrLocation(int data)
	{
		Object startStopRanges = WorkSpace.getInstance().get(
				CytoWorkspaceKeys.SELECTED_TRACK_CHR_START_STOP);
		boolean result = false;
		if (startStopRanges != null)
		{

			double[][] locations = (double[][]) startStopRanges;

			for (int locationIndex = 0; locationIndex < locations.length; locationIndex++)
			{
				// Both range ends are inclusive: data 100 matches [100, 200].
				if (data >= locations[locationIndex][0] && data <= locations[locationIndex][1])
				{
					result = true;
					break;
				}
				else
				{
					result = false;
				}
			}

			// Any operator other than NOTEQUALS is treated as a plain membership test.
			if ("NOTEQUALS".equals(this.operator))
			{
				return !result;
			}

			return result;
		}
		else
		{
			// If Chr location list is null then any = condition will fail
			if ("EQUALS".equals(this.operator))
			{
				// With no ranges, EQUALS fails, NOTEQUALS passes and any other operator gives
				// false.
				result = false;
			}

			// And any != condition will pass
			if ("NOTEQUALS".equals(this.operator))
			{
				result = true;
			}
		}

		return result;
	}

	public int getOperandDataType()
	{
		return this.dataType;
	}

	/**
	 * @param dataType
	 */
	public void setOperandDataType(int dataType)
	{
		this.dataType = dataType;
	}

	public String getPrevConditionOperator()
	{
		return this.prevConditionOperator;
	}

	/**
	 * @param prevLogicalOperator
	 */
	public void setPrevConditionOperator(String prevLogicalOperator)
	{
		this.prevConditionOperator = prevLogicalOperator;
	}

	public String getOperand()
	{
		return this.operand;
	}

	/**
	 * @param operand
	 */
	public void setOperand(String operand)
	{
		this.operand = operand;
		// Setting the operand to Homology marks the condition design-level, but another operand
		// does not clear the flag.
		if ("Homology".equals(this.operand))
		{
			this.setDesignLevel(true);
		}
	}

	public String getOperator()
	{
		return this.operator;
	}

	/**
	 * @param operator
	 */
	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public String getValue()
	{
		return this.value;
	}

	/**
	 * @param value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/*
	 * returns the operator symbol related to the string value stored as operator property of this class
	 */
	public String getOperatorDisplayString()
	{
		if ("EQUALS".equals(this.operator))
		{
			return "=";
		}
		else if ("LT".equals(this.operator))
		{
			return "<";
		}
		else if ("LTE".equals(this.operator))
		{
			return "<=";
		}
		else if ("GT".equals(this.operator))
		{
			return ">";
		}
		else if ("GTE".equals(this.operator))
		{
			return ">=";
		}
		else if ("NOTEQUALS".equals(this.operator))
		{
			return "!=";
		}
		// Unknown operators show as an empty string.
		return "";
	}

	public String getDataTypeDisplayString()
	{
		switch (this.dataType)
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

	public String getLogicalOperatorDisplayString()
	{
		if ("AND".equals(this.prevConditionOperator))
		{
			return CGHMessages.getMessage(5020);
		}
		else if ("OR".equals(this.prevConditionOperator))
		{
			return CGHMessages.getMessage(5021);
		}
		else
		{
			return "";
		}
	}

	public String toString()
	{
		String conditionStr = new String();
		// A null field is printed as "null".
		conditionStr = " " + this.prevConditionOperator + " " + this.operand + " "
				+ getOperatorDisplayString() + " " + this.value;
		return conditionStr;
	}

	/**
	 * This function checks if the filter condition applies at the designlevel
	 * 
	 * @return True if the filter condition applies at designlevel else false
	 */
	public boolean isDesignLevel()
	{
		// Decides from the operand alone, so setDesignLevel has no effect on the result.
		if ("Homology".equals(this.operand))
		{
			return true;
		}
		else
			return false;
	}

	public void setDesignLevel(boolean flag)
	{
		this.isDesignLevel = flag;
	}

}
