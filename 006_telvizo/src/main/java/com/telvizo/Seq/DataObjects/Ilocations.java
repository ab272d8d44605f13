package com.telvizo.Seq.DataObjects;

import java.util.List;

/**
 * Stores a set of Location elements, keyed by chromosome name.
 * Houses routines for location overlap calculations.
 */
public interface Ilocations
{
	/**
	 * 
	 * @param chr
	 *            chromosome name
	 * @return locations in the chromosome
	 */
	List<ILocation> getLocations(String chr);

	/**
	 * Calculate which locations in the location set are overlapping with the given parameter
	 * location.
	 * 
	 * @param l1
	 *            location
	 * @return List of overlapping locations
	 */
	List<ILocation> calculateOverlap(ILocation l1);

	/**
	 * Get locations that are known to overlap with the given parameter location
	 * 
	 * @param l
	 *            location
	 * @return list of overlapping locations
	 */
	List<ILocation> isKnownOverlapping(ILocation l);

	/**
	 * Get fragments that are overlapping with the given parameter location.
	 * 
	 * @param l
	 *            location
	 * @return overlapping fragments
	 */
	List<ILocation> getOverlappingFragments(ILocation l);

	/**
	 * 
	 * @param l1
	 *            location
	 * @return true if location overlaps with other locations.
	 */
	boolean addLocation(ILocation l1);
}
