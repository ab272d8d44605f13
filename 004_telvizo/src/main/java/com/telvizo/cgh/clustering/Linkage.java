package com.telvizo.cgh.clustering;

/**
 * Select which linkage option to use
 */
public enum Linkage {
	/**
	 * No shown code reads this enum.
	 */
	SINGLE, MINIMUM, MAXIMUM, AVERAGE, COMPLETE;
}
