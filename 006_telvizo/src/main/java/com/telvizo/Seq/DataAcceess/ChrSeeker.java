package com.telvizo.Seq.DataAcceess;

import com.telvizo.Seq.DataObjects.ILocation;
import com.telvizo.Seq.DataObjects.Ilocations;

/**
 * Adds chromosome-scoped variants of the Seeker lookups.
 */
public interface ChrSeeker extends Seeker {

	/**
	 * Fetch reads of this one chromosome 
	 * @param locations
	 * @param chromosome
	 * @return
	 */
	Ilocations seek(Ilocations locations, String chromosome);
		
	ILocation seek(ILocation location, String chromosome);
}
