package com.telvizo.math;

import java.util.Collection;

/**
 * A collection of instances that also offers access by position and per-attribute statistics over
 * the set.
 */
public interface GenericDataset <E> extends Collection<GenericInstance<E>> {
	
	/**
	 * @see Collection#add(Object)
	 */
	public boolean add(GenericInstance<E> instance);
	
	/**
	 * Returns an instance and any attribute/value combination of an instance in the data set.
	 * @param index the index into the data set.
	 * @return the instance
	 */
	public GenericInstance<E> instance(int index);
	/**
	 * 
	 * @param instance
	 * @return the index of the instance
	 */
	public int getIndex(GenericInstance<E> instance);
	/**
	 * 
	 * @return the number of instances in the data set.
	 */
	public int size();
	
	/**
	 * 
	 * @return the instance in the data a colection that has the smallest value for all enclosed attributes
	 */
	public abstract GenericInstance<E> getMinimumInstance();
	/**
	 * 
	 * @param attribute the attribute for which we are interested in the minimum value.
	 * @return the minimum value of that attribute.
	 */
	public abstract double getMinimumAttribute(int attribute);
	/**
	 * 
	 * @return the instance in the data a colection that has the largest value for all enclosed attributes
	 */
	public abstract  GenericInstance<E> getMaximumInstance();
	/**
	 * 
	 * @param attribute the attribute for which we are interested in the maximum value.
	 * @return the maximum value of that attribute.
	 */
	public abstract double getMaximumAttribute(int attribute);
	/**
	 * 
	 * @return the instance in the data a colection that has the average value for all enclosed attributes
	 */
	public abstract GenericInstance<E> getAverageInstance();
	/**
	 * 
	 * @param attribute the attribute for which we are interested in the average value.
	 * @return the average value of that attribute.
	 */
	public abstract double getAverageAttribute(int attribute);
	/**
	 * 
	 * @return the number of unique class values in the data.
	 */
	public abstract int numClasses();
	/**
	 * 
	 * @param index the index of the attribute for which we are generating a order index.
	 */
	public abstract void sort(int index);
	/**
	 * 
	 * @return the number of attributes.
	 */
	public abstract int numAttributes();
	/**
	 * 
	 * @return a copy of the dataset.
	 */
	public abstract GenericDataset<E> copy();
	/**
	 * 
	 * @param attribute the index of the attribute whose range is desired.
	 * @return the range of the desired attribute.
	 */
	public abstract int numValues(int attribute);
	
	/**
	 * Removal by position; callers that also use instances' positions must expect later positions
	 * to change after a removal.
	 */
	public boolean remove(int index);

}
