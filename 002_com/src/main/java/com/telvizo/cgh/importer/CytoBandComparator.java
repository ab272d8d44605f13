/*
 * Orders strings by the values a supplied map gives them, compared as plain strings, or by the
 * strings themselves when the map is null.
 */
package com.telvizo.cgh.importer;

import java.util.Comparator;
import java.util.Map;

public class CytoBandComparator implements Comparator<String>
{	
	private Map<String, String> cytobandMapForSorter;
	
	public CytoBandComparator(Map<String,String> map)
	{
		cytobandMapForSorter = map;
	}
	
	@Override
	public int compare(String arg0, String arg1)
	{
		if (cytobandMapForSorter != null)
		{
			String str = cytobandMapForSorter.get(arg0);
			// Unmapped keys compare as empty, so they sort before any key whose mapped value is
			// non-empty.
			arg0 = str != null ? str : "";
			str = cytobandMapForSorter.get(arg1);
			arg1 = str != null ? str : "";
		}
		return arg0.compareTo(arg1);
	}
}
