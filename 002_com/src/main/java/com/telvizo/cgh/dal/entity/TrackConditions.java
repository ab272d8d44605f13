package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;
import java.util.Iterator;

public class TrackConditions
{

//holds list of conditions for track    
   
    private ArrayList conditionsList=new ArrayList();
   
    /**
     * get conditions list
     * @return
     */
    public ArrayList getConditionList()
    {
        return conditionsList;
    }
   
    /**
     * set conditions list
     * @param list
     */
    public void setConditionList(ArrayList list)
    {
       conditionsList=list;
    }
    
    /**
     * add condition
     * @param condition
     * @return
     */
    public boolean add(TrackCondition condition)
    {
    	conditionsList.add(condition);
        // Always returns true; setCondition always returns false.
        return true;
    }
    
    /**
     * Remove an condition.
     * @param index
     */
    public void remove(int index)
    {
    	// Same as removeConditionAt; an index out of range throws IndexOutOfBoundsException.
    	conditionsList.remove(index);
    }
    
    /**
     * remove the condition at the given index
     * @param index
     */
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
    
    public void clearData() {
    	// Each condition is blanked in place; the list keeps its size.
    	for (Iterator iterator = conditionsList.iterator(); iterator.hasNext();) {
			TrackCondition condition = (TrackCondition) iterator.next();
			condition.clearData();
		}
	}

    /**
     * returns condition at position
     * @param position
     * @return
     */
    public TrackCondition get(int position)
	{
        return (TrackCondition)conditionsList.get(position);
	}
    
    /**
     * convert the track condition to string
     */
    public String toString( )
	{
    	
    String value="";
    TrackCondition condition=null;
		for (int i = 0; i < conditionsList.size(); i++) {
			condition=(TrackCondition)conditionsList.get(i);
			// Each part is " name operator ", so an operator leads the text only when the first
			// track name is empty; the text then starts with two spaces and the operator.
			value+=condition.toString();
		}
    	//remove the first condition
		if(value.startsWith("  AND "))
		{
			// replaceFirst treats the text as a regular expression; "AND" and "OR" hold no special
			// characters.
			value=value.replaceFirst("AND", "");
		}
		else if(value.startsWith("  OR "))
		{
			value=value.replaceFirst("OR", "");
		}
		return value;
	}
    /**
     * sets the condition for track
     * @param position
     * @param cond
     * @return
     */
    public boolean setCondition(int position, TrackCondition cond)
    {
    	conditionsList.set(position,cond);
        return false;
    }
    
    /**
     * get the track condition by track name
     * @param trackname
     * @return
     */
    public TrackCondition getConditionByOperandName(String trackname)
    {
        TrackCondition track = null;
        for(int i=0; i<conditionsList.size(); i++)
        {
            track = (TrackCondition) conditionsList.get(i);
            // Returns the first match only when names repeat; a condition with a null name throws
            // NullPointerException here.
            if(track.getTrackName().equals(trackname))
            {
                return track;
            }
        }
        return null;
    }
}
