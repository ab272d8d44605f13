package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Conditions.java class is used to hold feature filtering attributes for each Chromsomal interval entered
 * by user. Coditions object will keep a list of Condition object. Conditions will be grouped for each
 * Chromosome location. If 3 chromosomal intervals are specified by users, they are grouped into 3 groups of
 * Conditions.
 */
public class Conditions implements Serializable
{
    /**
     * Conditions keep insertion order; each one's prevConditionOperator joins it to the one
     * before.
     */
    private ArrayList<Condition> conditionsList;

    /**
     * implement conditionList list using ArrayList
     */
    public Conditions()
    {
        conditionsList = new ArrayList<Condition>();
    }

    /**
     * @return the list of conditions
     */
    public ArrayList<Condition> getConditionList()
    {
        return conditionsList;
    }

    /**
     * sets the list of conditions
     * 
     * @param conList
     */
    public void setConditionList(ArrayList<Condition> conList)
    {
        conditionsList = conList;
    }

    /**
     * adds Condition object to arraylist
     * 
     * @param paramCon
     * @return always true
     */

    public boolean add(Condition paramCon)
    {
        // Null and duplicate conditions are accepted as they are; toString would throw on a null
        // entry.
        conditionsList.add(paramCon);
        return true;
    }

    public boolean addConditionAtIndex(int index, Condition condition)
    {
        conditionsList.add(index, condition);
        return true;
    }

    public void remove()
    {
        // Removes the last condition; throws IndexOutOfBoundsException when the list is empty.
        conditionsList.remove(conditionsList.size() - 1);
    }

    public void removeConditionAt(int index)
    {
        conditionsList.remove(index);
    }

    public int size()
    {
        return conditionsList.size();
    }

    public void clear()
    {
        conditionsList.clear();
    }

    public Condition get(int index)
    {
        return conditionsList.get(index);
    }

    /**
     * @return all conditions concatenated, without the leading AND/OR
     */
    public String toString()
    {
        String val = "";
        Condition con = null;
        for (int count = 0; count < conditionsList.size(); count++)
        {
            con = conditionsList.get(count);
            val += con.toString();
        }
        // Drop the AND/OR at the beginning of the first condition.
        if (val.trim().startsWith("AND"))
            val = val.replaceFirst("AND", "");
        else if (val.trim().startsWith("OR"))
            val = val.replaceFirst("OR", "");

        return val;
    }

    public boolean setCondition(int index, Condition con)
    {
        conditionsList.set(index, con);

        // Always returns false, even after a successful replacement.
        return false;
    }

    public Condition getConditionByOperandName(String operand)
    {
        Condition retCon = null;
        for (int count = 0; count < conditionsList.size(); count++)
        {
            retCon = conditionsList.get(count);
            // Exact, case-sensitive match; returns the first of any duplicates, and throws if a
            // stored operand is null.
            if (retCon.getOperand().equals(operand))
            {
                return retCon;
            }
        }

        return null;
    }

}
