package com.telvizo.Seq.DataObjects.metrics;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;

/**
 * 
 * Example of IMetric.
 * 
 *
 */
public class IntMetric implements IMetric {
	/**
	 * Holds a plain int. value() returns a new boxed Integer on every call.
	 */
	private int value= 0;
	
	/**
	 * Initialize value as 0
	 *
	 */
	public IntMetric(){
		this.value = 0;
	}
	/**
	 * Initialize value with v
	 * @param v
	 */
	public IntMetric(int v){
		this.value = v;
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#value()
	 */
	public Object value(){
		Integer result = new Integer(value);
		return result;
	}
	
	
	/**
	 * @return value as a int, not Integer
	 */
	public int intValue(){
		return value;
	}
	
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#setValue(java.lang.Object)
	 */
	public void setValue(Object obj){
		// Throws ClassCastException for anything other than an Integer, and NullPointerException
		// for null.
		value = ((Integer)obj).intValue();
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.Ilocations)
	 */
	public Object valueAt(Ilocations aLocations) {
		// Location lookups are not supported for a single scalar value.
		throw new UnsupportedOperationException();
	}
	/* (non-Javadoc)
	 * @see com.telvizo.Seq.DataObjects.metrics.IMetric#valueAt(com.telvizo.Seq.DataObjects.ILocation)
	 */
	public Object valueAt(ILocation aLocation) {
		throw new UnsupportedOperationException();
	}
	
	
}
