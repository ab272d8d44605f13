package com.telvizo.math;

import java.util.Collection;

/**
 * Generic counterpart of Dataset, holding GenericInstance rows of element type E.
 */
public interface GenericDataset<E> extends Collection<GenericInstance<E>> {

	/**
	 * add first,and get all Instances' classified values set. if dataset has classified.
	 *
	 * @param instance -- the instance that is to be added to the object
	 * @return -- true if added, false otherwise
	 */
	public boolean add(GenericInstance<E> instance);

	/**
	 * @param index -- index getting for instance
	 * @return the instance at index
	 */
	public GenericInstance<E> instance(int index);

	/**
	 * @param pInstance -- get the index of the instance
	 * @return the index of the instance
	 */
	public int getIndex(GenericInstance<E> pInstance);

	/**
	 * @return the number of instances in the dataset
	 */
	public int size();

	/**
	 * method for getting minimum attribute instance
	 * @return minimum instance
	 */
	public GenericInstance<E> getMinimumInstance();

	/**
	 * @param i -- the index of the instance
	 * @return the minimum attribute from an instance(i)
	 */
	public double getMinimumAttribute(int i);

	/**
	 * method for getting maximum attribute instance
	 * @return maximum instance
	 */
	public GenericInstance<E> getMaximumInstance();

	/**
	 * @param i -- the index of the instance
	 * @return the maximum attribute from an instance(i)
	 */
	public double getMaximumAttribute(int i);

	/**
	 * method for getting average attribute instance
	 * @return average instance
	 */
	public GenericInstance<E> getAverageInstance();

	/**
	 * @param i -- the index of the instance
	 * @return the average attribute from an instance(i)
	 */
	public double getAverageAttribute(int i);

	/**
	 * @return the number of calculated classes
	 */
	public int numClasses();

	/**
	 * @param attribute -- the attribute id
	 */
	public void sort (int attribute);

	/**
	 * @return the number of attributes in the dataset
	 */
	public int numAttributes ();

	/**
	 * @return a copy of the dataset
	 */
	public GenericDataset<E> copy();

	/**
	 * @param attribute -- the attribute id
	 * @return the number of values of the attribute
	 */
	public int numValues (int attribute);

	/**
	 * @param index -- the index of the instance to be removed
	 * @return true if removed, false otherwise
	 */
	public boolean remove (int index);
}
