package com.telvizo.qccharttool.queryengine;

/**
 * Implemented by query expression elements such as Variable.
 */
public interface IOperand
{
     
    /**
     * Returns true if the current operand is condition and if its value is true.
     * Else false is returned
     * 
     * @return boolean
     */
    public boolean isCondition();

}
