package com.telvizo.Seq.DataObjects.metrics;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;

/**
 * The interface for MetricResources. Classes that display metrics like DepthbyPos and fragDistribution should
 * return objects that implement IMetric. <br>
 * 
 * Take DepthbyPos as an example. This metric could return an object whoose value() is just the value of Map<ILocation ,Integer> <br> 
 * with locations appended to it as BinarySearchTrees for searching to find matches along the genome.
 * @note the main Perk of this class is the method called valueAt, which allows an array to be assigned to chromosomes
 *
 */

public interface IMetric {
	
	/**
	 * In classes that implement IMetric, this function will return the static value for the metric. 
	 * It might return a HashMap<ILocation,Integer> with locations loaded in to a TreesSet for searching.
	 * @return An object representation of the value of this metric.
	 */
	public Object value();
	
	/**
	 * 
	 * @param newValue The new value to assume for this metric
	 */
	public void setValue(Object newValue);
	
	/**
	 * Returns an Object representing the value of each and every location described in an Ilocations object. If the Ilocations
	 * class fed to this function is organized in the same way as an Object returned by valueAt(ILocations a); this should return
	 * an Object that, when given the same Ilocations class that the object was generated with, should return an Object containing the 
	 * value for each locations in the Object returned from valueAt(ilocations x);
	 * @param aLocations
	 * @return object containing the values for the metric within each location in aLocations
	 */
	public Object valueAt(Ilocations aLocations);
	/**
	 * Same as valueAt(Ilocaitons a), but for a single ILocation. 
	 * @param aLocation
	 * @return object representing the value of the metric for aLocation
	 */
	public Object valueAt(ILocation aLocation);
}
