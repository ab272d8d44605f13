package com.telvizo.Seq.DataObjects;

import java.util.List;

/**
 * Interface for comparing any genome coordinates. Location comparison includes chromosome and position. This is not
 * a strict equality, but will consider the boundaries and overlap of the locations.
 */
public interface ILocation extends Comparable<ILocation>
{
	/** Genome positions. */
	int[] getPosition();

	/**
	 * @return Positive if +, negative if -
	 */
	int getStrand();

	/**
	 * Number of overlaps recorded for this location.
	 * 
	 * @return number of overlaps
	 */
	int getNumOverlaps();

	/**
	 * Locations calculated overlapping
	 * 
	 * @return overlapping locations
	 */
	List<ILocation> getOverlaps();

	/**
	 * Calculate overlapping with another location. Records the locations in their locationLists if they overlap
	 * 
	 * @param in
	 *            The location to compare with
	 * @return true if the locations overlap
	 */
	boolean calculateOverlap(ILocation in);

	/**
	 * 
	 * @return Chromosome name
	 */
	String getChr();

	/**
	 * Add an overlapping location to this locations's overlapping list.
	 * 
	 * @param in
	 *            overlapping location
	 * @param overlappedRegion
	 *            The overlapping region shared by both locations
	 */
	void addOverlap(ILocation in, ILocation overlappedRegion);

	/**
	 * 
	 * @return List of regions shared with the overlapping locations
	 */
	List<ILocation> getOverlappedLocations();

	/**
	 * Clears the overlap lists
	 */
	void ResetOverlaps();
}
