package com.telvizo.Seq.DataObjects;

/**
 * Symmetric: fuzz applied equally on both ends
 * before: fuzz applied before the location
 * after: fuzz applied after location
 */
public enum Fuzz {
	/**
	 * Direction in which a fuzz widens a location.
	 */
	Symmetric, before, after
}
