package com.telvizo.math;

/**
 * Interface to construct multiple type of distance,such as Minkowski Distance 
 * formula,Euclidean Distance formula and Manhattan Distance formula 
 *
 */
public interface IDistance<E> {

	/**
	 * @param input0 -- Applying the attributes and valued in the input0
	 * @param input1 -- Applying the attributes and valued in the input1
	 * @return the distance between input0 and input1
	 */
	public double distance(E input0,E input1);
	
	/**
	 * @param input0 -- Applying the attributes and valued in the input0
	 * @param input1 -- Applying the attributes and valued in the input1 
	 * @return the distance between input0 and input1
	 */
	double distance(GInstance input0, GInstance input1);
		
}
