package com.telvizo.math;

import java.io.Serializable;

/**
 * A row of double attributes with an optional class label and a weight. It is serializable so rows
 * can be persisted.
 */
public interface Instance extends Serializable {


	/**
	 * Returns an array containing the values contained in this instance
	 * but in the form of a double array.
	 *
	 * @return
	 */
	public double[] toArray();

	/**
	 * Returns the value of a particular attribute of this instance.
	 *
	 * @param i
	 * @return
	 */
	public double value(int i);

	/**
	 * Returns the value of a particular attribute as a Complex value
	 * @param i
	 * @return
	 */
	Complex getComplex(int i);

	/**
	 * Returns the class that this example belongs to.
	 *
	 * @return
	 */
	public int classValue();

	/**
	 * Returns whether the class has been set.
	 *
	 * @return
	 */
	public boolean isClassSet();

	/**
	 * Returns if the instance is compatible with another (not necessarily
	 * exactly the same).
	 * @param i
	 * @return
	 */
	public boolean isCompatible(Instance i);

	/**
	 * @return the weight of the instance
	 */
	public double weight();

	/**
	 * @return the size of the instance
	 */
	public int size();

	/**
	 * @return a copy of the instance
	 */
	public Instance copy();

	/**
	 * Identifier of the instance, which may be null when none has been set.
	 */
	public String getId();

	public void setId(String id);

}
