package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;

/**
 * Looks up the reads stored for given locations.
 */
public interface Seeker {

	/**
	 * Fetch the reads of these locations.
	 */
	Ilocations seek(Ilocations locations);

	/**
	 * Fetch the reads of this location.
	 */
	ILocation seek(ILocation location);
}
