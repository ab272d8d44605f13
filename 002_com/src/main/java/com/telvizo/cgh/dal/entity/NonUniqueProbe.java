/*
 * Collects the distinct locations (chromosome, start, stop) recorded for one probe name, skipping
 * a location already stored, and can filter them by chromosome.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.LinkedList;

public class NonUniqueProbe  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String probeName ;

	LinkedList<NonUniqueProbeInfo>  probesList = new LinkedList<NonUniqueProbeInfo> (); // can there be a probe that repeats more than once in same chr?

	public void addProbe(String probeName  ,String chr, String start, String stop)
	{
		// Only the first name is kept; each stored info still holds the name it was passed.
		if(null == this.probeName){
			this.probeName = probeName ;
		}
		if( probesList != null && probesList.size() > 0){
			for(int i=0 ; i< probesList.size() ;i++)
			{
				NonUniqueProbeInfo npi = probesList.get(i);
				// Chromosome matches ignoring case, positions as text: stored 100 matches " 100 "
				// after trimming.
				if(npi.getChr().equalsIgnoreCase(chr) && (npi.getStart()+"").equals(start.trim()) 
					&&((npi.getStop()+"").equals(stop.trim())))
					return;
			}
		}
		if(probesList != null)
			probesList.add( new NonUniqueProbeInfo(probeName , chr , start.trim() ,stop.trim()) );
	}
	
	/**
	 * Returns the live list, so caller edits change this probe.
	 */
	public LinkedList<NonUniqueProbeInfo>  getAllProbeInfoList() { return probesList; }
	
	public LinkedList<NonUniqueProbeInfo>  getProbeInfoListForChr(String chr) { 
		LinkedList<NonUniqueProbeInfo> listForChr = new LinkedList<NonUniqueProbeInfo>();
		for( NonUniqueProbeInfo npi : probesList)
		{
			// Unlike addProbe, this match is case-sensitive.
			if( npi.getChr().equals(chr) )
				listForChr.add(npi);
		}
		return listForChr; 
	}
	
	
	public String getProbeName() { return probeName; }
	
}
