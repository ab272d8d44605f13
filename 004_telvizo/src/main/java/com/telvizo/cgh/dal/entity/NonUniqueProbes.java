package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Indexes non-unique probes two ways: by probe name to all of its locations, and by chromosome to
 * the names of the probes found there.
 */
public class NonUniqueProbes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	HashMap<String, NonUniqueProbe> probeMap = new HashMap<String, NonUniqueProbe>();
	
	HashMap<String, LinkedList<String> > chrMap = new HashMap<String, LinkedList<String> >();
	
	public void addProbe(String probeName, String chr, String start, String stop) {
		
		LinkedList<String> probeList = chrMap.get( chr );
		if ( null == probeList ) {

			probeList = new LinkedList<String>();
			chrMap.put(chr, probeList);
		}
		// Keeps each name once per chromosome. indexOf is a linear scan, so adding n probes costs
		// quadratic time.
		if ( probeList.indexOf(probeName) == -1) {
			probeList.add(probeName);
		}
		
		NonUniqueProbe probe = probeMap.get( probeName );
		if (null == probe) {
			probe = new NonUniqueProbe();
			probeMap.put(probeName, probe);
		}
		// Duplicate locations are dropped here, but chrMap has already been updated by this point.
		probe.addProbe(probeName, chr, start, stop);
		
		
		
	}
	
	/**
	 * 
	 * @param chrName
	 * @return all the objects of NonUniqueProbeInfo from this class for the specific chr 
	 * This method gives all the location informations for all the non-unique probes 
	 */
	public LinkedList<NonUniqueProbeInfo> getAllNonUniqueProbeInfosForChr( String chrName ) {
		
		LinkedList<String> nonUniqueProbeNameList = chrMap.get(chrName);
		
		LinkedList<NonUniqueProbeInfo> combinedList = new LinkedList<NonUniqueProbeInfo>();
		
		//this list is null if no non-unique probes for a particular chr

		if (nonUniqueProbeNameList == null) {

			// An unknown chromosome gives an empty list, never null.
			return combinedList;
		}
		
		Iterator<String> iter = nonUniqueProbeNameList.iterator();
		
		while (iter.hasNext()) {
			String probeName = iter.next();
			NonUniqueProbe probe = probeMap.get(probeName);
			if (null != probe) {				
				// Filters by the exact chr string, so names indexed under one case are returned
				// only for locations stored in that same case.
				combinedList.addAll(probe.getProbeInfoListForChr(chrName));
			}
		}
		return combinedList;
		
	}
	
	/**
	 * 
	 * @param probeName
	 * @return the NonUniqueProbeInfo objects of the probe with this name, or null if unknown
	 */
	public LinkedList<NonUniqueProbeInfo> getProbeInfosForProbeName(String probeName) {
		NonUniqueProbe probe = probeMap.get(probeName);
		if (null != probe) {
			return probe.getAllProbeInfoList();
		}
		return null;
	}

	/**
	 * @return the chrMap
	 */
	public HashMap<String, LinkedList<String> > getChrMap() {
		return chrMap;
	}

	/**
	 * @return the probeMap
	 */
	public HashMap<String, NonUniqueProbe> getProbeMap() {
		return probeMap;
	}
	
	

}
