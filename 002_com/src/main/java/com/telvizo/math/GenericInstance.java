package com.telvizo.math;

/**
 * Instance whose attribute values are of type E rather than double.
 */
public interface GenericInstance<E> {
	/**
	 * Returns an array containing the values contained in this instance.
	 *
	 * @return
	 */
	public E[] toArray();

	/**
	 * Returns the value of a particular attribute of this instance.
	 *
	 * @param i
	 * @return
	 */
	public E value(int i);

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
	public boolean isCompatible(GenericInstance<E> i);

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
	public GenericInstance copy();

	/**
	 * @return the unique ID of the instance
	 */
	public String getId();

	/**
	 * @param id -- assign a unique id for the instance
	 */
	public void setId(String id);

	/**
	 * The stored value array itself. Its contents must not be changed by the caller.
	 */
	public E[] getValueArray();
}
