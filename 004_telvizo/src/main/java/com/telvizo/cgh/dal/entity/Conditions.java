package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * Container class for a collection of conditions
 * </pre>
 */
public class Conditions implements Serializable {

  /**
   * List of type Condition objects
   */
  private ArrayList conditionsList = new ArrayList();

  /**
   * @return list of conditions
   */
  public ArrayList getConditionList() {
    // This returns the live list, so changes made by the caller change this container.
    return conditionsList;

  }

  /**
   * Set the list of conditions to a pre-existing list
   * 
   * @param conditionsList
   */
  public void setConditionList(ArrayList conditionsList) {
    // The caller's list is kept as is, so both sides share it from then on.
    this.conditionsList = conditionsList;
  }

  /**
   * add a single condition object to the condition list
   * 
   * @param condition
   *            Condition to add to list
   * @return Success
   */
  public boolean add(Condition condition) {
    conditionsList.add(condition);
    return true;
  }

  /**
   * Adds a condition at a specified index
   * 
   * @param index
   * @param condition
   * @return Success
   */
  public boolean addConditionAtIndex(int index, Condition condition) {
    conditionsList.add(index, condition);
    return true;
  }

  /**
   * Remove a condition from the last index
   */
  public void remove() {
    // On an empty list this throws IndexOutOfBoundsException.
    conditionsList.remove(conditionsList.size() - 1);
  }

  /**
   * Remove a condition by index
   * 
   * @param index
   *            The index of the condition to remove
   */
  public void removeConditionAt(int index) {
    conditionsList.remove(index);
  }

  public int size() {
    return conditionsList.size();
  }

  public void clear() {
    conditionsList.clear();
  }

  /**
   * Get a condition
   * 
   * @param index
   *            The index of the condition to get
   * @return Condition Object
   */
  public Condition get(int index) {
    // The list is raw, so an element that is not a Condition fails here with ClassCastException.
    return (Condition) (conditionsList.get(index));

  }

  /**
   * @return Filter string made of all conditions
   */
  @Override
  public String toString() {
    String s = "";
    Condition cond = null;
    // The conditions are joined in list order. Each piece begins with a space and its own logical
    // operator.
    for (int i = 0; i < conditionsList.size(); i++) {
      cond = (Condition) conditionsList.get(i);
      s += cond.toString();
    }
    if (s.trim().startsWith("AND")) {
      s = s.replaceFirst("AND", "");
    }
    else if (s.trim().startsWith("OR")) {
      s = s.replaceFirst("OR", "");
    }
    return s;
  }

  /**
   * Set a certain condition
   * 
   * @param index
   *            Index of the value to replace
   * @param condition
   *            Condition to replace with
   * @return always false
   */
  public boolean setCondition(int index, Condition condition) {
    // This returns false even after a successful replacement, so the result does not signal
    // failure.
    conditionsList.set(index, condition);
    return false;
  }

  /**
   * Returns the first condition matching the operand name
   * 
   * @param name
   * @return Condition object
   */
  public Condition getConditionByOperandName(String name) {
    Condition condition = null;
    for (int i = 0; i < conditionsList.size(); i++) {
      condition = (Condition) conditionsList.get(i);
      // The match is exact and case-sensitive. The first match wins, null means no match, and a
      // condition with a null operand throws here.
      if (condition.getOperand().equals(name)) {
        return condition;
      }
    }
    return null;
  }
}
