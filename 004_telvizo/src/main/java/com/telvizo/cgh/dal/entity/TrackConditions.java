/*
 * Keeps an ordered list of TrackCondition objects with list-style add, remove, replace and indexed
 * access, plus lookup of the first condition whose track name matches. toString joins the
 * conditions' own text and drops one leading AND or OR connector.
 */
package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

public class TrackConditions
{

	private ArrayList conditionsList = new ArrayList();


	public ArrayList getConditionList()
	{
		return conditionsList;
	}
	public void setConditionList(ArrayList conditionsList)
	{
		this.conditionsList = conditionsList;
	}

	public boolean add(TrackCondition o)
	{
		return conditionsList.add(o);
	}
	public void remove(int i)
	{
		conditionsList.remove(i);
	}
	public void removeConditionAt(int i)
	{
		conditionsList.remove(i);
	}
	public int size()
	{
		return conditionsList.size();
	}
	public void clear()
	{
		conditionsList.clear();
	}
	public void clearData(){
	
		// Calls clearData on each condition; unlike clear, the list keeps its entries.
		for(TrackCondition condition:(ArrayList<TrackCondition>)conditionsList)
		condition.clearData();
		
	}

	public TrackCondition get(int i)
	{
		return (TrackCondition) conditionsList.get(i);
	}
	@Override
	public String toString()
	{
	 String s = "";
	 Condition co = null;
         for(int i=0; i< conditionsList.size(); i++)
         {
		co = (Condition)conditionsList.get(i);
         s+= co.toString();
       }
 	// Only the first connector is removed: "AND a OR b" becomes " a OR b", with the leading space
 	// kept.
 	if (s.startsWith("AND")) s = s.replaceFirst("AND","");
	else if (s.startsWith("OR")) s = s.replaceFirst("OR","");

	return s;
}
	
    /**
     * To replace an existing Track Condition
     * @param i
     * @param aCondition
     * @return always false
     */
	public boolean setCondition(int i,TrackCondition aCondition)
	{
                // An index outside the list makes ArrayList.set throw.
                conditionsList.set(i,aCondition);
                return false;
    }
	public TrackCondition getConditionByOperandName(String trackName) {
		TrackCondition condition = null;
		TrackCondition chscnd = null;
		// Returns the first condition whose track name equals the argument, or null when none
		// matches.
		for (int i = 0; i < conditionsList.size(); i++) {
			chscnd = (TrackCondition) conditionsList.get(i);
			if(chscnd.getTrackName().equals(trackName)) {
				condition = chscnd;
				break;
			}
		}
		return condition;
	}

}
