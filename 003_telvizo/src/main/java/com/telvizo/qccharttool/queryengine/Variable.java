package com.telvizo.qccharttool.queryengine;

/**
 * Used to variables in expression's. The value of the current variable can be got via getOperandValue.
 *
 */
public class Variable implements IOperand
{

    /**
     * contains the current value of the variable's operand
     */
    private String operand = "";

    /**
     * Used to return the current operand's value.
     * 
     * @return the current operand being used
     */
    public String getOperandValue()
    {
        // Never null, since the field starts as an empty string and nothing in this class changes
        // it.
        return operand;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.telvizo.qccharttool.queryengine.IOperand#isCondition()
     */
    public boolean isCondition()
    {
        // A variable is never a condition.
        return false;
    }

}
