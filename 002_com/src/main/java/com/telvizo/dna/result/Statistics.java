/*
 * Stores named numeric statistics for one experimental condition in a map, with DLR_STD_DEV and
 * MEAN as predefined keys.
 */
package com.telvizo.dna.result;

import com.telvizo.cgh.dal.entity.AbstractExperimentalCondition;

import java.io.Serializable;
import java.util.HashMap;

public class Statistics implements Serializable{
	
	public static String DLR_STD_DEV = "DLR_STD_DEV";
	public static String MEAN = "MEAN";
	
	
	
	private HashMap<String,Number> data = new HashMap<String, Number>();
	
	private AbstractExperimentalCondition condition;
	
	
	
	public void putStat(String statName, Number data ){
		this.data.put(statName, data);
	}
	
	/**
	 * The primitive overloads autobox to Double, Float or Integer, so getStat returns that boxed
	 * type.
	 */
	public void putStat(String statName, double data ){
		this.data.put(statName, data);
	}
	
	public void putStat(String statName, float data ){
		this.data.put(statName, data);
	}
	
	public void putStat(String statName, int data ){
		this.data.put(statName, data);
	}
	
	public Number getStat(String statName) {
		Number stat = data.get(statName);
		// A missing name reads as NaN rather than null, so callers can use the value directly;
		// storing a name again overwrites it.
		if (stat == null) {
			stat = Double.NaN;
		}
		return stat;
	}
	
	public AbstractExperimentalCondition getCondition() {
		return condition;
	}
	public void setCondition(
			AbstractExperimentalCondition condition) {
		this.condition = condition;
	}
	public boolean isSameCondition(AbstractExperimentalCondition theOtherGuy) {
		if (theOtherGuy == null) {
			return false;
		}
		// Delegates to the other condition's equals; a null argument or any exception thrown from
		// equals counts as a different condition.
		try {
			return theOtherGuy.equals(this.getCondition());
		} catch (Exception e) {
			return false;
		}
	}
	
	

}
