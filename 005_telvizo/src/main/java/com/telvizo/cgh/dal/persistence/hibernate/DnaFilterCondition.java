/*
 * Holds one condition of a filter and shares its owning filter's identity. It stores a key of
 * filter id plus sequence, the owning DnaFilterMaster, operand, operator and value strings, an int
 * data type and a previousCondition string. It extends AbstractMaster and implements
 * RestrictedInsert. It reports the entity name and id of its owning filter, together with the
 * fixed entity type "Filter".
 */
package com.telvizo.cgh.dal.persistence.hibernate;

import java.io.Serializable;

public class DnaFilterCondition extends AbstractMaster implements Serializable , RestrictedInsert
{

    /**
     * Composite key; its conditionSequence is the order that
     * DnaFilterConditionHome.getConditionOrderedBySequence sorts on.
     */
    private DnaFilterConditionId id;

    // many to one mapping to filter_master
    private DnaFilterMaster dnaFilterMaster;

    private String previousCondition;
    private String operand;
    private String operator;
    private int dataType;
    private String value;

    /** default constructor */
    public DnaFilterCondition()
    {
    }

    /** full constructor */
    public DnaFilterCondition(DnaFilterConditionId id, DnaFilterMaster dnaFilterMaster, String previousCondition, String operand,
                              String operator, int dataType, String value, int conditionSequence)
    {
        this.id = id;
        this.dnaFilterMaster = dnaFilterMaster;
        this.previousCondition = previousCondition;
        this.operand = operand;
        this.operator = operator;
        this.dataType = dataType;
        this.value = value;

    }

    public DnaFilterConditionId getId()
    {
        return this.id;
    }

    public void setId(DnaFilterConditionId id)
    {
        this.id = id;
    }

    public DnaFilterMaster getDnaFilterMaster()
    {
        return dnaFilterMaster;
    }

    public void setDnaFilterMaster(DnaFilterMaster dnaFilterMaster)
    {
        this.dnaFilterMaster = dnaFilterMaster;
    }

    public String getPreviousCondition()
    {
        return previousCondition;
    }

    public void setPreviousCondition(String previousCondition)
    {
        this.previousCondition = previousCondition;
    }

    public String getOperand()
    {
        return operand;
    }

    public void setOperand(String operand)
    {
        this.operand = operand;
    }

    public String getOperator()
    {
        return operator;
    }

    public void setOperator(String operator)
    {
        this.operator = operator;
    }

    public int getDataType()
    {
        return dataType;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }


    public String getEntityName()
    {
        // Returns "" instead of dereferencing a null dnaFilterMaster; otherwise it returns the
        // owning filter's entity name.
        return (dnaFilterMaster==null)?"":dnaFilterMaster.getEntityName();
    }

    public String getEntityType()
    {
        // Constant, so every condition reports the type "Filter" whatever its master.
        return "Filter";
    }
    public String getEntityid()
    {
        // Same null fallback as getEntityName, giving the owning filter's entity id.
        return (dnaFilterMaster==null)?"":dnaFilterMaster.getEntityid();
    }
    
}
