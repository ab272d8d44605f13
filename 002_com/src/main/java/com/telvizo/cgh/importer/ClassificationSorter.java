package com.telvizo.cgh.importer;

import java.util.Comparator;

/**
 * This class is responsible to sort the classification names alphabetically 
 * 
 */
public class ClassificationSorter implements Comparator
{
	/**
	 * Null is treated as the empty string, so nulls sort first. A non-String argument throws
	 * ClassCastException.
	 */
	@Override
	public int compare(final Object o1, final Object o2)
	{
		String name1 = o1 != null ? (String)o1 : "";
		String name2 = o2 != null ? (String)o2 : "";
		return name1.compareTo(name2);
	}
}
