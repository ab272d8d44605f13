/*
 * Collects the distinct genomic locations (chromosome, start, stop) recorded for one probe name
 * and returns them either all together or filtered by chromosome. The first name passed to
 * addProbe is kept as the probe name, and later names are stored only inside each location entry.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class NonUniqueProbe implements Serializable{

	private static final long serialVersionUID = 1L;
	private String probeName;
	LinkedList<NonUniqueProbeInfo> probesList = new LinkedList<NonUniqueProbeInfo>();
	
	public void addProbe( String probeName, String chr, String start, String stop ) {
		if (null == this.probeName) {
			this.probeName = probeName;
		}
		if (probesList != null && probesList.size() > 0) {
			for (int i=0; i<probesList.size(); i++) {
				NonUniqueProbeInfo info = probesList.get(i);
				// A location counts as a repeat when the chromosome matches ignoring case and the
				// trimmed start and stop text equals the stored int in decimal form; for example,
				// a stored start of 100 matches " 100 " but not "0100".
				if (info.getChr().equalsIgnoreCase(chr) && (""+info.getStart()).equals(start.trim()) && (""+info.getStop()).equals(stop.trim())) {
					///probe entry already exist
					return;
				}
			}
		}
		// The start and stop are parsed when the entry is built, so text that is not a number
		// throws and nothing is added.
		probesList.add(new NonUniqueProbeInfo(probeName, chr, start, stop));
	}
	
	/**
	 * Returns LinkedList<NonUniqueProbeInfo> objects
	 * @return
	 */
	public LinkedList<NonUniqueProbeInfo> getAllProbeInfoList(){
		// This is the held list itself, so changes made by the caller show up in this object.
		return probesList;
	}
	
	public LinkedList<NonUniqueProbeInfo> getProbeInfoListForChr(String chrName){
		LinkedList<NonUniqueProbeInfo> ll = new LinkedList<NonUniqueProbeInfo>();
		Iterator<NonUniqueProbeInfo> iter = probesList.iterator();
		while ( iter.hasNext() ) {
			NonUniqueProbeInfo npri = iter.next();
			// The chromosome match here is exact and case-sensitive, unlike the duplicate check in
			// addProbe.
			if (npri.getChr().equals(chrName)) {
				ll.add(npri);
			}
		}
		return ll;
	}
	
        public String getProbeName(){
            return this.probeName;
        }
	
}
