/*
 * GInstance holds one record of generic attribute values with a weight, an optional integer class
 * label and a string id. Array constructors copy the given array into an ArrayList, which answers
 * value, size and equals, and keep the array itself for toArray, getValueArray and toString. The
 * hash code is computed once at construction from the array object, and equals compares values
 * element by element against another Instance.
 */
package com.telvizo.math;

import java.util.ArrayList;

public class GInstance<E> implements GenericInstance<E> {

	/**
	 * Set in every constructor from the backing array's identity hash, not its contents.
	 */
	private int hashCode = 0;
	private ArrayList<E> inputValues = null;
	private boolean classSet = false;
	private int classValue = 0;
	private double weight = 1.0d;
	private E values[];
	private String Id="";

	public GInstance(GInstance<E> instance) {
		// The source's ArrayList is passed on and stored directly, so the copy shares that list;
		// only the array is rebuilt.
		this(instance.inputValues, instance.weight(), instance.isClassSet(), instance.classValue());
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Any argument that is not an Instance makes this cast throw ClassCastException.
		Instance other = (Instance) object;
		boolean same = (inputValues.size() == other.size());
		// Checking same in the loop condition stops at the first mismatch; differing sizes skip
		// the loop entirely.
		for (int i = 0; (same && i < inputValues.size()); i++)
			same = same && inputValues.get(i).equals(other.value(i));
		return same;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return hashCode;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		// An empty record prints "[]" without weight or class; values {1,2}, weight 1.0 and class
		// 3 print "[1;2;w:1.0;C:3]".
		if (values.length == 0)
			return "[]";
		result.append("[" + values[0]);
		for (int i = 1; i < values.length; i++)
			result.append(";" + values[i]);
		result.append(";w:" + weight);
		if (classSet)
			result.append(";C:" + classValue);
		result.append("]");
		return result.toString();

	}

	public GInstance(E values[]) {
		this(values, 1.0d, false, 0);
	}

	public GInstance(E values[], int c) {
		this(values, 1.0d, true, c);
	}

	public GInstance(E values[], int c, double w) {
		this(values, w, true, c);
	}

	public GInstance(E values[], Instance instance) {
		this(values, instance.weight(), instance.isClassSet(), instance.classValue());
	}

	private GInstance(E values[], double weight, boolean classSet, int c) {
		// Translate all of the input data into something consistent.
		inputValues = new ArrayList<E>();
		for (int i = 0; i < values.length; i++)
			inputValues.add(values[i]);
		this.weight = weight;
		this.classSet = classSet;
		classValue = c;

		this.values = values;
		hashCode = this.values.hashCode();
	}

	private GInstance(ArrayList<E> values, double weight, boolean classSet, int c) {
		this.inputValues = values;
		// ArrayList.toArray returns an Object[], so this cast is unchecked and the array's runtime
		// type is Object[].
		this.values = (E[]) inputValues.toArray();
		this.weight = weight;
		this.classSet = classSet;
		classValue = c;
		hashCode = this.values.hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#value(int)
	 */
	public E value(int index) {
		return inputValues.get(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#classValue()
	 */
	public int classValue() {
		return classValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#isClassSet()
	 */
	public boolean isClassSet() {
		return classSet;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#isCompatible(com.telvizo.math.
	 * GenericInstance)
	 */
	public boolean isCompatible(GenericInstance result) {
		// Compatibility checks only that both records hold the same number of values.
		return (result.size() == this.size());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#weight()
	 */
	public double weight() {
		return weight;
	}

	/**
	 * The float is widened to double when stored.
	 */
	public void setWeight(float f) {
		this.weight = f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#size()
	 */
	public int size() {
		return inputValues.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#toArray()
	 */
	public E[] toArray() {
		return values;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#copy()
	 */
	public GInstance copy() {
		return new GInstance<E>(this);
	}

	public GInstance(E value, String name) {
		inputValues = new ArrayList<E>();
		inputValues.add(value);
		// These three fields are assigned to themselves, so they keep their initial values: weight
		// 1.0, no class set, class 0.
		this.weight = weight;
		this.classSet = classSet;
		classValue = classValue;
		this.values = (E[]) inputValues.toArray();
		hashCode = this.values.hashCode();
		Id = name;
	}

	public GInstance(E[] values, String name) {
		// Delegates to the plain array constructor, then replaces the default empty id.
		this(values);
		Id = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#getId()
	 */
	public String getId() {
		return(Id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.Id=id;		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.math.GenericInstance#getValueArray()
	 */
	public E[] getValueArray() {
		return values;
	}

}
